/*
 * Supplies the pager's pages for like offers, follow offers and in-app purchase offers, in the
 * order the TabType constants are declared. getCount and getItem both read that enum, so adding,
 * removing or reordering a constant changes the tab count and tab order together. Each getItem
 * call builds a new fragment.
 */
package se.talmetec.forinst.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import se.talmetec.forinst.fragments.FollowOfferFragment;
import se.talmetec.forinst.fragments.IapOffersFragment;
import se.talmetec.forinst.fragments.LikeOfferFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The declaration order of these constants sets the tab order: index 0 is LIKE, 1 is FOLLOW
     * and 2 is IAP.
     */
    private enum TabType {
        LIKE,
        FOLLOW,
        IAP,
    }

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException here, before the switch
        // is reached.
        TabType fragmentToShow = TabType.values()[position];

        Fragment fragment;

        switch (fragmentToShow) {
            case LIKE:
                fragment = new LikeOfferFragment();
                break;

            case FOLLOW:
                fragment = new FollowOfferFragment();
                break;

            case IAP:
                fragment = new IapOffersFragment();
                break;

            // No case reaches this branch, since all three constants have cases; it makes sure
            // fragment is always assigned, which Java requires before the return.
            default:
                fragment = new LikeOfferFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return TabType.values().length;
    }
}
