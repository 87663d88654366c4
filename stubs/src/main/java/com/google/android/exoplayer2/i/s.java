// Stand-in for ExoPlayer's Util (obfuscated name kept): only constrainValue; no registry serves this build.
package com.google.android.exoplayer2.i;

public final class s {
    public static int a(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
