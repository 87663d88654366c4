// Stand-in for ExoPlayer's ExtractorInput; no registry serves this build.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

/**
 * Unlike ExoPlayer's ExtractorInput, this interface lacks the overloads skipFully(int, boolean)
 * and advancePeekPosition(int, boolean).
 */
public interface ExtractorInput {
    int read(byte[] target, int offset, int length) throws IOException, InterruptedException;

    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

    void readFully(byte[] target, int offset, int length) throws IOException, InterruptedException;

    int skip(int length) throws IOException, InterruptedException;

    void skipFully(int length) throws IOException, InterruptedException;

    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

    void peekFully(byte[] target, int offset, int length) throws IOException, InterruptedException;

    void advancePeekPosition(int length) throws IOException, InterruptedException;

    void resetPeekPosition();

    long getPeekPosition();

    long getPosition();

    long getLength();
}
