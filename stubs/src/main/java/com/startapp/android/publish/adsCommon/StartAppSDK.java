// Stand-in for the StartApp SDK entry point; no registry serves it. Serves no ads: it records what it was given.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static String appId;
    public static Boolean consent;

    /**
     * Ignores context and returnAds and keeps only the id.
     */
    public static void init(Context context, String id, boolean returnAds) {
        appId = id;
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean given) {
        consent = given;
    }
}
