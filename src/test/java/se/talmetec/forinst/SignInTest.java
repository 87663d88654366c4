/*
 * Robolectric tests that take the app from the login form to the home screen, with the app talking
 * to the local servers in the inherited ipa and booster fields. Each test first sets up state,
 * such as a saved whitelist user, an outage or an edited booster config. It then acts through
 * signIn(), launch() or click(). Where a result is not there when the call returns, it hands
 * await() a condition on the UI. The helpers below read TextViews, check visibility and pick up
 * the next activity that Robolectric recorded as started. The last test calls UserLookupTask
 * directly, to fix the order and the thread of its two callbacks.
 */
package se.talmetec.forinst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorladex.ipa.library.listener.UserCallback;
import com.dorladex.ipa.library.object.User;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import se.talmetec.forinst.database.AppDatabase;
import se.talmetec.forinst.task.UserLookupTask;
import se.talmetec.forinst.util.IntentHelper;

public class SignInTest extends AppTestBase {

    /**
     * Casts the view to TextView, so an id of any other view type fails with ClassCastException,
     * and an id not in the layout fails with NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent started() {
        // A one-element array lets the lambda store the intent, since a lambda may only capture
        // effectively final locals. getNextStartedActivity takes the intent off Robolectric's
        // list, so a second call to started() sees the next intent, not the same one.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void click(LoginActivity login, String username, String password, boolean agree) {
        fillLogin(login, username, password, agree);
        // fillLogin sets both fields and the agree choice first, so the click runs the form checks
        // on exactly these values.
        login.findViewById(R.id.email_sign_in_button).performClick();
    }

    private static boolean visible(Activity activity, int id) {
        // INVISIBLE and GONE both count as not visible, and the visibility of the view's parents
        // is not checked.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signInFetchesListsShowsCountersAndSignsInAgainAtNextStart() {
        MainActivity main = signIn();
        // Taken right after signIn() returns, this is the loading dialog. The check near the end
        // compares against it to show that no update dialog came after it.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        SharedPreferences prefs = IntentHelper.getSettings(main);
        // The credentials are kept in the settings under k1 and k2, and the restart at the end of
        // this test needs them there.
        assertEquals("alice", prefs.getString("k1", null));
        assertEquals("secret1", prefs.getString("k2", null));
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("alice", ((TextView) header.findViewById(R.id.nav_header_username)).getText().toString());
        assertEquals("Alice Liddell", ((TextView) header.findViewById(R.id.nav_header_full_name)).getText().toString());

        // The counters fill in later, so the test waits on one and then reads the rest. The
        // numbers agree: 7 followers less 3 mutual leaves 4 fans, and 5 following less 3 mutual
        // leaves 2 unfollowers.
        await(() -> text(main, R.id.fragment_main_unfollowers).equals("Unfollowers: 2"));
        // The loading dialog keeps its last message after it closes, so the message still holds
        // the totals it fetched.
        assertEquals("Followers: 7\nFollowing: 5", shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        assertEquals("Fans: 4", text(main, R.id.fragment_main_ghost_followers));
        assertEquals("Mutual followers: 3", text(main, R.id.fragment_main_mutual_followers));
        assertEquals("7 followers", text(main, R.id.fragment_main_followers));
        // The 7 followers are also stored in the local database, not only shown on screen.
        assertEquals(7, AppDatabase.getInstance(main).getFollowersDao().getFollowers(Long.MAX_VALUE, 1).size());
        // The seed config is enabled and names version code 8: the booster button, no update dialog.
        await(() -> visible(main, R.id.button_get_likes_and_followers));
        assertEquals(progress, ShadowDialog.getLatestDialog());

        // A fresh splash screen, with the credentials saved and no form filled, is expected to go
        // through LoginActivity on to MainActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
        next(MainActivity.class);
    }

    @Test
    public void signInChecksTheFormAndShowsServerRefusals() {
        // The first three clicks fail the local checks, and each failure has its own message.
        LoginActivity login = launch();
        click(login, "", "secret1", true);
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.edit_text_username)).getError());
        click(login, "alice", "abcd", true);
        assertEquals(login.getString(R.string.error_invalid_password), ((EditText) login.findViewById(R.id.edit_text_password)).getError());
        // With agree false, the message goes to the login error dialog rather than onto a field.
        click(login, "alice", "secret1", false);
        assertEquals(login.getString(R.string.have_to_agree), text(login, R.id.dialog_login_error_message));
        // No API client exists yet, so none of the three attempts reached the server.
        assertNull(MyApplication.getInstance().getApiClient());

        click(login, "alice", "wrongpass", true);
        // The server's own refusal text is wrapped in error_occurred_with_message.
        String refused = login.getString(R.string.error_occurred_with_message, "The password you entered is incorrect. Please try again.");
        await(() -> text(login, R.id.dialog_login_error_message).equals(refused));

        // This account's sign-in is answered with a challenge. The app then opens an ACTION_VIEW
        // intent for the challenge page on the ipa server's port.
        click(login, "mallory", "secret3", true);
        Intent checkpoint = started();
        assertEquals(Intent.ACTION_VIEW, checkpoint.getAction());
        assertEquals("http://127.0.0.1:" + ipa.port() + "/challenge/11/", checkpoint.getDataString());
    }

    @Test
    public void homeLeavesOutWhitelistAndRefetchesOnPullAndRetry() throws Exception {
        // The user saved here (id 3) counts as whitelisted after sign-in. Mutual followers drop
        // from 3 to 2, and the whitelist shows 1.
        MyApplication.getInstance().saveUser(new User(3, "carol", "Carol Reyes", null));
        MainActivity main = signIn();
        await(() -> text(main, R.id.fragment_main_mutual_followers).equals("Mutual followers: 2"));
        assertEquals("Whitelist: 1", text(main, R.id.fragment_main_whitelist));

        // With the outage set, the refresh below fails, and the app shows please_try_again, not
        // the outage text.
        ipa.setOutage("Please wait a few minutes before you try again.");
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection triggers a pull without a swipe gesture. If the support library renames that
        // field, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeContainer));
        pull.onRefresh();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog later = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.please_try_again), ((TextView) later.findViewById(android.R.id.message)).getText().toString());
        // [Later] leaves the home screen usable: the loading dialog went with the failure.
        later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !later.isShowing());
        // No ProgressDialog is left showing among all the dialogs shown so far.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        pull.onRefresh();
        // The second failure must open a new AlertDialog, not find the one already dismissed.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != later);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        // The outage ends and the ipa data change before Retry, so the refetch can be told apart
        // from the earlier lists: unfollowers go from 2 to 3, and mutual followers from 2 to 1.
        ipa.setOutage(null);
        ipa.unfollow(2, 1);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(main, R.id.fragment_main_unfollowers).equals("Unfollowers: 3"));
        assertEquals("Mutual followers: 1", text(main, R.id.fragment_main_mutual_followers));
    }

    @Test
    public void configShowsUpdateDialogHidesBoosterAndRedirects() {
        // The edits land on the object that booster.config() hands out, before signIn(). A
        // versionCode above the seed's 8 brings the update dialog, and isEnabled false hides the
        // booster button.
        JsonObject config = booster.config();
        config.getAsJsonObject("lastVersion").addProperty("versionCode", 9);
        config.addProperty("isEnabled", false);
        MainActivity main = signIn();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("A newer version is in the store.", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        assertFalse(visible(main, R.id.button_get_likes_and_followers));

        // This sets the config back to the seed's version and enabled, and adds redirectToBooster.
        // The next start then goes on from MainActivity to CreativeActivity.
        config.getAsJsonObject("lastVersion").addProperty("versionCode", 8);
        config.addProperty("isEnabled", true);
        config.addProperty("redirectToBooster", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
        next(MainActivity.class);
        assertEquals(CreativeActivity.class.getName(), started().getComponent().getClassName());
    }

    /** A user lookup on a session that is not signed in answers on the main thread, then with no user. */
    @Test
    public void userLookupNeedingLoginAnswersOnTheMainThread() {
        // The client gets credentials but is never signed in, so the lookup needs a login first.
        MyApplication.getInstance().initApiClient(RuntimeEnvironment.getApplication(), "alice", "secret1");
        List<String> calls = new ArrayList<>();
        new UserLookupTask(new UserCallback() {
            @Override
            public void onComplete() {
                // Records whether the callback ran on the main looper.
                calls.add("complete on main " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onUserLoaded(User user) {
                // A null user concatenates as "user null".
                calls.add("user " + user);
            }
        }).execute("alice");
        // The expected order is onComplete first, on the main thread, then onUserLoaded with null.
        await(() -> calls.size() == 2);
        assertEquals(Arrays.asList("complete on main true", "user null"), calls);
    }
}
