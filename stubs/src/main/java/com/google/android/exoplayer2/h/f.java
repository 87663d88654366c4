// Stand-in for ExoPlayer's DataSource (obfuscated name kept): only the read call; no registry serves this build.
package com.google.android.exoplayer2.h;

public interface f {
    // Reads up to length bytes into buffer at offset; returns the count read, or -1 at end of input.
    int a(byte[] buffer, int offset, int length) throws c_2.a_2, e_2.a_2, o.a_2, q.c_2;
}
