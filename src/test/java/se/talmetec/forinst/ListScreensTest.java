/*
 * Robolectric tests of the home screen's user lists (unfollowers, fans, mutual followers, recent
 * unfollowers, whitelist) and of the warning shown after many follow actions in an hour. home
 * resets the static action counter and hour window, signs in and waits for the first counts; open
 * clicks a home button and waits for fragment_home to hold a new fragment. Rows are found by their
 * "@username" text, and each action is checked three ways: what the list shows, the whitelist rows
 * in AppDatabase, and IpaServer's follow graph read by reflection. refresh sleeps over a second
 * before reloading, since rows are stamped in whole seconds.
 */
package se.talmetec.forinst;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import se.talmetec.forinst.database.AppDatabase;
import se.talmetec.forinst.database.activity.FollowersEntry;
import se.talmetec.forinst.database.activity.WhiteListEntry;
import se.talmetec.forinst.fragments.MainFragment;
import se.talmetec.forinst.fragments.RecentUnfollowersFragment;
import se.talmetec.forinst.fragments.UnfollowersFragment;
import stub.ipa.IpaServer;

public class ListScreensTest extends AppTestBase {

    @Test
    public void unfollowersSearchUnfollowWhitelistAndWarning() throws Exception {
        MainActivity main = home();
        UnfollowersFragment screen = (UnfollowersFragment) open(main, R.id.button_unfollowers);
        ViewGroup list = screen.getView().findViewById(R.id.listview_unfollowers);
        await(() -> names(list).equals(asList("@heidi", "@ivan")));
        // The filter ignores case: "IV" keeps only the one match, and an empty query brings back
        // both rows.
        screen.onQueryTextChange("IV");
        await(() -> names(list).equals(asList("@ivan")));
        screen.onQueryTextChange("");
        await(() -> names(list).size() == 2);

        // With the count at 49, this unfollow is the 50th action and brings up the warning that
        // names 50 people.
        MyApplication.actionCount.set(49);
        row(list, "heidi").findViewById(R.id.button_unfollow).performClick();
        // Unfollowing removes the follow from user 1 to 9 on the server and drops the row.
        await(() -> !follows(1, 9) && names(list).equals(asList("@ivan")));
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("already (un)followed 50 people"));

        // Whitelisting drops the row without unfollowing: the follow from 1 to 10 stays, the
        // database holds pk 10, and a snackbar confirms.
        row(list, "ivan").findViewById(R.id.iv_whitelist).performClick();
        await(() -> names(list).isEmpty());
        assertEquals(asList(10L), whitelisted(main));
        assertTrue(follows(1, 10));
        assertEquals("Added to the whitelist", text(screen.getView(), R.id.snackbar_text));
    }

    @Test
    public void fansFollowBack() throws Exception {
        MainActivity main = home();
        ViewGroup list = open(main, R.id.button_fans).getView().findViewById(R.id.recycler_fans);
        await(() -> names(list).equals(asList("@erin", "@frank", "@grace", "@judy")));
        // Following back adds the follow from 1 to 5 and drops that fan from the list.
        row(list, "erin").findViewById(R.id.button).performClick();
        await(() -> follows(1, 5) && names(list).equals(asList("@frank", "@grace", "@judy")));
    }

    @Test
    public void mutualsUnfollowAndWhitelist() throws Exception {
        MainActivity main = home();
        Fragment screen = open(main, R.id.button_mutual_followers);
        ViewGroup list = screen.getView().findViewById(R.id.recycler_mutual_followers);
        await(() -> names(list).equals(asList("@bob", "@carol", "@dave")));
        // Unfollowing a mutual removes the follow from 1 to 2 and drops the row.
        row(list, "bob").findViewById(R.id.button).performClick();
        await(() -> !follows(1, 2) && names(list).equals(asList("@carol", "@dave")));
        row(list, "carol").findViewById(R.id.iv_whitelist).performClick();
        await(() -> names(list).equals(asList("@dave")));
        assertEquals(asList(3L), whitelisted(main));
        assertEquals("Added to the whitelist", text(screen.getView(), R.id.snackbar_text));
        // Back on home: mutual followers 3, less the one unfollowed and the one whitelisted,
        // leaves 1; the unfollowed user still follows back, so fans go from 4 to 5.
        main.onBackPressed();
        await(() -> text(main, R.id.fragment_main_whitelist).equals("Whitelist: 1"));
        assertEquals("4 following", text(main, R.id.fragment_main_followings));
        assertEquals("Fans: 5", text(main, R.id.fragment_main_ghost_followers));
        assertEquals("Mutual followers: 1", text(main, R.id.fragment_main_mutual_followers));
    }

    @Test
    public void snackbarUndoTakesUserOffWhitelistBackIntoList() throws Exception {
        MainActivity main = home();
        // Pairs of the home button and the list id of the screen it opens.
        int[][] screens = {{R.id.button_unfollowers, R.id.listview_unfollowers}, {R.id.button_mutual_followers, R.id.recycler_mutual_followers}};
        for (int[] screen : screens) {
            View view = open(main, screen[0]).getView();
            ViewGroup list = view.findViewById(screen[1]);
            await(() -> names(list).size() > 1);
            List<String> shown = names(list);
            // Whitelists the second row shown; substring(1) strips the leading @ that row() adds
            // back.
            row(list, shown.get(1).substring(1)).findViewById(R.id.iv_whitelist).performClick();
            await(() -> names(list).size() == shown.size() - 1 && whitelisted(main).size() == 1);
            // The snackbar's undo takes the user off the whitelist and puts the row back; sets are
            // compared because the row may return elsewhere in the list.
            view.findViewById(R.id.snackbar_action).performClick();
            await(() -> names(list).size() == shown.size());
            assertEquals(new HashSet<>(shown), new HashSet<>(names(list)));
            assertEquals(Collections.emptyList(), whitelisted(main));
            main.onBackPressed();
            // Waits for the home count to return to 0 before the next screen, so each pass starts
            // from the home screen.
            await(() -> text(main, R.id.fragment_main_whitelist).equals("Whitelist: 0"));
        }
    }

    @Test
    public void recentUnfollowersListedUnfollowedAndCleared() throws Exception {
        MainActivity main = home();
        // User 2 stops following user 1 on the server; after refresh mutuals go from 3 to 2 and
        // that user appears among recent unfollowers.
        ipa.unfollow(2, 1);
        refresh(main, R.id.fragment_main_mutual_followers, "Mutual followers: 2");
        RecentUnfollowersFragment screen = (RecentUnfollowersFragment) open(main, R.id.button_recent_unfollowers);
        ViewGroup list = screen.getView().findViewById(R.id.listview_recent_unfollowers);
        await(() -> names(list).equals(asList("@bob")));
        TextView button = row(list, "bob").findViewById(R.id.button);
        // The button reads Unfollow while the user is followed and Not following after the click.
        assertEquals("Unfollow", button.getText().toString());
        button.performClick();
        await(() -> !follows(1, 2));
        assertEquals("Not following", button.getText().toString());
        // The clear action is passed as a RoboMenuItem straight to the fragment, so no menu has to
        // be inflated.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear_recent_unfollowers));
        await(() -> names(list).isEmpty());
    }

    @Test
    public void whitelistKeptOverRefreshAndRestartThenRemoved() throws Exception {
        MainActivity main = home();
        ViewGroup list = open(main, R.id.button_unfollowers).getView().findViewById(R.id.listview_unfollowers);
        await(() -> names(list).size() == 2);
        row(list, "heidi").findViewById(R.id.iv_whitelist).performClick();
        row(list, "ivan").findViewById(R.id.iv_whitelist).performClick();
        main.onBackPressed();
        await(() -> text(main, R.id.fragment_main_whitelist).equals("Whitelist: 2"));
        assertEquals("Unfollowers: 0", text(main, R.id.fragment_main_unfollowers));

        // A new start reads the whitelist from the database; meanwhile alice follows mallory and
        // stops following ivan elsewhere.
        MyApplication.getInstance().getWhitelist().clear();
        // Reloading the emptied in-memory whitelist from the database brings back both entries.
        MyApplication.getInstance().loadUsersFromDb();
        ipa.follow(1, 11);
        ipa.unfollow(1, 10);
        // Unfollowers is 1: user 11, followed now without following back, is the only one not
        // whitelisted.
        refresh(main, R.id.fragment_main_unfollowers, "Unfollowers: 1");

        // Taken off the whitelist, heidi is an unfollower again; ivan, no longer followed, is not.
        ViewGroup whitelist = open(main, R.id.button_whitelist).getView().findViewById(R.id.listview_whitelist);
        await(() -> names(whitelist).equals(asList("@heidi", "@ivan")));
        // Each whitelist row's button removes that user, and the list shrinks one row at a time.
        row(whitelist, "heidi").findViewById(R.id.button).performClick();
        await(() -> names(whitelist).equals(asList("@ivan")));
        row(whitelist, "ivan").findViewById(R.id.button).performClick();
        await(() -> names(whitelist).isEmpty());
        assertEquals(Collections.emptyList(), whitelisted(main));
        main.onBackPressed();
        await(() -> text(main, R.id.fragment_main_whitelist).equals("Whitelist: 0"));
        // Unfollowers is 2: user 11 plus the user taken off the whitelist, who is followed but
        // does not follow back.
        assertEquals("Unfollowers: 2", text(main, R.id.fragment_main_unfollowers));
    }

    /** Another account's rows and rows over a week old are not listed. */
    @Test
    public void recentUnfollowerQueryBounds() throws Exception {
        MainActivity main = home();
        long now = System.currentTimeMillis() / 1000;
        // One row belongs to another account although it is a second old; the other is 8 × 86400
        // s, eight days, old; neither may be listed.
        AppDatabase.getInstance(main).getFollowersDao().insertFollowers(asList(
                new FollowersEntry(50, 50, "olga", "", "", now - 1, 99),
                new FollowersEntry(51, 51, "oscar", "", "", now - 8 * 86400, 1)));
        // User 3 stops following, so that user is the only recent unfollower listed.
        ipa.unfollow(3, 1);
        refresh(main, R.id.fragment_main_mutual_followers, "Mutual followers: 2");
        RecentUnfollowersFragment screen = (RecentUnfollowersFragment) open(main, R.id.button_recent_unfollowers);
        ViewGroup list = screen.getView().findViewById(R.id.listview_recent_unfollowers);
        await(() -> names(list).equals(asList("@carol")));
    }

    @Test
    public void hourlyWarningAt50And100Only() {
        MainActivity main = home();
        // Pairs of the count before recordAction and the number the warning must name, 0 meaning
        // none: warnings come only when the count reaches 50 or 100.
        int[][] cases = {{48, 0}, {49, 50}, {50, 0}, {99, 100}, {100, 0}};
        for (int[] c : cases) {
            MyApplication.actionCount.set(c[0]);
            Object before = ShadowDialog.getLatestDialog();
            MyApplication.getInstance().recordAction(main);
            if (c[1] == 0) {
                // The same dialog object as before means no new dialog was shown.
                assertTrue("after " + c[0], before == ShadowDialog.getLatestDialog());
            } else {
                assertTrue(message(ShadowDialog.getLatestDialog()).contains(" " + c[1] + " people"));
            }
        }
        // A new hour starts the count again.
        MyApplication.hourWindowStart = System.currentTimeMillis() - 3600 * 1000;
        // With the window start an hour back, recordAction starts a new window: the count goes
        // back to 1 and no warning shows, although 49 would otherwise reach 50.
        MyApplication.actionCount.set(49);
        Object before = ShadowDialog.getLatestDialog();
        MyApplication.getInstance().recordAction(main);
        assertTrue(before == ShadowDialog.getLatestDialog());
        assertEquals(1, MyApplication.actionCount.get());
    }

    private static MainActivity home() {
        // The counter and window start are static and outlive a test, so they are reset before
        // each sign-in.
        MyApplication.actionCount.set(0);
        MyApplication.hourWindowStart = 0;
        MainActivity main = signIn();
        await(() -> text(main, R.id.fragment_main_mutual_followers).equals("Mutual followers: 3"));
        return main;
    }

    /** Refreshes the home screen a second after the last refresh (rows are stamped in seconds). */
    private static void refresh(MainActivity main, int counter, String shown) throws InterruptedException {
        // Waiting 1100 ms puts the refresh in a later second than the rows already stored.
        Thread.sleep(1100);
        ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_home)).refreshData();
        await(() -> text(main, counter).equals(shown));
    }

    private static Fragment open(MainActivity main, int button) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_home);
        home.getView().findViewById(button).performClick();
        // The home fragment is replaced rather than changed, so the wait is for a different
        // instance.
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_home) != home);
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_home);
    }

    private static List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.user_username));
        }
        return names;
    }

    private static View row(ViewGroup list, String username) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.user_username).equals("@" + username)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test naming the user who has no row, rather than returning null.
        throw new AssertionError(username + " not listed");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String message(Object dialog) {
        // Reads the alert's message view from its window, as the warning is an AlertDialog.
        return text(((AlertDialog) dialog).getWindow().getDecorView(), android.R.id.message);
    }

    private static List<Long> whitelisted(Activity activity) {
        List<Long> pks = new ArrayList<>();
        for (WhiteListEntry entry : AppDatabase.getInstance(activity).getWhiteListDao().getWhiteList()) {
            pks.add(entry.getPk());
        }
        return pks;
    }

    /** The stand-in's follow graph. */
    @SuppressWarnings("unchecked")
    private static boolean follows(long from, long to) {
        try {
            // Reads IpaServer's private following map, keyed by user id with the ids each one
            // follows, through reflection.
            Field following = IpaServer.class.getDeclaredField("following");
            following.setAccessible(true);
            // The read is done while holding ipa's monitor.
            synchronized (ipa) {
                return ((Map<Long, Set<Long>>) following.get(ipa)).get(from).contains(to);
            }
        } catch (ReflectiveOperationException e) {
            // A missing field is turned into a test failure.
            throw new AssertionError(e);
        }
    }
}
