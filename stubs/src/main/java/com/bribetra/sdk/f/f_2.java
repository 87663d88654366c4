// Stand-in for the ad SDK's network listener (obfuscated name kept): only named as a parameter type; no registry serves this SDK.
package com.bribetra.sdk.f;

public interface f_2 {
}
