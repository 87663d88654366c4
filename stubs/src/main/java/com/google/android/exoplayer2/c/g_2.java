// Stand-in for ExoPlayer's ExtractorInput (obfuscated name kept); no registry serves this build.
package com.google.android.exoplayer2.c;

import java.io.IOException;

public interface g_2 {
    int a(byte[] target, int offset, int length) throws IOException, InterruptedException;

    boolean a(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

    void b(byte[] target, int offset, int length) throws IOException, InterruptedException;

    int a(int length) throws IOException, InterruptedException;

    void b(int length) throws IOException, InterruptedException;

    boolean b(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

    void c(byte[] target, int offset, int length) throws IOException, InterruptedException;

    void c(int length) throws IOException, InterruptedException;

    void a();

    long b();

    long c();

    long d();
}
