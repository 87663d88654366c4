// Stand-in for the ad SDK's rewarded-video calls (obfuscated names kept); no registry serves this SDK.
// No ads and no network: a requested video is there at once, and showing it reports it watched to the end.
package com.bribetra.sdk;

import android.app.Activity;

public final class a_2 {
    static d_2 listener;
    static boolean ready;

    public static final class b_2 {
        public static void a(d_2 l) {
            listener = l;
        }

        // Requests a video and plays it once there, if a listener waits for it.
        public static void a(Activity activity) {
            ready = true;
            if (listener != null) {
                a_3.c(activity);
            }
        }
    }

    public static final class a_3 {
        public static boolean b(Activity activity) {
            return ready;
        }

        public static void c(Activity activity) {
            if (ready && listener != null) {
                listener.a();
            }
        }
    }
}
