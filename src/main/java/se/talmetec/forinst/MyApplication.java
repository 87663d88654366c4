/*
 * Holds process-wide state: the single instance, the account session built at login, follower and
 * following lists, the queues derived from them (unfollow candidates, fans, mutual followers), a
 * whitelist mirrored in AppDatabase, and config and order data. The whitelist is read from the
 * database in onCreate; saveUser and removeUser keep list and database in step and move users
 * between the whitelist and the queues. The mark methods adjust the lists after a follow action
 * and then call recordAction, which counts actions per hour and shows a dialog at 50 and 100. All
 * lists are handed out by reference, so callers read and change the same objects.
 */
package se.talmetec.forinst;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.support.multidex.MultiDex;
import android.support.v7.app.AlertDialog;

import com.ralnorix.booster.model.AppConfig;
import com.ralnorix.booster.model.FollowersOrder;
import com.ralnorix.booster.model.LikesOrder;
import com.crashlytics.android.Crashlytics;
import com.dorladex.ipa.library.object.User;
import com.dorladex.ipa.library.session.AccountSession;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import se.talmetec.forinst.database.AppDatabase;
import se.talmetec.forinst.database.activity.WhiteListEntry;

public class MyApplication extends Application {
    /**
     * Set in onCreate; any getInstance call before that throws.
     */
    private static MyApplication instance;
    private AccountSession apiClient;
    private List<User> followers = new ArrayList<>();
    private List<User> following = new ArrayList<>();
    private ArrayList<User> unfollowCandidates = new ArrayList<>();
    private ArrayList<User> fans = new ArrayList<>();
    private ArrayList<User> mutualFollowers = new ArrayList<>();
    private ArrayList<User> whitelist = new ArrayList<>();

    public static AtomicInteger unfollowCount = new AtomicInteger(0);
    /**
     * Static counter of actions in the current hour window, kept between 1 and 100 once counting
     * starts.
     */
    public static AtomicInteger actionCount = new AtomicInteger(0);
    /**
     * Start of the current hour window in epoch milliseconds; 0 means no window has started yet.
     */
    public static long hourWindowStart;
    public static boolean warningShown = false;

    public int likesOrderIndex;
    public int followersOrderIndex;
    public long likesOrdersFetchTime;
    public long followersOrdersFetchTime;

    private AppConfig appConfig;
    public ArrayList<FollowersOrder> followersOrders;
    public ArrayList<LikesOrder> likesOrders;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        instance = this;
        // Runs after instance is set, so code reached during loading can already call getInstance.
        loadUsersFromDb();
    }

    public static MyApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("application is not available!");
        }
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, makes the extra dex files available to everything that
        // runs later.
        MultiDex.install(this);
    }

    /**
     * A null context leaves the existing session as it is; otherwise the session is replaced with
     * one built for these credentials.
     */
    public void initApiClient(Context context, String username, String password) {
        if (context == null) {
            return;
        }
        apiClient = new AccountSession(context, username, password);
    }

    public void loadUsersFromDb() {
        // Each stored entry becomes a User appended to whitelist; nothing is removed first.
        final List<WhiteListEntry> users = AppDatabase.getInstance(getApplicationContext()).getWhiteListDao().getWhiteList();
        for (WhiteListEntry entry : users) {
            User user = new User(entry.getPk(), entry.getUsername(), entry.getFullName(), entry.getProfilePicUrl());
            whitelist.add(user);
        }
    }

    public void onActivityResumed(Activity activity) {
    }

    public List<User> getFollowers() {
        return followers;
    }

    public void setFollowers(List<User> followers) {
        this.followers = followers;
    }

    public List<User> getFollowing() {
        return following;
    }

    public void setFollowing(List<User> following) {
        this.following = following;
    }

    /**
     * The user is written to the database and whitelist, then taken out of the unfollow candidates
     * and mutual followers so a whitelisted user stops appearing there. contains and remove go by
     * User equality.
     */
    public void saveUser(User user) {
        AppDatabase.getInstance(getApplicationContext()).getWhiteListDao().insertWhiteList(new WhiteListEntry(user.getPk(), user.getUsername(), user.getFull_name(), user.getProfile_pic_url()));
        whitelist.add(user);
        if (unfollowCandidates.contains(user)) {
            unfollowCandidates.remove(user);
        }
        if (mutualFollowers.contains(user)) {
            mutualFollowers.remove(user);
        }
    }

    /**
     * After deletion from the database and whitelist, a user still followed is requeued: into
     * mutual followers if they also follow back, otherwise into unfollow candidates. Fans is not
     * touched.
     */
    public void removeUser(User user) {
        AppDatabase.getInstance(getApplicationContext()).getWhiteListDao().deleteByPk(user.getPk());
        whitelist.remove(user);
        if (following != null && following.contains(user)) {
            if (followers.contains(user)) {
                mutualFollowers.add(user);
            } else {
                unfollowCandidates.add(user);
            }
        }
    }

    /**
     * New lists are assigned instead of clearing, so lists handed out earlier keep their old
     * contents.
     */
    public void resetLists() {
        followers = new ArrayList<>();
        following = new ArrayList<>();
    }

    /**
     * Removes the user from following and the candidate queue, then counts the action when an
     * activity is given; markUnfollowCancelled makes the same changes.
     */
    public void markUnfollowCompleted(Activity activity, User user) {
        if (user != null) {
            following.remove(user);
            unfollowCandidates.remove(user);
        }

        if (activity != null) {
            onActivityResumed(activity);
            recordAction(activity);
        }
    }

    /**
     * A mutual follower who is unfollowed becomes a fan: out of following and mutual followers,
     * into fans.
     */
    public void markMutualUnfollowed(Activity activity, User user) {
        if (user != null) {
            following.remove(user);
            mutualFollowers.remove(user);
            fans.add(user);
        }
        if (activity != null) {
            onActivityResumed(activity);
            recordAction(activity);
        }
    }

    public void markUnfollowCancelled(Activity activity, User user) {
        if (user != null) {
            following.remove(user);
            unfollowCandidates.remove(user);
        }
        if (activity != null) {
            onActivityResumed(activity);
            recordAction(activity);
        }
    }

    /**
     * Following a fan moves them from fans into following and mutual followers.
     */
    public void markFollowCompleted(Activity context, User user) {
        if (user != null) {
            following.add(user);
            fans.remove(user);
            mutualFollowers.add(user);
        }
        if (context != null) {
            onActivityResumed(context);
            recordAction(context);
        }
    }

    /**
     * Only the three derived queues are replaced; the whitelist and follower lists stay.
     */
    public void clearQueues() {
        unfollowCandidates = new ArrayList<>();
        fans = new ArrayList<>();
        mutualFollowers = new ArrayList<>();
    }

    // Counts (un)follow actions per hour and warns at 50 and 100.
    public void recordAction(Context context) {
        // The first call starts the window. Once an hour (3,600,000 ms) has passed, the count is
        // reset to 0 and this call makes it 1. The count wraps from 101 to 1, so inside one window
        // the warning shows at the 50th and 100th actions and again at the 150th.
        if (hourWindowStart == 0) {
            hourWindowStart = System.currentTimeMillis();
        }

        if (System.currentTimeMillis() - hourWindowStart >= 1000L * 60 * 60) {
            hourWindowStart = System.currentTimeMillis();
            actionCount.set(0);
        }

        actionCount.incrementAndGet();
        if (actionCount.get() == 101) {
            actionCount.set(1);
        }
        if (actionCount.get() == 50 || actionCount.get() == 100) {
            showLimitWarning(context, actionCount.get());
        }
    }

    public void showLimitWarning(Context context, int actionCount) {
        // The context has to be able to show a dialog; the mark methods pass the Activity they
        // receive.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("Warning...");
        dialog.setMessage("You have already (un)followed " + String.valueOf(actionCount) + " people! Instagram may disable your unfollowing for a while if you keep doing it.\n\nHowever, it is up to you, it is just a warning, not a limit...");
        // Not cancelable, so the only way to close it is the Close button.
        dialog.setCancelable(false);
        dialog.setPositiveButton("Close", MyApplication::onWarningClosed);
        AlertDialog alert = dialog.create();
        alert.show();
    }

    private static void onWarningClosed(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    public ArrayList<User> getWhitelist() {
        return whitelist;
    }

    public ArrayList<User> getUnfollowCandidates() {
        return unfollowCandidates;
    }

    public ArrayList<User> getFans() {
        return fans;
    }

    public ArrayList<User> getMutualFollowers() {
        return mutualFollowers;
    }

    public AccountSession getApiClient() {
        return apiClient;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public ArrayList<FollowersOrder> getFollowersOrders() {
        return followersOrders;
    }

    public void setFollowersOrders(ArrayList<FollowersOrder> followersOrders) {
        this.followersOrders = followersOrders;
    }

    public ArrayList<LikesOrder> getLikesOrders() {
        return likesOrders;
    }

    public void setLikesOrders(ArrayList<LikesOrder> likesOrders) {
        this.likesOrders = likesOrders;
    }

}
