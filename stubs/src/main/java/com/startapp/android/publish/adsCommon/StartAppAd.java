// Stand-in for StartApp's ad class; no registry serves it. Serves no ads: it records what was turned off.
package com.startapp.android.publish.adsCommon;

public class StartAppAd {
    public static boolean splashDisabled, autoInterstitialDisabled;

    public static void disableSplash() {
        splashDisabled = true;
    }

    public static void disableAutoInterstitial() {
        autoInterstitialDisabled = true;
    }
}
