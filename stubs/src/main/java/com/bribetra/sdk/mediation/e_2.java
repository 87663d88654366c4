// Stand-in for the ad SDK's base of a network's parsed config (obfuscated name kept); no registry serves this SDK.
package com.bribetra.sdk.mediation;

import org.json.JSONObject;

public abstract class e_2 {
    protected e_2(JSONObject medConf) {
    }

    // The network's name.
    protected abstract String a();
}
