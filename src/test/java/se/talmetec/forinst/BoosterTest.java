/*
 * Robolectric tests that drive the coin booster opened from the home screen's button: placing like
 * and follow orders, earning coins by liking, following, rating or watching a video, buying coins,
 * viewing one's own orders and sending the payment issue form. Each test signs in and calls
 * openBooster, which reads back the intent the button started and builds CreativeActivity through
 * a controller kept in opened. The helpers switch bottom-navigation tabs, tap list rows and read
 * or answer the newest dialog, and each ends with an await so the app's pending work runs before
 * the test looks. Balances are checked twice, as the "Coins: N" label and through booster.coins
 * with the user's id. leaveBooster runs after every test: it must tear down each controller and
 * clear the static billing flag so nothing carries into the next test.
 */
package se.talmetec.forinst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorladex.ipa.library.session.AccountSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.billing.Billing;

/**
 * The booster from the home screen's button. Seed: alice has an active like order on her media
 * 103_1 and an active follow order; bob (201_2) and judy (301_8) ask for likes, erin and frank
 * for followers; new booster users start with 40 coins.
 */
public class BoosterTest extends AppTestBase {

    /**
     * Controllers of every booster activity opened in the current test, in opening order.
     * openBooster appends to it and leaveBooster drains it, so a test that opens the booster twice
     * leaves nothing running.
     */
    private final List<ActivityController<CreativeActivity>> opened = new ArrayList<>();

    /** Leaves every booster screen still open, as Back would, so its receivers go with it. */
    @After
    public void leaveBooster() {
        // The paid flag is static and buyCoins sets it to true, so without this reset purchases in
        // later tests would succeed.
        Billing.setPaidForTest(false);
        // Removing from the front closes activities in opening order and leaves the list empty, so
        // a test may call leaveBooster itself and the @After call then does nothing.
        while (!opened.isEmpty()) {
            ActivityController<CreativeActivity> creative = opened.remove(0);
            // finish() comes before the lifecycle steps so the activity is marked as finishing
            // while it is paused, stopped and destroyed.
            creative.get().finish();
            creative.pause().stop().destroy();
        }
    }

    /**
     * Signs in through the login screen with the given credentials (the last fillLogin argument
     * true), then opens the booster from the MainActivity the sign-in starts.
     */
    CreativeActivity openBooster(String username, String password) {
        LoginActivity login = launch();
        fillLogin(login, username, password, true);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return openBooster(next(MainActivity.class));
    }

    CreativeActivity openBooster(MainActivity main) {
        View button = main.findViewById(R.id.button_get_likes_and_followers);
        // The button is only clicked once it is visible; a click while it is still hidden is not
        // counted on to open anything.
        await(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // Under Robolectric the click only records the intent, so it is read back here, its target
        // is checked, and it is used to build the activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreativeActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume, so its views exist when
        // the controller is stored.
        opened.add(Robolectric.buildActivity(CreativeActivity.class, started).setup());
        CreativeActivity creative = opened.get(opened.size() - 1).get();
        // The coin label stays empty until the balance is loaded, so returning only after it has
        // text means callers always see a loaded balance, such as "Coins: 40" for a new user.
        await(() -> coins(creative).length() > 0);
        return creative;
    }

    static String coins(CreativeActivity creative) {
        return text(creative.findViewById(R.id.creative_coins));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Switching the tab through setSelectedItemId goes through the same listener as a tap on the
     * bar.
     */
    static View show(CreativeActivity creative, int item) {
        ((BottomNavigationView) creative.findViewById(R.id.creative_bottom_nav)).setSelectedItemId(item);
        // The always-true await is the settling step used after every action in these tests, so
        // the tab's fragment is in place before the container is read.
        await(() -> true);
        // Returns the shared container rather than the tab's own view, so later lookups by list id
        // find whichever fragment the tab placed there.
        return creative.findViewById(R.id.creative_home_main);
    }

    /** A row of a list on the screen, once it is there. */
    static View row(View screen, int listId, int row) {
        // getChildAt counts attached views only, so row is a position among the laid-out rows, and
        // the wait is for more children than that index.
        await(() -> ((RecyclerView) screen.findViewById(listId)).getChildCount() > row);
        return ((RecyclerView) screen.findViewById(listId)).getChildAt(row);
    }

    static void tap(View screen, int listId, int row, int viewId) {
        // Looks the button up inside the row, so the same view id in other rows is never hit.
        row(screen, listId, row).findViewById(viewId).performClick();
        await(() -> true);
    }

    /** The message of the newest dialog, once it is an alert rather than a spinner. */
    static String dialogText() {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The text is read from the dialog's standard message view, which AlertDialog uses for its
        // setMessage text.
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }

    /**
     * Clicks one of the DialogInterface.BUTTON_* buttons of the newest dialog; the cast fails if
     * that dialog is not an alert, which is why callers read dialogText first, as it waits for
     * one.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        await(() -> true);
    }

    /** Picasso hands over its results after a delay on the app's clock, which the test moves on. */
    static void awaitOffer(View page, int buttonId, String username) {
        await(() -> {
            // Each check moves the main looper's clock on 250 ms so delayed image callbacks get to
            // run; the offer's button turning enabled is taken as the sign the offer is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return page.findViewById(buttonId).isEnabled();
        });
        // The username shown tells which offer the cursor is on, which is how the tests check that
        // it moved on.
        assertEquals(username, text(page.findViewById(R.id.tv_username)));
    }

    static AccountSession.Api ipaApi() {
        // The app's own API client, used to check a change directly against the API rather than
        // through the screen.
        return MyApplication.getInstance().getApiClient().api;
    }

    @Test
    public void registersTheUserAndShowsItsCoins() {
        CreativeActivity creative = openBooster(signIn());
        assertEquals("Coins: 40", coins(creative));
        // The same 40 must also be stored for user 1, not only shown.
        assertEquals(Integer.valueOf(40), booster.coins(1));
    }

    @Test
    public void likeOrderForOwnMedia() {
        CreativeActivity creative = openBooster(signIn());
        View likes = show(creative, R.id.nav_creative_likes);
        // Row 1 asks for more coins than the 40 held, so the app refuses before any photo is
        // chosen and nothing is charged.
        tap(likes, R.id.rv_fragment_likes, 1, R.id.button_config_order_price);
        assertEquals("You do not have enough coins for this order. Earn more under Coins.", dialogText());

        tap(likes, R.id.rv_fragment_likes, 0, R.id.button_config_order_price);
        GridView grid = creative.findViewById(R.id.gallery_grid_view);
        View more = creative.findViewById(R.id.user_media_load_more);
        // The gallery first shows 3 photos with a load-more button; after one click there are 5
        // and the button is gone, meaning there is no further page.
        await(() -> grid.getCount() == 3 && more.getVisibility() == View.VISIBLE);
        more.performClick();
        await(() -> grid.getCount() == 5);
        assertEquals(View.GONE, more.getVisibility());

        // Picking a photo that already has a running like order is refused with a dialog, and OK
        // only closes it.
        grid.getChildAt(2).findViewById(R.id.gallery_grid_item_image).performClick();
        assertEquals("This photo already has an active like order.", dialogText());
        answer(DialogInterface.BUTTON_POSITIVE);
        grid.getChildAt(0).findViewById(R.id.gallery_grid_item_image).performClick();
        // Row 0 costs 20 coins for 20 likes; accepting takes 40 to 20, checked on the label and
        // then for user 1.
        assertEquals("Get 20 likes for 20 coins?", dialogText());
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> coins(creative).equals("Coins: 20"));
        assertEquals("Your order will be processed soon.", dialogText());
        assertEquals(Integer.valueOf(20), booster.coins(1));
    }

    @Test
    public void privateAccountIsAskedToGoPublic() throws Exception {
        // Signs in to the private account and first declines going public, so the account must
        // still read as private through the API.
        CreativeActivity creative = openBooster("judy", "secret2");
        tap(show(creative, R.id.nav_creative_likes), R.id.rv_fragment_likes, 0, R.id.button_config_order_price);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> creative.findViewById(R.id.rv_fragment_likes) != null);
        assertTrue(ipaApi().getUserInfo("judy").getUser().getIs_private());

        // The second attempt accepts; the gallery then loads its one photo and the account turns
        // public both in the app's current user and through the API.
        tap(creative.findViewById(R.id.creative_home_main), R.id.rv_fragment_likes, 0, R.id.button_config_order_price);
        await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GridView grid = creative.findViewById(R.id.gallery_grid_view);
        await(() -> grid.getCount() == 1 && !MyApplication.getInstance().getApiClient().getCurrentUser().getIs_private());
        assertEquals(false, ipaApi().getUserInfo("judy").getUser().getIs_private());
    }

    @Test
    public void followOrder() {
        // User 2's balance is set before the booster opens, so the screen loads 100 rather than
        // the starting 40.
        booster.setCoins(2, 100);
        CreativeActivity creative = openBooster("bob", "bobpass1");
        View followers = show(creative, R.id.nav_creative_followers);
        // Row 1 costs more than 100 coins, so it is refused even with the raised balance.
        tap(followers, R.id.rv_fragment_followers, 1, R.id.button_config_order_price);
        assertEquals("You do not have enough coins for this order. Earn more under Coins.", dialogText());

        tap(followers, R.id.rv_fragment_followers, 0, R.id.button_config_order_price);
        // 10 followers cost 40 coins: 100 - 40 = 60.
        assertEquals("Get 10 followers for 40 coins?", dialogText());
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> coins(creative).equals("Coins: 60"));
        assertEquals("Your order will be processed soon.", dialogText());
        assertEquals(Integer.valueOf(60), booster.coins(2));

        // A second follower order while the first is still running is refused and the balance
        // stays at 60.
        tap(followers, R.id.rv_fragment_followers, 0, R.id.button_config_order_price);
        assertEquals("You already have an active follower order. Please wait until it is finished.", dialogText());
        assertEquals(Integer.valueOf(60), booster.coins(2));
    }

    @Test
    public void likeOthersMediaForCoins() throws Exception {
        CreativeActivity creative = openBooster(signIn());
        show(creative, R.id.nav_creative_coins);
        View page = creative.findViewById(R.id.view_the_rest_like);
        // Liking the first offer earns 2 coins (40 to 42), marks the newest item of user 2's feed
        // as liked, and moves the cursor to the next offer.
        awaitOffer(page, R.id.button_like, "bob");
        page.findViewById(R.id.button_like).performClick();
        await(() -> coins(creative).equals("Coins: 42"));
        assertTrue(ipaApi().getUserFeed(2L, null, null).getItems().get(0).getHas_liked());
        awaitOffer(page, R.id.button_like, "judy");

        // Skipping the last offer uses up the list: a dialog says so, the empty view appears and
        // the offer page is hidden.
        page.findViewById(R.id.button_skip).performClick();
        assertEquals("No new pictures to like right now.", dialogText());
        assertEquals(View.VISIBLE, creative.findViewById(R.id.view_no_offers_like).getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        // An hour later Refresh fetches the orders again and the broadcast shows them from the start,
        // past the picture liked here.
        MyApplication.getInstance().likesOrdersFetchTime -= 3600001;
        // 3600001 ms is one hour and one millisecond, so the stored fetch time now lies more than
        // an hour back when Refresh is clicked.
        creative.findViewById(R.id.button_like_refresh).performClick();
        awaitOffer(page, R.id.button_like, "judy");
    }

    @Test
    public void followOthersForCoins() throws Exception {
        CreativeActivity creative = openBooster(signIn());
        show(creative, R.id.nav_creative_coins);
        View page = creative.findViewById(R.id.view_the_rest_follow);
        // Following the first offer earns 4 coins (40 to 44) and raises that account's follower
        // count to 1 through the API.
        awaitOffer(page, R.id.button_follow, "erin");
        page.findViewById(R.id.button_follow).performClick();
        await(() -> coins(creative).equals("Coins: 44"));
        assertEquals(1, ipaApi().getUserInfo("erin").getUser().getFollower_count());
        awaitOffer(page, R.id.button_follow, "frank");

        // Skipping the last account to follow empties the list, as with likes.
        page.findViewById(R.id.button_skip).performClick();
        assertEquals("No new accounts to follow right now.", dialogText());
        assertEquals(View.VISIBLE, creative.findViewById(R.id.view_no_offers_follow).getVisibility());
        // The follower fetch time is moved back the same 3600001 ms, and after Refresh the cursor
        // starts again past the account already followed.
        MyApplication.getInstance().followersOrdersFetchTime -= 3600001;
        creative.findViewById(R.id.button_follow_refresh).performClick();
        awaitOffer(page, R.id.button_follow, "frank");
    }

    @Test
    public void buyCoins() {
        CreativeActivity creative = openBooster(signIn());
        View coins = show(creative, R.id.nav_creative_coins);
        // With the paid flag off the purchase fails: a dialog says so and user 1 keeps 40 coins.
        tap(coins, R.id.rv_iap_offers, 0, R.id.button_iap_price);
        assertEquals("The purchase was not completed.", dialogText());
        assertEquals(Integer.valueOf(40), booster.coins(1));

        Billing.setPaidForTest(true);
        tap(coins, R.id.rv_iap_offers, 0, R.id.button_iap_price);
        // With the paid flag on, the first offer adds 200: 40 + 200 = 240, on screen and for user
        // 1.
        await(() -> coins(creative).equals("Coins: 240"));
        assertEquals(Integer.valueOf(240), booster.coins(1));
    }

    @Test
    public void myOrdersWithProgress() {
        CreativeActivity creative = openBooster(signIn());
        View settings = show(creative, R.id.nav_creative_settings);
        settings.findViewById(R.id.button_like_orders).performClick();
        await(() -> true);
        // The first like order row shows its progress as delivered out of ordered, here 5 of 20.
        View likeOrder = row(settings, R.id.rv_fragment_like_orders, 0);
        assertEquals("5 of 20 delivered", text(likeOrder.findViewById(R.id.tv_like_order_status_progress)));

        // Back leaves the like order list for the settings screen, where the follow orders button
        // is.
        creative.onBackPressed();
        await(() -> true);
        settings.findViewById(R.id.button_follow_orders).performClick();
        await(() -> true);
        View followOrder = row(settings, R.id.rv_fragment_follow_orders, 0);
        // Follow order rows reuse the like order's progress view id, here showing 4 of 10.
        assertEquals("4 of 10 delivered", text(followOrder.findViewById(R.id.tv_like_order_status_progress)));
    }

    @Test
    public void paymentIssueFormIsCheckedThenSent() {
        CreativeActivity creative = openBooster(signIn());
        View screen = show(creative, R.id.nav_creative_settings);
        screen.findViewById(R.id.button_payment_issue).performClick();
        await(() -> true);
        EditText email = creative.findViewById(R.id.et_payment_issue_email);
        EditText orderId = creative.findViewById(R.id.et_payment_issue_order_id);
        View submit = creative.findViewById(R.id.button_payment_issue_submit);
        // An empty email and an order id without the GPA. prefix both get errors from one submit,
        // so every field is checked before anything is sent.
        orderId.setText("1234.5678");
        submit.performClick();
        assertEquals("This field is required", email.getError().toString());
        assertEquals("The order id starts with GPA.", orderId.getError().toString());

        // An email without @ is rejected, while an id starting with GPA. passes and has its error
        // cleared to null.
        email.setText("alice.example.com");
        orderId.setText("GPA.1234-5678");
        submit.performClick();
        assertEquals("This email address is not valid", email.getError().toString());
        assertNull(orderId.getError());

        email.setText("alice@example.com");
        ((EditText) creative.findViewById(R.id.et_payment_issue_message)).setText("Paid but no coins");
        // With all fields valid the form shows a toast, and exactly one feedback entry arrives
        // carrying the order id as typed.
        submit.performClick();
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        await(() -> booster.feedback().size() == 1);
        assertEquals("GPA.1234-5678", booster.feedback().get(0).get("orderId").getAsString());
        // Waits for the settings button to be back, meaning the form closes after sending.
        await(() -> creative.findViewById(R.id.button_payment_issue) != null);
    }

    @Test
    public void rateForCoins() {
        CreativeActivity creative = openBooster(signIn());
        View rate = show(creative, R.id.nav_creative_settings).findViewById(R.id.button_rate_for_coins);
        rate.performClick();
        // Accepting the rate dialog opens the app's store page, read back from the recorded
        // intent.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=se.talmetec.forinst",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The coins are credited only after a delay, so the main looper's clock is moved 2500 ms
        // before the balance is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Rating adds 20 coins: 40 to 60, and the rate button is then hidden.
        await(() -> coins(creative).equals("Coins: 60"));
        assertEquals(View.GONE, rate.getVisibility());
    }

    @Test
    public void watchVideoForCoins() {
        CreativeActivity creative = openBooster(signIn());
        show(creative, R.id.nav_creative_settings).findViewById(R.id.button_watch_video).performClick();
        // Watching a video adds 5 coins: 40 to 45.
        await(() -> coins(creative).equals("Coins: 45"));
        assertEquals(Integer.valueOf(45), booster.coins(1));
    }

    /**
     * The offer cursors skip the user's own orders, and after a new fetch also the media already
     * liked and the accounts already followed here.
     */
    @Test
    public void offersSkipOwnOrdersAndThoseAlreadyDone() {
        // The main screen is kept so the booster can be opened a second time from the same
        // signed-in session.
        MainActivity main = signIn();
        CreativeActivity creative = openBooster(main);
        show(creative, R.id.nav_creative_coins);
        View likePage = creative.findViewById(R.id.view_the_rest_like);
        View followPage = creative.findViewById(R.id.view_the_rest_follow);
        awaitOffer(likePage, R.id.button_like, "bob");
        likePage.findViewById(R.id.button_like).performClick();
        awaitOffer(followPage, R.id.button_follow, "erin");
        followPage.findViewById(R.id.button_follow).performClick();
        // One like and one follow: 40 + 2 + 4 = 46.
        await(() -> coins(creative).equals("Coins: 46"));
        // Both lists used up: what the next visit shows comes from a new fetch, from the start.
        likePage.findViewById(R.id.button_skip).performClick();
        followPage.findViewById(R.id.button_skip).performClick();
        // Tears down the first booster before the second is opened; the @After call then finds the
        // list empty.
        leaveBooster();

        CreativeActivity again = openBooster(main);
        show(again, R.id.nav_creative_coins);
        // The new visit starts both cursors again, yet passes the photo already liked and the
        // account already followed.
        awaitOffer(again.findViewById(R.id.view_the_rest_like), R.id.button_like, "judy");
        awaitOffer(again.findViewById(R.id.view_the_rest_follow), R.id.button_follow, "frank");
    }
}
