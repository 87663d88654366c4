// Stand-in for the ad SDK's configuration exception (obfuscated name kept); no registry serves this SDK.
package com.bribetra.sdk.c.b;

public class b_2 extends Exception {
    public b_2(String network, Throwable cause) {
        super(network, cause);
    }
}
