/*
 * Coordinates the booster screens around a server-side copy of the signed-in user. onCreate makes
 * sure the holder fragment exists, then starts the user load and the like and follow order
 * fetches. When the user answer arrives, it is stored in the holder, the balance is shown and the
 * likes screen opens; navigation is refused until then. Finished ads, placed or successful orders
 * and recorded purchases all lead back to loadUser, and updateCoins also reloads the user whenever
 * the shown balance differs from the held one.
 */
package se.talmetec.forinst;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.dorladex.ipa.library.object.User;
import com.google.gson.JsonObject;
import com.ralnorix.booster.model.ClientUser;
import com.ralnorix.booster.model.GeneralResponse;
import com.ralnorix.booster.model.IapOffers;
import com.ralnorix.booster.tasks.ClientUserTask;
import com.ralnorix.booster.tasks.CoinsTask;
import com.ralnorix.booster.tasks.FollowersOrderDataTask;
import com.ralnorix.booster.tasks.GeneralResponseIapTask;
import com.ralnorix.booster.tasks.LikesOrderDataTask;

import se.talmetec.forinst.fragments.CoinsFragment;
import se.talmetec.forinst.fragments.CreativeSettingsFragment;
import se.talmetec.forinst.fragments.FollowersFragment;
import se.talmetec.forinst.fragments.LikesFragment;
import se.talmetec.forinst.fragments.RetainedUserFragment;
import se.talmetec.forinst.util.IntentHelper;
import stub.billing.Billing;

/**
 * The booster: registers the signed-in user with the booster server, shows the coin balance and
 * hosts the likes, followers, coins and settings screens in creative_home_main.
 */
public class CreativeActivity extends AppCompatActivity {

    public static boolean rewardedVideoMode;

    TextView coinsText;
    /**
     * Shared store of the booster user; navigation and balance comparisons read it.
     */
    RetainedUserFragment userFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creative);
        setSupportActionBar((Toolbar) findViewById(R.id.creative_toolbar));
        coinsText = findViewById(R.id.creative_coins);

        // The user holder is looked up by tag "f3" by the screens that spend coins.
        FragmentManager fm = getSupportFragmentManager();
        // Reusing the fragment found by tag after recreation avoids adding a second holder and
        // keeps any user already set on it.
        userFragment = (RetainedUserFragment) fm.findFragmentByTag("f3");
        if (userFragment == null) {
            userFragment = new RetainedUserFragment();
            // commitNow attaches the holder synchronously, so it is in place before onCreate goes
            // on to start the tasks.
            fm.beginTransaction().add(userFragment, "f3").commitNow();
        }
        BottomNavigationView navigation = findViewById(R.id.creative_bottom_nav);
        navigation.setOnNavigationItemSelectedListener(this::onNavigationItemSelected);

        // The order lists are fetched without waiting for the user answer.
        loadUser();
        fetchLikeOrders();
        fetchFollowOrders();
    }

    /**
     * Registering an already known user returns it with its current balance.
     */
    private void loadUser() {
        // Requires the API session's current user to be set; the pk and username sent to the
        // server come from it.
        User user = MyApplication.getInstance().getApiClient().getCurrentUser();
        new ClientUserTask(this::onUserLoaded, user.getPk(), user.getUsername()).execute();
    }

    /**
     * The first screen opens only once the user is known, since the screens read its coins.
     */
    private void onUserLoaded(ClientUser clientUser) {
        // A null answer means the load failed; the error dialog is shown only while the activity
        // is still live, and a finishing activity ignores the answer in both cases.
        if (clientUser == null || isFinishing()) {
            if (!isFinishing()) {
                IntentHelper.showDialogRes(this, R.string.error_occurred, R.string.error_occurred_try_later);
            }
            return;
        }
        userFragment.setUser(clientUser);
        // If the holder returns the user just set, the balances match and updateCoins starts no
        // further load.
        updateCoins(clientUser.getCoins());
        // The first screen opens only when the container is empty, so later reloads keep whichever
        // screen is showing.
        if (getSupportFragmentManager().findFragmentById(R.id.creative_home_main) == null) {
            // The answer may come after the state is saved; this first screen holds none.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.creative_home_main, new LikesFragment(), "f4").commitAllowingStateLoss();
        }
    }

    private boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false leaves the item unselected while no user has loaded.
        if (userFragment.getUser() == null) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.nav_creative_likes:
                // Tags f4 to f7 let other code find the visible screen, as the order fetches do
                // with f6.
                showScreen(new LikesFragment(), "f4");
                break;
            case R.id.nav_creative_followers:
                showScreen(new FollowersFragment(), "f5");
                break;
            case R.id.nav_creative_coins:
                showScreen(new CoinsFragment(), "f6");
                break;
            case R.id.nav_creative_settings:
                showScreen(new CreativeSettingsFragment(), "f7");
                break;
            default:
                return false;
        }
        return true;
    }

    private void showScreen(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // The whole back stack is cleared first so screens replace each other instead of stacking;
        // the pop is immediate, while the commit runs later.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.creative_home_main, fragment, tag).commit();
    }

    /**
     * A balance that differs from the held user's reloads the user, so coin checks see it.
     */
    public void updateCoins(int coins) {
        coinsText.setText(getString(R.string.coins_balance, coins));
        // Example: a held user with 50 coins and a new balance of 60 shows 60 and triggers a
        // reload, while a balance of 50 only updates the text. With no user held, nothing is
        // reloaded.
        if (userFragment.getUser() != null && userFragment.getUser().getCoins() != coins) {
            loadUser();
        }
    }

    public void onOrderSuccess() {
        loadUser();
    }

    public void onOrderPlaced() {
        loadUser();
    }

    public void onAdFinished() {
        // Only the balance is fetched here; updateCoins reloads the full user if the balance
        // changed.
        new CoinsTask(coins -> {
            if (coins != null && !isFinishing()) {
                updateCoins(coins.getCoins());
            }
        }, MyApplication.getInstance().getApiClient().getCurrentUser().getPk()).execute();
    }

    /**
     * Loads the follow orders, starts their cursor over and tells the offer screens.
     */
    public void fetchFollowOrders() {
        new FollowersOrderDataTask(data -> {
            if (data == null) return;
            MyApplication application = MyApplication.getInstance();
            // The new list replaces the old one, so its index restarts at 0 and the wall-clock
            // fetch time is stamped.
            application.setFollowersOrders(data.getOrders());
            application.followersOrdersFetchTime = System.currentTimeMillis();
            application.followersOrderIndex = 0;
            // The coins screen is notified only if it is currently attached under tag f6.
            CoinsFragment coinsFragment = (CoinsFragment) getSupportFragmentManager().findFragmentByTag("f6");
            if (coinsFragment != null) {
                coinsFragment.sendFollowOrdersBroadcast();
            }
        }).execute();
    }

    public void fetchLikeOrders() {
        // Mirrors fetchFollowOrders for like orders, with their own list, index and fetch time.
        new LikesOrderDataTask(data -> {
            if (data == null) return;
            MyApplication application = MyApplication.getInstance();
            application.setLikesOrders(data.getOrders());
            application.likesOrdersFetchTime = System.currentTimeMillis();
            application.likesOrderIndex = 0;
            CoinsFragment coinsFragment = (CoinsFragment) getSupportFragmentManager().findFragmentByTag("f6");
            if (coinsFragment != null) {
                coinsFragment.sendLikeOrdersBroadcast();
            }
        }).execute();
    }

    /**
     * The store is asked first; only a paid purchase is recorded with the booster server.
     */
    public void buyOffer(IapOffers offer) {
        // The store purchase is made by offer title and yields the order id sent below.
        String orderId = Billing.purchase(this, offer.getTitle());
        if (orderId == null) {
            IntentHelper.showDialogRes(this, R.string.failure, R.string.purchase_not_completed);
            return;
        }
        User user = MyApplication.getInstance().getApiClient().getCurrentUser();
        // The body is one JSON object holding userId, username, orderId, title and price.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", user.getPk());
        jsonObject.addProperty("username", user.getUsername());
        jsonObject.addProperty("orderId", orderId);
        jsonObject.addProperty("title", offer.getTitle());
        jsonObject.addProperty("price", offer.getPrice());
        new GeneralResponseIapTask(this::onPurchaseRecorded, jsonObject.toString()).execute();
    }

    private void onPurchaseRecorded(GeneralResponse response) {
        // A failed or refused record leaves the shown balance unchanged, and no error is
        // displayed.
        if (response != null && response.isSuccess()) {
            loadUser();
        }
    }
}
