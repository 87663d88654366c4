// Stand-in for the ad SDK's rewarded-video listener (obfuscated name kept); no registry serves this SDK.
package com.bribetra.sdk;

public interface d_2 {
    // The video was watched to the end.
    void a();

    // The video was closed early.
    void b();

    // The video failed, with the reason.
    void a(String error);
}
