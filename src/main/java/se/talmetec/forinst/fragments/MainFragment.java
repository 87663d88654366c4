/*
 * Home screen that loads the follower and following lists for the logged-in session, shows summary
 * counts, and opens detail screens. refreshData starts two UserListTask requests in parallel and
 * counts them down in pendingRequests. When both have returned, onRequestsFinished runs
 * FollowDiffTask, and its callback redraws the counts with updateCounters from the lists held in
 * MyApplication. While loading, onProgress stores running counts in static fields that the
 * ProgressDialog message shows. Once the view exists, AppConfigTask fetches a config that can
 * reveal the likes button, open CreativeActivity once, or prompt for an update; followers are also
 * written to the local database with a seconds timestamp, which RecentUnfollowersFragment later
 * reads.
 */
package se.talmetec.forinst.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnorix.booster.tasks.AppConfigTask;
import com.ralnorix.booster.model.AppConfig;
import com.ralnorix.booster.model.LastVersion;
import com.dorladex.ipa.library.listener.PagingListener;
import com.dorladex.ipa.library.object.User;
import com.dorladex.ipa.library.session.AccountSession;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import se.talmetec.forinst.CreativeActivity;
import se.talmetec.forinst.LoginActivity;
import se.talmetec.forinst.MyApplication;
import se.talmetec.forinst.R;
import se.talmetec.forinst.database.AppDatabase;
import se.talmetec.forinst.database.activity.FollowersEntry;
import se.talmetec.forinst.task.FollowDiffTask;
import se.talmetec.forinst.task.UserListTask;
import se.talmetec.forinst.util.Checkable;
import se.talmetec.forinst.util.CircleTransform;
import se.talmetec.forinst.util.IntentHelper;

public class MainFragment extends Fragment implements View.OnClickListener, PagingListener, Checkable {

    /**
     * Followers counted so far in the current refresh. It is static, so it is shared by every
     * instance of this fragment, and refreshData resets it to zero.
     */
    private static int fetchedFollowers;
    private static int fetchedFollowings;
    View likesButton;
    /**
     * Number of list requests still outstanding. refreshData sets it to 2 and each result handler
     * decrements it, so onRequestsFinished continues only after both lists have arrived.
     */
    AtomicInteger pendingRequests;
    /**
     * Makes applyConfig open CreativeActivity at most once per fragment instance, even if the
     * config is loaded again.
     */
    boolean redirectShown = false;
    ProgressDialog progressDialog;
    CoordinatorLayout coordinatorLayout;
    /**
     * Start time of the latest refreshData in milliseconds. It is static so
     * RecentUnfollowersFragment can read it, and it is divided by 1000 wherever it becomes a
     * database timestamp.
     */
    static long lastRefreshTime;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts before any view exists. The progress dialog needs only a context, and the
        // later callbacks null-check refreshLayout and the activity's views.
        refreshData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        likesButton = v.findViewById(R.id.button_get_likes_and_followers);
        likesButton.setOnClickListener(this);
        v.findViewById(R.id.button_unfollowers).setOnClickListener(this);
        v.findViewById(R.id.button_fans).setOnClickListener(this);
        v.findViewById(R.id.button_mutual_followers).setOnClickListener(this);
        v.findViewById(R.id.button_recent_unfollowers).setOnClickListener(this);
        v.findViewById(R.id.button_whitelist).setOnClickListener(this);
        coordinatorLayout = v.findViewById(R.id.fragment_main_coordinator);
        refreshLayout = v.findViewById(R.id.swipeContainer);
        // Pull-to-refresh reruns the whole load, which clears the lists and the progress counters
        // first.
        refreshLayout.setOnRefreshListener(this::refreshData);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows counts already held in MyApplication, or 0 for lists that are null, until a
        // refresh finishes and calls this again.
        updateCounters();
        loadConfig();
    }

    public void loadConfig() {
        // AppConfigTask passes the fetched config to applyConfig; the config may be null.
        new AppConfigTask(this::applyConfig).execute();
    }

    private void applyConfig(AppConfig config) {
        // The config is stored app-wide even when it is null. showUpdateDialog does its own null
        // check.
        MyApplication.getInstance().setAppConfig(config);
        showUpdateDialog(config);
        if (config != null && config.isEnabled()) {
            // This is the only place the likes button is made visible; otherwise it keeps the
            // visibility set in the layout.
            likesButton.setVisibility(View.VISIBLE);
            // The getContext check keeps a detached fragment from starting an activity.
            if (config.isRedirectToBooster() && getContext() != null) {
                if (!redirectShown) {
                    redirectShown = true;
                    startActivity(new Intent(getContext(), CreativeActivity.class));
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getActivity() == null) return;
        // Restores the app title, because the detail fragments set their own title on the same
        // action bar.
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(getString(R.string.app_name));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets the title on resume and hides the soft keyboard for whichever view still has
        // focus, for example after coming back from a screen with text input.
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(getString(R.string.app_name));
        }
        View view = getActivity().getCurrentFocus();

        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

    }

    @Override
    public void onClick(View view) {
        if (getActivity() == null) return;
        // The transaction is created for every click but committed only in the detail-screen
        // cases; the likes button starts an activity instead.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.button_get_likes_and_followers:
                startActivity(new Intent(getContext(), CreativeActivity.class));
                break;
            case R.id.button_unfollowers:
                // isNavigationAllowed returns true in this class, so each detail button always
                // navigates unless a subclass overrides it.
                if (isNavigationAllowed()) {
                    // The four animations are enter, exit, pop-enter and pop-exit. The detail
                    // fragment replaces fragment_home and goes on the back stack under the same
                    // tag, so Back returns here.
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, android.R.anim.fade_out,
                            android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    fragmentTransaction.replace(R.id.fragment_home, new UnfollowersFragment(), "t13");
                    fragmentTransaction.addToBackStack("t13");
                    fragmentTransaction.commit();
                }
                break;
            case R.id.button_fans:
                if (isNavigationAllowed()) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, android.R.anim.fade_out,
                            android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    fragmentTransaction.replace(R.id.fragment_home, new FansFragment(), "t15");
                    fragmentTransaction.addToBackStack("t15");
                    fragmentTransaction.commit();
                }
                break;
            case R.id.button_mutual_followers:
                if (isNavigationAllowed()) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, android.R.anim.fade_out,
                            android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    fragmentTransaction.replace(R.id.fragment_home, new MutualFollowersFragment(), "t14");
                    fragmentTransaction.addToBackStack("t14");
                    fragmentTransaction.commit();
                }
                break;
            case R.id.button_recent_unfollowers:
                if (isNavigationAllowed()) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, android.R.anim.fade_out,
                            android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    fragmentTransaction.replace(R.id.fragment_home, new RecentUnfollowersFragment(), "t16");
                    fragmentTransaction.addToBackStack("t16");
                    fragmentTransaction.commit();
                }
                break;
            case R.id.button_whitelist:
                if (isNavigationAllowed()) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, android.R.anim.fade_out,
                            android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    fragmentTransaction.replace(R.id.fragment_home, new WhitelistFragment(), "t17");
                    fragmentTransaction.addToBackStack("t17");
                    fragmentTransaction.commit();
                }
                break;
        }
    }

    public void dismissProgress() {
        // Skips the dismiss when the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void refreshData() {
        if (getContext() == null) {
            return;
        }
        // Without an API client the user is sent to LoginActivity and this activity is finished,
        // so no request is made.
        if (MyApplication.getInstance().getApiClient() == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        // The order matters: timestamp, reset lists, zero counters and show the dialog, all before
        // the tasks start and can report back.
        MyApplication.getInstance().resetLists();
        fetchedFollowers = 0;
        fetchedFollowings = 0;
        prepareProgressDialog();
        if (progressDialog != null) {
            progressDialog.show();
        }
        // This must be set before either task starts, because both callbacks decrement it.
        pendingRequests = new AtomicInteger(2);
        MyApplication application = MyApplication.getInstance();
        AccountSession session = application.getApiClient();
        // Both tasks run on THREAD_POOL_EXECUTOR so they proceed at once instead of queuing on
        // AsyncTask's default serial executor. The boolean selects followers (true) or followings
        // (false), and this fragment receives onProgress as their PagingListener.
        new UserListTask(users -> handleFollowersResult(application, users),
                session.getSessionId(), true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        new UserListTask(users -> handleFollowingsResult(application, users),
                session.getSessionId(), false, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    private void handleFollowersResult(MyApplication application, List<User> followers) {
        // Followers are saved before the counter drops; saveFollowers ignores a null list.
        // Followings are not saved.
        saveFollowers(followers);
        // Whichever handler runs second brings the counter to 0. For example, 2 becomes 1 and
        // onRequestsFinished returns early; then 1 becomes 0 and it proceeds.
        pendingRequests.decrementAndGet();
        application.setFollowers(followers);
        onRequestsFinished();
    }

    private void handleFollowingsResult(MyApplication application, List<User> followings) {
        pendingRequests.decrementAndGet();
        application.setFollowing(followings);
        onRequestsFinished();
    }

    public void onRequestsFinished() {
        // Runs only for the last of the two results.
        if (pendingRequests.get() != 0) {
            return;
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        MyApplication application = MyApplication.getInstance();
        application.clearQueues();
        // If either list is null, the load is treated as failed: the dialog is dismissed and a
        // retry dialog is shown. Otherwise FollowDiffTask runs and calls onDataLoaded when it
        // finishes.
        if (application.getFollowers() == null || application.getFollowing() == null) {
            dismissProgress();
            showErrorDialog();
        } else {
            new FollowDiffTask(this::onDataLoaded)
                    .execute();
        }
    }

    private void onDataLoaded() {
        dismissProgress();
        updateCounters();
    }

    public void saveFollowers(List<User> followers) {
        if (followers == null) return;
        List<FollowersEntry> entries = new ArrayList<>();
        // Seconds since the epoch at the start of the refresh, for example 5,250 ms becomes 5.
        // Every entry in this batch shares this value, and RecentUnfollowersFragment queries by
        // it.
        long time = lastRefreshTime / 1000;
        for (User user : followers) {
            // One entry per follower. The pk is passed for two fields, and the entry is tagged
            // with the refresh time and the session id so queries can select one refresh of one
            // account.
            entries.add(new FollowersEntry(
                    user.getPk(),
                    user.getPk(),
                    user.getUsername(),
                    user.getFull_name(),
                    user.getProfile_pic_url(),
                    time,
                    MyApplication.getInstance().getApiClient().getSessionId()));
        }
        // The whole list is inserted in a single DAO call.
        AppDatabase.getInstance(getContext()).getFollowersDao().insertFollowers(entries);
    }

    @Override
    public void onForbidden() {
    }

    @Override
    public void onProgress(int count, boolean followers) {
        if (followers) {
            fetchedFollowers = count;
        } else {
            fetchedFollowings = count;
        }
        FragmentActivity activity = getActivity();
        if (activity == null || isDetached()) {
            return;
        }
        activity.runOnUiThread(this::updateProgressMessage);
    }

    private void updateProgressMessage() {
        // The message changes only while the dialog is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(getString(R.string.progress_message, fetchedFollowers, fetchedFollowings));
        }
    }

    public void showUpdateDialog(AppConfig config) {
        // No dialog is shown while the app is not running or when the config is missing.
        if (!IntentHelper.isAppRunning(getContext()) || config == null) return;
        LastVersion latestVersion = config.getLastVersion();
        if (latestVersion == null) {
            return;
        }
        // The dialog appears only when the advertised version code is greater than 8; for example,
        // 8 returns here and 9 continues.
        if (8 >= latestVersion.getVersionCode()) {
            return;
        }
        AlertDialog.Builder dialogBox = new AlertDialog.Builder(getContext());
        dialogBox.setTitle(latestVersion.getTitle());
        dialogBox.setMessage(latestVersion.getDescription());
        // The dialog can be dismissed and gets a Later button unless this is a forced update and
        // MyApplication.warningShown is false. In that case Update is the only choice.
        dialogBox.setCancelable(MyApplication.warningShown || !latestVersion.isForceUpdate());

        if (MyApplication.warningShown || !latestVersion.isForceUpdate()) {
            dialogBox.setNegativeButton(R.string.later, MainFragment::dismissDialog);
        }
        // Defaults to this app's package and is replaced by the advertised package id when that id
        // is non-empty.
        String packageName = "se.talmetec.forinst";
        if (latestVersion.getAdvertisedPackageId() != null && !"".equals(latestVersion.getAdvertisedPackageId())) {
            packageName = latestVersion.getAdvertisedPackageId();
        }
        // An effectively final copy is needed because the lambda below captures it.
        String finalPackageName = packageName;
        dialogBox.setPositiveButton(R.string.update, (dialog, which) -> openStore(finalPackageName, dialog, which));
        dialogBox.create().show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openStore(String packageName, DialogInterface dialog, int which) {
        // The dialog is closed before IntentHelper.openPlayStore opens the store for the given
        // package.
        dialog.cancel();
        IntentHelper.openPlayStore(getContext(), packageName);
    }

    public void updateCounters() {
        MyApplication application = MyApplication.getInstance();
        if (getActivity() == null) {
            return;
        }

        // Views are looked up on the activity rather than on this fragment's view, so each one may
        // be missing and is skipped when null. Lists that are null count as 0.
        TextView followersCount = getActivity().findViewById(R.id.fragment_main_followers);
        if (followersCount != null) {
            followersCount.setText(getString(R.string.followers_count, application.getFollowers() == null? 0 : application.getFollowers().size()));
        }

        TextView followingCount = getActivity().findViewById(R.id.fragment_main_followings);
        if (followingCount != null) {
            followingCount.setText(getString(R.string.followings_count, application.getFollowing() == null ? 0 : application.getFollowing().size()));
        }

        TextView unfollowers = getActivity().findViewById(R.id.fragment_main_unfollowers);
        if (unfollowers != null) {
            unfollowers.setText(getString(R.string.unfollowers_text_with, application.getUnfollowCandidates() == null ? 0 : application.getUnfollowCandidates().size()));
        }
        TextView ghostFollowers = getActivity().findViewById(R.id.fragment_main_ghost_followers);
        if (ghostFollowers != null) {
            ghostFollowers.setText(getString(R.string.ghost_followers_text_with, application.getFans() == null ? 0 : application.getFans().size()));
        }
        TextView mutualFollowers = getActivity().findViewById(R.id.fragment_main_mutual_followers);
        if (mutualFollowers != null) {
            mutualFollowers.setText(getString(R.string.mutual_followers_text_with, application.getMutualFollowers() == null ? 0 : application.getMutualFollowers().size()));
        }
        TextView whitelist = getActivity().findViewById(R.id.fragment_main_whitelist);
        if (whitelist != null) {
            whitelist.setText(getString(R.string.whitelist_text_with, application.getWhitelist() == null ? 0 : application.getWhitelist().size()));
        }

        AccountSession session = MyApplication.getInstance().getApiClient();

        // The profile picture loads only when the session, the current user and its picture URL
        // all exist. CircleTransform is applied before the image goes into the ImageView.
        if (session == null || session.getCurrentUser() == null || session.getCurrentUser().getProfile_pic_url() == null) return;
        ImageView profile = getActivity().findViewById(R.id.fragment_main_profile);
        if (profile != null) {
            Picasso.get().load(MyApplication.getInstance().getApiClient().getCurrentUser().getProfile_pic_url()).transform(new CircleTransform()).into(profile);
        }
    }

    public void showErrorDialog() {
        // Try again reruns the whole refreshData; Later only closes the dialog.
        if (!IntentHelper.isAppRunning(getContext())) return;
        AlertDialog.Builder dialogBox = new AlertDialog.Builder(getContext());
        dialogBox.setTitle(R.string.error_occurred);
        dialogBox.setMessage(R.string.please_try_again);
        dialogBox.setCancelable(true);
        dialogBox.setPositiveButton(R.string.try_again, (dialog, which) -> retryRefresh(dialog, which));
        dialogBox.setNegativeButton(R.string.later, MainFragment::cancelDialog);
        dialogBox.create().show();
    }

    private void retryRefresh(DialogInterface dialog, int which) {
        dialog.cancel();
        refreshData();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    public boolean isChecked() {
        // Always false for this screen.
        return false;
    }

    public boolean isNavigationAllowed() {
        return true;
    }

    public void prepareProgressDialog() {
        // The dialog is created once per fragment and reused. Each refresh sets the initial title
        // and message again and makes it non-cancelable, so the user cannot close it while
        // loading.
        if (progressDialog == null && getContext() != null) {
            progressDialog = new ProgressDialog(getContext());
        }
        if (progressDialog != null) {
            progressDialog.setTitle(getString(R.string.progress_title));
            progressDialog.setMessage(getString(R.string.progress_message_initial));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }
    }

}
