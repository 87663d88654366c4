// Stand-in for the ad SDK's deferred network init (obfuscated name kept); no registry serves this SDK.
package com.bribetra.sdk.mediation;

public class c_2 {
    private Runnable init;

    public c_2(Runnable init) {
        this.init = init;
    }

    // Runs the init the first time only.
    public void a() {
        Runnable r = init;
        init = null;
        if (r != null) {
            r.run();
        }
    }
}
