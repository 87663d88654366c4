/*
 * Robolectric tests of the main screen's drawer items: the rate dialog, the FAQ, terms and privacy
 * pages, settings with the version and licence list, share and contact choosers, and logout. Items
 * are chosen by calling onNavigationItemSelected with the menu item, and results are read from the
 * intents the shadow application records, since Robolectric records started activities rather than
 * running them; screens that are needed are then built from those intents. home waits for the
 * first fetch and clears the recorded intents, so started() returns only what the test's own
 * actions start. The page test also fetches each served page over HTTP to check that it is really
 * there.
 */
package se.talmetec.forinst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;

import com.mikepenz.aboutlibraries.ui.LibsActivity;
import com.mikepenz.aboutlibraries.ui.item.LibraryItem;
import com.mikepenz.fastadapter.FastAdapter;
import com.ralnorix.booster.api.ApiClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import se.talmetec.forinst.util.IntentHelper;

public class DrawerTest extends AppTestBase {

    /** Signs in and lets the home screen finish its first fetch. */
    private static MainActivity home() {
        MainActivity main = signIn();
        // Three mutual followers mean the first fetch is done, so no intent or dialog from loading
        // can mix with the test's own.
        await(() -> MyApplication.getInstance().getMutualFollowers().size() == 3);
        // Drops intents recorded during sign-in so started() sees only those the test causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** Chooses the drawer's item, as the NavigationView passes it to its listener. */
    private static void choose(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the listener with the menu item directly, so the drawer never needs to be opened.
        main.onNavigationItemSelected(nav.getMenu().findItem(itemId));
    }

    private static Intent started() {
        // getNextStartedActivity returns and removes the oldest recorded intent, or null when none
        // is left, so each call reads the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Chooses "rate" and clicks the dialog's button; the dialog runs its listeners on the looper. */
    private static void rate(MainActivity main, int button) {
        choose(main, R.id.nav_rate);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Waits for the dialog to close so its button listener has run before the caller checks
        // what it started.
        await(() -> !dialog.isShowing());
    }

    /** The chooser's inner intent, after checking the chooser itself. */
    private static Intent chooserTarget(String action) {
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real intent in EXTRA_INTENT; its action is checked before it is
        // returned.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    @Test
    public void rateDialogOpensStoreOrMailOrCloses() {
        MainActivity main = home();
        rate(main, DialogInterface.BUTTON_POSITIVE);
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=se.talmetec.forinst", store.getDataString());
        // The positive answer also stores true under "k7" in the app's settings.
        assertTrue(IntentHelper.getSettings(main).getBoolean("k7", false));

        rate(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("mailto", chooserTarget(Intent.ACTION_SENDTO).getScheme());

        rate(main, DialogInterface.BUTTON_NEUTRAL);
        // The neutral answer only closes the dialog, so nothing is started.
        assertNull(started());
    }

    @Test
    public void privacyTermsAndFaqTabsLoadTheServedPages() throws Exception {
        LoginActivity login = launch();
        login.findViewById(R.id.dialog_login_terms_and_conditions).performClick();
        Intent link = started();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link on the login screen opens the privacy page through a view intent, before any
        // sign-in.
        assertTrue(link.getDataString().contains("/privacy"));
        fillLogin(login, "alice", "secret1", true);
        login.findViewById(R.id.email_sign_in_button).performClick();
        choose(next(MainActivity.class), R.id.nav_privacy_terms);
        TermsAndPrivacyActivity pages = next(TermsAndPrivacyActivity.class);

        TabLayout tabs = pages.findViewById(R.id.activity_privacy_tab_layout);
        ViewPager pager = pages.findViewById(R.id.activity_privacy_view_pager);
        String[] titles = {"FAQ", "Terms of use", "Privacy policy"};
        String[] files = {"FAQ", "terms", "privacy"};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            await(() -> true);
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so the
            // tab's fragment is found by that tag once selecting the tab has settled.
            WebView web = pages.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + i)
                    .getView().findViewById(R.id.fragment_web_view);
            String url = shadowOf(web).getLastLoadedUrl();
            // Each tab loads its own file from the API base url, FAQ, terms and privacy, as .html.
            assertEquals(ApiClient.baseUrl + "/" + files[i] + ".html", url);
            // The page is fetched for real to check that the server answers 200 with an h1
            // heading.
            HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, get.getResponseCode());
            try (InputStream in = get.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>"));
            }
        }
    }

    @Test
    public void settingsShowVersionAndOpenTheLicences() {
        choose(home(), R.id.nav_settings);
        PreferencesActivity settings = next(PreferencesActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.preferences_content);
        assertEquals("Version 1.0.6", fragment.findPreference("app_version").getTitle().toString());

        ListView list = fragment.getView().findViewById(android.R.id.list);
        // The preference's order is used as its list position, which holds while each preference
        // fills one list row in order.
        int position = fragment.findPreference("licences").getOrder();
        // performItemClick with a null view still reaches the list's click listener, which opens
        // the licence screen.
        list.performItemClick(null, position, position);
        Intent intent = started();
        assertEquals(LibsActivity.class.getName(), intent.getComponent().getClassName());
        LibsActivity libs = Robolectric.buildActivity(LibsActivity.class, intent).setup().get();
        RecyclerView cards = libs.findViewById(com.mikepenz.aboutlibraries.R.id.cardListView);
        // A loader entry stands in the list until the library's AsyncTask has read the definitions.
        FastAdapter<?> entries = (FastAdapter<?>) cards.getAdapter();
        // Waits until the first entry is a real library, so every entry after it can be cast to
        // LibraryItem.
        await(() -> entries.getItemCount() > 0 && entries.getItem(0) instanceof LibraryItem);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < entries.getItemCount(); i++) {
            names.add(((LibraryItem) entries.getItem(i)).library.getLibraryName());
        }
        // The names found are the failure message, so a missing library can be seen in the list.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("OkHttp", "okio", "Gson", "Picasso",
                "Support AppCompat v7", "Support Design", "Support RecyclerView v7")));
    }

    @Test
    public void shareAndContactOpenChoosers() {
        MainActivity main = home();
        choose(main, R.id.nav_share);
        Intent share = chooserTarget(Intent.ACTION_SEND);
        // Sharing sends plain text containing the app's store link.
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=se.talmetec.forinst"));

        choose(main, R.id.nav_contact);
        Intent mail = chooserTarget(Intent.ACTION_SENDTO);
        assertEquals("mailto", mail.getScheme());
        // The recipient is the scheme-specific part of the mailto data.
        assertEquals("contact@mail.example", mail.getData().getSchemeSpecificPart());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail body begins with a device line built from the Build fields and an app line with
        // version name and code.
        assertTrue(text, text.startsWith("Device: " + Build.MANUFACTURER + " (" + Build.MODEL + "): "
                + Build.VERSION.RELEASE + "\nApp: Version 1.0.6 (8)\n"));
    }

    @Test
    public void logoutForgetsCredentialsAndStaysSignedOut() {
        MainActivity main = home();
        SharedPreferences prefs = IntentHelper.getSettings(main);
        // Both keys are present after sign-in, and logout removes both.
        assertTrue(prefs.contains("k1") && prefs.contains("k2"));
        choose(main, R.id.nav_logout);
        assertFalse(prefs.contains("k1"));
        assertFalse(prefs.contains("k2"));
        // Logout starts the login screen and finishes the main screen.
        next(LoginActivity.class);
        assertTrue(main.isFinishing());

        // A new login screen shows no progress dialog and starts nothing, so no sign-in is begun
        // without the removed keys.
        LoginActivity login = launch();
        assertNull(login.progressDialog);
        await(() -> true);
        assertNull(started());
    }
}
