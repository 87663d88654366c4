/*
 * Shows the app-wide unfollow candidates in a RecyclerView, with a search field that narrows them
 * by username. When the view is created, an adapter is built over MyApplication's candidate list
 * with animation on, and animation is switched off 100 ms later. Each query change swaps in a
 * fresh, non-animating adapter over a filtered copy. Both adapters report whitelist changes
 * through a snackbar whose Undo action calls removeUser and refreshes whichever adapter is
 * attached. Scrolling hides the soft keyboard so it does not cover the results.
 */
package se.talmetec.forinst.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.dorladex.ipa.library.object.User;

import java.util.ArrayList;
import java.util.List;

import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.adapter.UnfollowerAdapter;
import se.talmetec.forinst.util.Marker;

public class UnfollowersFragment extends Fragment implements SearchView.OnQueryTextListener, Marker {
    private static final String TAG = "p";
    /**
     * Anchor for the whitelist snackbar; it is set in onCreateView, so showWhitelistedSnackbar
     * needs the view to exist.
     */
    CoordinatorLayout coordinatorLayout;
    /**
     * Holds only the first, unfiltered adapter; after a search the RecyclerView shows a different
     * one, so this field then controls only that first adapter's animation.
     */
    UnfollowerAdapter adapter;
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_unfollowers, container, false);
        // Without this, onCreateOptionsMenu is not called and the SearchView never gets this
        // fragment as its listener.
        setHasOptionsMenu(true);
        coordinatorLayout = rootView.findViewById(R.id.fragment_unfollowers_coordinator);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter needs an Activity context, so setup is skipped when the fragment is
        // detached.
        if (getActivity() == null)
            return;

        // The third argument turns item animation on; stopAdapterAnimation turns it off again
        // shortly after.
        adapter = new UnfollowerAdapter(getActivity(), MyApplication.getInstance().getUnfollowCandidates(), true) {
            @Override
            public void onWhitelistChanged(User user) {
                showWhitelistedSnackbar(user);
            }
        };

        recyclerView = view.findViewById(R.id.listview_unfollowers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only scroll state changes are acted on; onScrolled just passes through to the
        // superclass.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // hide keyboard on scroll
                if (getActivity() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The 100 ms delay lets the first layout happen while animation is still on; after that
        // the adapter is told to stop animating.
        recyclerView.postDelayed(() -> stopAdapterAnimation(), 100);
    }

    private void stopAdapterAnimation() {
        adapter.setAnimate(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only this fragment's items in the menu.
        menu.clear();
        inflater.inflate(R.menu.unfollowers, menu);

        // Set title
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.unfollowers_text));
        }

        // getActionView can return null when the item has no action view, hence the check before
        // attaching the listener.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // runs on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        Log.d(TAG, "onQueryTextChange() called with: query = [" + query + "]");

        // Filters the full candidate list each time, not the list currently shown, so deleting
        // characters widens the result again.
        ArrayList<User> filteredUsers = filterUsers(MyApplication.getInstance().getUnfollowCandidates(), query);

        if (getActivity() != null && recyclerView != null) {
            // A new adapter is created for every keystroke with animation off; the adapter field
            // still refers to the original.
            recyclerView.setAdapter(new UnfollowerAdapter(getActivity(), filteredUsers, false) {
                @Override
                public void onWhitelistChanged(User user) {
                    showWhitelistedSnackbar(user);
                }
            });
        }

        // True tells the SearchView the change was handled here.
        return true;
    }

    /**
     * Case-insensitive substring match on username, keeping list order. For example, query "Jo"
     * becomes "jo" and matches "john_doe" and "MaJor" but not "bob". An empty query keeps every
     * user, since any string contains "".
     */
    private static ArrayList<User> filterUsers(List<User> users, String query) {
        query = query.toLowerCase();

        final ArrayList<User> filteredModelList = new ArrayList<>();
        for (User model : users) {
            final String text = model.getUsername().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    private void showWhitelistedSnackbar(User user) {
        // The Undo action captures the same user that was whitelisted.
        Snackbar.make(coordinatorLayout, coordinatorLayout.getContext().getString(R.string.whitelisted), Snackbar.LENGTH_LONG)
                .setAction(coordinatorLayout.getContext().getString(R.string.button_undo),
                        view -> onUndoClick(user))
                .show();
    }

    private void onUndoClick(User user) {
        // removeUser puts the user back into the candidates list that the adapter shows.
        MyApplication.getInstance().removeUser(user);
        // Refreshes whatever adapter is attached at the time, original or filtered.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
