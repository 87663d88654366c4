// Stand-in for the ad SDK's banner view type (obfuscated name kept): only named as a return type; no registry serves this SDK.
package com.bribetra.sdk.mediation.x;

public class a_2 {
}
