// Stand-in for the ad SDK's user consent status (obfuscated name kept); no registry serves this SDK.
package com.bribetra.sdk.f.e;

public enum d_2 {
    ACCEPTED, DECLINED, UNKNOWN
}
