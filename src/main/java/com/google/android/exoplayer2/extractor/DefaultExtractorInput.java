package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.EOFException;
import java.util.Arrays;

/**
 * Bytes 0 to peekBufferLength of peekBuffer are peeked but not yet consumed, and
 * peekBufferPosition is the peek position within them. Reads and skips take peeked bytes first,
 * and only they move position, so the peek position is position + peekBufferPosition.
 */
public final class DefaultExtractorInput implements ExtractorInput {

    // data source the input reads from
    private final DataSource dataSource;
    // total stream length
    private final long streamLength;

    // current read position in the stream
    private long position;
    // peek buffer
    private byte[] peekBuffer;
    // current peek position within the buffer
    private int peekBufferPosition;
    // number of valid bytes in the peek buffer
    private int peekBufferLength;

    // scratch space used when skipping bytes
    private static final byte[] SCRATCH_SPACE = new byte[4096];

    public DefaultExtractorInput(DataSource dataSource, long position, long streamLength) {
        this.dataSource = dataSource;
        this.position = position;
        this.streamLength = streamLength;
        // Starts at 64 KiB and is grown on demand by ensureSpaceForPeek(int).
        peekBuffer = new byte[64 * 1024];
    }

    @Override
    public int read(byte[] target, int offset, int length)
            throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException,
            HttpDataSource.HttpDataSourceException, EOFException, InterruptedException {
        int bytesRead = readFromPeekBuffer(target, offset, length);
        // Nothing is peeked, so this reads once from the source. It never mixes peeked and source
        // bytes in one call, and returns -1 at end of input.
        if (bytesRead == 0) {
            bytesRead = readFromDataSource(target, offset, length, 0, true);
        }
        commitBytesRead(bytesRead);
        return bytesRead;
    }

    @Override
    public boolean readFully(byte[] target, int offset, int length,
                                     boolean allowEndOfInput) throws AssetDataSource.AssetDataSourceException,
            ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, EOFException,
            InterruptedException {
        int remaining = length;
        int bytesRead = readFromPeekBuffer(target, offset, remaining);
        // End of input before any byte gives false; end of input part way through throws
        // EOFException.
        while (bytesRead < remaining && bytesRead != -1) {
            bytesRead = readFromDataSource(target, offset, remaining, bytesRead,
                    allowEndOfInput);
        }
        commitBytesRead(bytesRead);
        return bytesRead != -1;
    }

    @Override
    public void readFully(byte[] target, int offset, int length)
            throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException,
            HttpDataSource.HttpDataSourceException, EOFException, InterruptedException {
        readFully(target, offset, length, false);
    }

    @Override
    public int skip(int length) throws AssetDataSource.AssetDataSourceException,
            ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, EOFException, InterruptedException {
        int bytesSkipped = skipFromPeekBuffer(length);
        if (bytesSkipped == 0) {
            // At most SCRATCH_SPACE.length bytes are read into the scratch array, and they are discarded.
            bytesSkipped = readFromDataSource(SCRATCH_SPACE, 0,
                    Math.min(length, SCRATCH_SPACE.length), 0, true);
        }
        commitBytesRead(bytesSkipped);
        return bytesSkipped;
    }

    public boolean skipFully(int length,
                                     boolean allowEndOfInput) throws AssetDataSource.AssetDataSourceException,
            ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, EOFException,
            InterruptedException {
        int remaining = length;
        int bytesSkipped = skipFromPeekBuffer(remaining);
        while (bytesSkipped < remaining && bytesSkipped != -1) {
            int minRequiredCapacity = Math.min(remaining,
                    SCRATCH_SPACE.length + bytesSkipped);
            // The offset -bytesSkipped cancels the offset + bytesAlreadyRead added inside readFromDataSource(...),
            // so every read lands at SCRATCH_SPACE[0]. For example, with 1000 skipped and 10000 wanted, the
            // length is min(10000, 5096) and 4096 bytes are read.
            bytesSkipped = readFromDataSource(SCRATCH_SPACE, -bytesSkipped,
                    minRequiredCapacity, bytesSkipped, allowEndOfInput);
        }
        commitBytesRead(bytesSkipped);
        return bytesSkipped != -1;
    }


    @Override
    public void skipFully(int length) throws AssetDataSource.AssetDataSourceException,
            ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, EOFException, InterruptedException {
        skipFully(length, false);
    }


    @Override
    public boolean peekFully(byte[] target, int offset, int length,
                                     boolean allowEndOfInput) throws AssetDataSource.AssetDataSourceException,
            ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, EOFException,
            InterruptedException {
        if (!advancePeekPosition(length, allowEndOfInput)) {
            return false;
        }
        // After the advance, the requested bytes end at peekBufferPosition.
        System.arraycopy(peekBuffer, peekBufferPosition - length, target,
                offset, length);
        return true;
    }


    @Override
    public void peekFully(byte[] target, int offset, int length)
            throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException,
            HttpDataSource.HttpDataSourceException, EOFException, InterruptedException {
        peekFully(target, offset, length, false);
    }


    // Advances the peek position, reading from the source as needed to fill the peek buffer.
    public boolean advancePeekPosition(int length,
                                                   boolean allowEndOfInput) throws AssetDataSource.AssetDataSourceException,
            ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, EOFException,
            InterruptedException {
        ensureSpaceForPeek(length);
        int remaining = length;
        // Bytes already peeked past peekBufferPosition are reused; only the rest come from the source.
        int bytesPeeked = Math.min(peekBufferLength - peekBufferPosition, remaining);
        while (bytesPeeked < remaining) {
            bytesPeeked = readFromDataSource(peekBuffer, peekBufferPosition, length, bytesPeeked,
                    allowEndOfInput);
            if (bytesPeeked == -1) {
                return false;
            }
        }
        peekBufferPosition += length;
        // Advancing inside already peeked data keeps the bytes buffered beyond peekBufferPosition.
        peekBufferLength = Math.max(peekBufferLength, peekBufferPosition);
        return true;
    }


    @Override
    public void advancePeekPosition(int length) throws AssetDataSource.AssetDataSourceException,
            ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, EOFException, InterruptedException {
        advancePeekPosition(length, false);
    }

    @Override
    public void resetPeekPosition() {
        // Peeked bytes stay buffered and are returned by later reads.
        peekBufferPosition = 0;
    }

    @Override
    public long getPeekPosition() {
        return position + peekBufferPosition;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getLength() {
        return streamLength;
    }

    // Grows the peek buffer so that it can hold the given number of further bytes.
    private void ensureSpaceForPeek(int length) {
        int requiredLength = peekBufferPosition + length;
        if (requiredLength > peekBuffer.length) {
            // The arguments are double the current size, required + 64 KiB and required + 512 KiB.
            // For example, with length 65536 and required 70000 they are 131072, 135536 and
            // 594288.
            int newCapacity = Util.constrainValue(peekBuffer.length * 2, 65536 + requiredLength,
                    requiredLength + 524288);
            peekBuffer = Arrays.copyOf(peekBuffer, newCapacity);
        }
    }

    // Skips bytes already held in the peek buffer.
    private int skipFromPeekBuffer(int length) {
        int bytesSkipped = Math.min(peekBufferLength, length);
        updatePeekBuffer(bytesSkipped);
        return bytesSkipped;
    }

    // Reads bytes already held in the peek buffer.
    private int readFromPeekBuffer(byte[] target, int offset, int length) {
        // Returns 0 so that the caller falls back to the source.
        if (peekBufferLength == 0) {
            return 0;
        }
        int peekBytes = Math.min(peekBufferLength, length);
        // Copies from index 0, which is the current read position, not the peek position peekBufferPosition.
        System.arraycopy(peekBuffer, 0, target, offset, peekBytes);
        updatePeekBuffer(peekBytes);
        return peekBytes;
    }

    // Drops consumed bytes from the front of the peek buffer, shrinking it if it is much too large.
    private void updatePeekBuffer(int bytesConsumed) {
        peekBufferLength -= bytesConsumed;
        // Consuming bytes resets the peek position.
        peekBufferPosition = 0;
        byte[] newPeekBuffer = peekBuffer;
        // Shrinks to peekBufferLength + 64 KiB once more than 512 KiB would sit unused.
        if (peekBufferLength < peekBuffer.length - 524288) {
            newPeekBuffer = new byte[peekBufferLength + 65536];
        }
        System.arraycopy(peekBuffer, bytesConsumed, newPeekBuffer, 0,
                peekBufferLength);
        peekBuffer = newPeekBuffer;
    }

    // Reads from the data source; returns -1 only at end of input when allowed.
    private int readFromDataSource(byte[] target, int offset, int length,
                               int bytesAlreadyRead, boolean allowEndOfInput)
            throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException,
            FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, EOFException, InterruptedException {
        // Checked before every source read, so long read loops can be cancelled.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        int bytesRead = dataSource.read(target, offset + bytesAlreadyRead,
                length - bytesAlreadyRead);
        if (bytesRead == -1) {
            // Returns -1 only when this request has read nothing and end of input is allowed.
            if (bytesAlreadyRead == 0 && allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        return bytesAlreadyRead + bytesRead;
    }

    private void commitBytesRead(int bytesRead) {
        // A result of -1 leaves the read position unchanged.
        if (bytesRead != -1) {
            position += bytesRead;
        }
    }

}
