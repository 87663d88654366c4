/*
 * Shows the settings screen: a toolbar above a framework PreferenceFragment inflated from
 * R.xml.preferences. A tap anywhere on the toolbar, or the home item, goes back. The "licences"
 * entry opens the licence view through IntentHelper, and the "app_version" entry shows the fixed
 * version string "1.0.6".
 */
package se.talmetec.forinst;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import se.talmetec.forinst.util.IntentHelper;

public class PreferencesActivity extends AppCompatActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        final Toolbar toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setOnClickListener(this::onToolbarClick);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.preferences_content, new SettingsFragment())
                .commit();
    }

    private void onToolbarClick(View view) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // After going back for the home item, the call still goes on to the default handling.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            // Both keys must be present in R.xml.preferences, since findPreference returns null
            // for a missing key.
            findPreference("licences").setOnPreferenceClickListener(this::onLicensesClicked);
            findPreference("app_version").setTitle(getString(R.string.preferences_app_version, "1.0.6"));
        }

        private boolean onLicensesClicked(Preference preference) {
            IntentHelper.showLicenses(getActivity());
            // Returning true marks the click as handled.
            return true;
        }
    }
}
