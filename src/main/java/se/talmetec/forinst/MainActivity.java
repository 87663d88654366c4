/*
 * Hosts the signed-in screen: a toolbar with a drawer toggle, a navigation drawer whose items lead
 * to rating, terms, settings, sharing, contact and logout, and a container seeded with
 * MainFragment under the tag "f1". The drawer icon and the Back key both depend on the fragment
 * currently in R.id.fragment_home, through the Marker and Checkable interfaces. refreshNavHeader
 * reads the current user from the session in MyApplication, which LoginActivity fills before
 * starting this activity. logout deletes the "k1" and "k2" credentials so LoginActivity stops
 * signing in by itself.
 */
package se.talmetec.forinst;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorladex.ipa.library.object.User;
import com.dorladex.ipa.library.session.AccountSession;
import com.squareup.picasso.Picasso;

import se.talmetec.forinst.fragments.MainFragment;
import se.talmetec.forinst.util.Checkable;
import se.talmetec.forinst.util.CircleTransform;
import se.talmetec.forinst.util.IntentHelper;
import se.talmetec.forinst.util.Marker;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "MainActivity";
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    View coordinatorView;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        coordinatorView = findViewById(R.id.main_coordinator);
        prefs = IntentHelper.getSettings(getApplicationContext());

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle( this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // This listener only receives taps while the drawer indicator is off (see
        // onPrepareOptionsMenu), and then routes them to onBackPressed instead of opening the
        // drawer.
        drawerToggle.setToolbarNavigationClickListener(this::onNavigationClick);
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        drawerToggle.syncState();
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new MainFragment();
        // Runs on every onCreate, so each creation of the activity installs a new MainFragment in
        // the container.
        transaction.replace(R.id.fragment_home, fragment, "f1");
        transaction.commit();
        // The header is filled here once; nothing else in this class refreshes it.
        refreshNavHeader();
    }

    private void onNavigationClick(View view) {
        this.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        Fragment homeFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_home);
        // A fragment that implements Marker gets the back arrow instead of the drawer icon; this
        // is worked out each time the options menu is prepared.
        drawerToggle.setDrawerIndicatorEnabled(!(homeFragment instanceof Marker));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        // Built for every item, although only the terms and settings entries pass it on.
        final ActivityOptionsCompat transition = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.hold);
        switch (item.getItemId()) {
            case R.id.nav_rate:
                showRatingDialog();
                break;
            case R.id.nav_privacy_terms:
                ActivityCompat.startActivity(this, new Intent(this, TermsAndPrivacyActivity.class), transition.toBundle());
                break;
            case R.id.nav_settings:
                ActivityCompat.startActivity(this, new Intent(this, PreferencesActivity.class), transition.toBundle());
                break;
            case R.id.nav_share:
                IntentHelper.shareApp(this);
                break;
            case R.id.nav_contact:
                IntentHelper.sendFeedbackEmail(this);
                break;
            case R.id.nav_logout:
                logout();
                break;
            default:
        }
        // The drawer closes for every item, unknown ones included, and returning true marks the
        // item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; next, a Checkable fragment whose isChecked is true
        // swallows the key; only otherwise does the default Back run.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_home);
            if (fragment instanceof Checkable) {
                if (((Checkable) fragment).isChecked()) {
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    public void refreshNavHeader() {
        final AccountSession apiClient = MyApplication.getInstance().getApiClient();

        // Each level is null-checked; with no session, no user, no header or no navigation view
        // the header keeps its layout defaults.
        if (apiClient != null) {
            final User user = apiClient.getCurrentUser();

            if (user != null) {
                final NavigationView navigationView = findViewById(R.id.nav_view);
                if (navigationView != null) {
                    View header = navigationView.getHeaderView(0);
                    if (header != null) {
                        ImageView userImage = header.findViewById(R.id.nav_header_image);
                        // Picasso loads the picture in the background and crops it with
                        // CircleTransform before placing it in the header image.
                        Picasso.get()
                                .load(user.getProfile_pic_url())
                                .transform(new CircleTransform())
                                .into(userImage);

                        TextView userName = header.findViewById(R.id.nav_header_username);
                        userName.setText(user.getUsername());

                        TextView userFullName = header.findViewById(R.id.nav_header_full_name);
                        userFullName.setText(user.getFull_name());
                    }
                }
            }
        }

    }

    /**
     * Acts only when prefs is loaded: both credential keys go in separate edits, LoginActivity
     * starts and this activity finishes. The session and the lists in MyApplication are left as
     * they are.
     */
    public void logout() {
        if (prefs != null) {
            prefs.getString("k1", "");
            prefs.edit().remove("k1").apply();
            prefs.edit().remove("k2").apply();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    public void showRatingDialog() {
        // The dialog only appears when the activity isn't finishing and IntentHelper.isAppRunning
        // reports true.
        if (!isFinishing() && IntentHelper.isAppRunning(getApplicationContext())) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Support Developer");
            dialog.setMessage("Did you like the application?\nSupport by giving 5 stars or leave a feedback!");
            dialog.setCancelable(true);
            dialog.setPositiveButton("Yes, 5 stars!", this::onRatePositive);
            dialog.setNeutralButton("Later!", MainActivity::onRateLater);
            dialog.setNegativeButton("No, feedback!", this::onFeedbackClicked);

            AlertDialog alert = dialog.create();
            alert.show();
        }
    }

    private void onRatePositive(DialogInterface dialogInterface, int i) {
        // The dialog is cancelled before the store listing opens.
        dialogInterface.cancel();
        this.openStoreListing();
    }

    private static void onRateLater(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    private void onFeedbackClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        IntentHelper.sendFeedbackEmail(this);
    }

    public void openStoreListing() {
        // "k7" is written before either intent starts, so it is set even when opening the store
        // fails.
        this.prefs.edit().putBoolean("k7", true).apply();
        try {
            // The market scheme is tried first; if no app handles it, the resulting
            // ActivityNotFoundException falls back to the web listing, whose own failure is not
            // caught.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=se.talmetec.forinst")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=se.talmetec.forinst")));
        }
    }
}
