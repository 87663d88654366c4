/*
 * Hosts three tabs titled like, follow and buy, backed by a ViewPager whose pages come from
 * TabPagerAdapter on the child fragment manager. onCreateView only inflates the layout and finds
 * the two views. onViewCreated then calls setup, which links tab taps and page swipes in both
 * directions, so both views must exist before setup runs. The two broadcast methods send local
 * intents with no data, using the action strings that the like and follow offer screens register
 * for; those screens then show their next order.
 */
package se.talmetec.forinst.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.talmetec.forinst.R;
import se.talmetec.forinst.adapter.TabPagerAdapter;

public class CoinsFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coins, container, false);

        tabLayout = view.findViewById(R.id.coins_tab_layout);
        viewPager = view.findViewById(R.id.coins_viewpager);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setup();
    }


    public void setup(){
        setupTabs();
    }

    private void setupTabs() {
        // A tap on a tab moves the pager to the same index. The page-change listener added below
        // moves the tab when the user swipes, so the two stay in step. Unselect and reselect do
        // nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tab positions go straight to setCurrentItem, so the adapter's page order decides which
        // page each title opens. Adding the tabs in a different order would pair titles with the
        // wrong pages.
        addTab(tabLayout, R.string.like);
        addTab(tabLayout, R.string.follow);
        addTab(tabLayout, R.string.buy);

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabPagerAdapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // With three pages and a limit of 2, the other two pages stay created from any position.
        // The offer pages therefore keep their state and broadcast receivers while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    private void addTab(TabLayout tabLayout, int titleResId){
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(titleResId);
        tabLayout.addTab(tab);
    }


    public void sendFollowOrdersBroadcast(){
        // Nothing is sent while the fragment is detached, because LocalBroadcastManager needs a
        // context.
        if(getContext() == null) return;
        Intent intent = new Intent("followOrdersReceived");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public void sendLikeOrdersBroadcast(){
        // Same guard as above: without a context the broadcast is skipped.
        if(getContext() == null) return;
        Intent intent = new Intent("likeOrdersReceived");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
