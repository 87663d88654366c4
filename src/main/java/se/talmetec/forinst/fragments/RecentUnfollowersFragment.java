/*
 * Lists follower entries that MainFragment saved to the local database, turned into User objects
 * and shown through RecentUnfollowerAdapter. Each load first deletes entries more than a week
 * older than the last refresh, then queries by that refresh's seconds timestamp and the current
 * session id. A menu action clears stored entries and reloads the list.
 */
package se.talmetec.forinst.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorladex.ipa.library.object.User;

import java.util.ArrayList;
import java.util.List;

import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.adapter.RecentUnfollowerAdapter;
import se.talmetec.forinst.database.AppDatabase;
import se.talmetec.forinst.database.activity.FollowersEntry;
import se.talmetec.forinst.util.Marker;

/**
 * Shows what the DAO's getFollowers returns for the last refresh time and current session.
 */
public class RecentUnfollowersFragment extends Fragment implements Marker {

    ListView recentList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recent_unfollowers, container, false);
        setHasOptionsMenu(true);
        recentList = v.findViewById(R.id.listview_recent_unfollowers);
        // The empty-state view is hidden only when there are results. With an empty list no
        // adapter is set and the no-results view stays visible.
        recentList.setVisibility(View.VISIBLE);
        ArrayList<User> unfollowerList = loadRecentUnfollowers();
        if (unfollowerList.size() > 0) {
            v.findViewById(R.id.no_results_recents).setVisibility(View.GONE);
            RecentUnfollowerAdapter recentUnfollowerAdapter = new RecentUnfollowerAdapter(getActivity(), unfollowerList);
            recentList.setAdapter(recentUnfollowerAdapter);
        }
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getActivity() == null) return;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // The screen's own menu is inflated after the menu is cleared; the title is then set only
        // when the activity exists.
        inflater.inflate(R.menu.recent_unfollowers, menu);

        if(getActivity() == null) return;
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionbar != null) {
            actionbar.setTitle(getString(R.string.recent_unfollowers_text));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear_recent_unfollowers) {
            // After clearing, the list is loaded again and a new adapter is set even if it is
            // empty. The empty-state view is not changed here.
            AppDatabase.getInstance(getContext()).getFollowersDao().deleteOlderThan(System.currentTimeMillis());
            recentList.setAdapter(new RecentUnfollowerAdapter(getActivity(), loadRecentUnfollowers()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public ArrayList<User> loadRecentUnfollowers() {
        ArrayList<User> recentUnfollowers = new ArrayList<>();
        // Without a session, an empty list is returned and the database is not touched.
        if (MyApplication.getInstance().getApiClient() == null) return recentUnfollowers;

        // Drop entries older than one week (timestamps are in seconds)
        long weekAgo = MainFragment.lastRefreshTime/1000 - 86400 * 7;
        // For example, a lastRefreshTime of 700,000,000 ms gives 700,000 s minus 604,800, so
        // weekAgo is 95,200. If no refresh has run, lastRefreshTime is 0 and weekAgo is -604,800.
        AppDatabase.getInstance(getContext()).getFollowersDao().deleteOlderThan(weekAgo);
        // Uses the same seconds value and session id that MainFragment.saveFollowers wrote, so it
        // reads the entries for that refresh and account.
        List<FollowersEntry> entries = AppDatabase.getInstance(getContext()).getFollowersDao()
                .getFollowers(MainFragment.lastRefreshTime / 1000, MyApplication.getInstance().getApiClient().getSessionId());
        for (FollowersEntry entry : entries) {
            // Each entry becomes a User built from its pk, username, full name and picture URL.
            recentUnfollowers.add(new User(entry.getPk(),
                    entry.getUsername(),
                    entry.getFullName(),
                    entry.getProfilePicUrl()));
        }

        return recentUnfollowers;
    }

}
