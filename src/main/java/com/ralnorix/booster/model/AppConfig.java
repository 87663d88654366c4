/*
 * Holds app settings: an on/off switch, a minimum number of days, purchase offers, follow and like
 * order options, details of the newest release, a redirect flag and video reward settings. Values
 * are read only through getters. Nothing in the class writes the fields, so any field not filled
 * from outside keeps its Java default of false, 0 or null.
 */
package com.ralnorix.booster.model;

import java.util.ArrayList;

/**
 * Model class modeling app config
 */
public class AppConfig {

    private boolean isEnabled;
    private int minDaysToKeepFollowing;
    private ArrayList<IapOffers> iapOffers;
    private ArrayList<ConfigOrder> followOrders;
    private ArrayList<ConfigOrder> likeOrders;
    private LastVersion lastVersion;
    private boolean redirectToBooster;
    private boolean videoAdsEnabled;
    private int coinsPerVideo;

    public boolean isEnabled() {
        return isEnabled;
    }

    public int getMinDaysToKeepFollowing() {
        return minDaysToKeepFollowing;
    }

    /**
     * Returns the stored list itself, not a copy. Changes a caller makes to it are seen by every
     * later reader of this config.
     */
    public ArrayList<IapOffers> getIapOffers() {
        return iapOffers;
    }

    public ArrayList<ConfigOrder> getFollowOrders() {
        return followOrders;
    }

    public ArrayList<ConfigOrder> getLikeOrders() {
        return likeOrders;
    }

    public LastVersion getLastVersion() {
        return lastVersion;
    }

    public boolean isRedirectToBooster() {
        return redirectToBooster;
    }

    public boolean isVideoAdsEnabled() {
        return videoAdsEnabled;
    }

    public int getCoinsPerVideo() {
        return coinsPerVideo;
    }

    @Override
    public String toString() {
        return "AppConfig{" +
                "isEnabled=" + isEnabled +
                ", minDaysToKeepFollowing=" + minDaysToKeepFollowing +
                ", iapOffers=" + iapOffers +
                ", followOrders=" + followOrders +
                ", likeOrders=" + likeOrders +
                ", lastVersion=" + lastVersion +
                '}';
    }
}
