/*
 * Shows three tabs, FAQ, terms and privacy, each a WebViewFragment that loads a page from
 * ApiClient.baseUrl. Tabs and pager keep each other in step: the tab listener moves the pager and
 * the pager's page listener selects the matching tab. The adapter passes each tab position 0, 1 or
 * 2 as "key_type_menu", and that number picks the page. Any "k3" extra on the starting intent
 * opens the terms tab.
 */
package se.talmetec.forinst;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralnorix.booster.api.ApiClient;

public class TermsAndPrivacyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_and_terms);
        Toolbar toolbar = findViewById(R.id.activity_privacy_toolbar);
        toolbar.setTitle(getString(R.string.nav_menu_privacy_terms_faq));
        toolbar.setOnClickListener(this::onToolbarClick);
        setupTabs();
    }

    private void onToolbarClick(View view) {
        onBackPressed();
    }

    private void setupTabs() {
        // Position 1 is the terms tab, matching the order of the addTab calls below.
        final int terms_privacy = 1;
        TabLayout tabLayout = findViewById(R.id.activity_privacy_tab_layout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager is looked up again on each tab selection.
                ViewPager viewPager = findViewById(R.id.activity_privacy_view_pager);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The order of these tabs has to match the positions 0 to 2 handled in WebViewFragment.
        addTab(tabLayout, R.string.nav_menu_faq);
        addTab(tabLayout, R.string.terms_of_use);
        addTab(tabLayout, R.string.privacy_policy);
        final ViewPager viewPager = findViewById(R.id.activity_privacy_view_pager);
        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Only the presence of the extra counts; its value is never read. The move to the terms
        // tab scrolls smoothly.
        if (getIntent().getStringExtra("k3") != null) {
            viewPager.setCurrentItem(terms_privacy, true);
        }
    }

    private void addTab(TabLayout tabLayout, int title) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(title);
        tabLayout.addTab(tab);
    }

    /**
     * Shows the FAQ, terms or privacy page loaded from the server.
     */
    public static class WebViewFragment extends Fragment {
        private int pageType;

        @Override
        public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            View myFragmentView = inflater.inflate(R.layout.fragment_webview, container, false);
            WebView webView = myFragmentView.findViewById(R.id.fragment_web_view);
            Bundle bundle = getArguments();
            // With no arguments the view is returned with its web view left empty.
            if (bundle == null) {
                return myFragmentView;
            }
            pageType = bundle.getInt("key_type_menu");
            if (webView != null) {
                switch (pageType) {
                    case 0:
                        webView.loadUrl(ApiClient.baseUrl + "/FAQ.html");
                        break;
                    case 1:
                        webView.loadUrl(ApiClient.baseUrl + "/terms.html");
                        break;
                    case 2:
                        webView.loadUrl(ApiClient.baseUrl + "/privacy.html");
                        break;
                    // Any position outside 0 to 2 falls back to the terms page.
                    default:
                        webView.loadUrl(ApiClient.baseUrl + "/terms.html");
                }
            }
            return myFragmentView;
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        TabPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            final Bundle args = new Bundle();
            args.putInt("key_type_menu", position);
            final Fragment fragment = new WebViewFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Has to stay 3 to match the three tabs and the three page cases.
            return 3;
        }
    }
}
