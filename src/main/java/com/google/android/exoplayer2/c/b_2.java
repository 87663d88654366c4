package com.google.android.exoplayer2.c;

import com.google.android.exoplayer2.h.f;
import com.google.android.exoplayer2.h.o;
import com.google.android.exoplayer2.h.q;
import com.google.android.exoplayer2.i.s;

import java.io.EOFException;
import java.util.Arrays;

/**
 * Bytes 0 to g of e are peeked but not yet consumed, and f is the peek position within them. Reads
 * and skips take peeked bytes first, and only they move d, so the peek position is d + f.
 */
public final class b_2 implements g_2 {

    // data source the input reads from
    private final f b;
    // total stream length
    private final long c;

    // current read position in the stream
    private long d;
    // peek buffer
    private byte[] e;
    // current peek position within the buffer
    private int f;
    // number of valid bytes in the peek buffer
    private int g;

    // scratch space used when skipping bytes
    private static final byte[] a = new byte[4096];

    public b_2(f dataSource, long position, long streamLength) {
        this.b = dataSource;
        this.d = position;
        this.c = streamLength;
        // Starts at 64 KiB and is grown on demand by d(int).
        e = new byte[64 * 1024];
    }

    @Override
    public int a(byte[] target, int offset, int length)
            throws com.google.android.exoplayer2.h.c_2.a_2, com.google.android.exoplayer2.h.e_2.a_2, o.a_2,
            q.c_2, EOFException, InterruptedException {
        int bytesRead = d(target, offset, length);
        // Nothing is peeked, so this reads once from the source. It never mixes peeked and source
        // bytes in one call, and returns -1 at end of input.
        if (bytesRead == 0) {
            bytesRead = a(target, offset, length, 0, true);
        }
        g(bytesRead);
        return bytesRead;
    }

    @Override
    public boolean a(byte[] target, int offset, int length,
                                     boolean allowEndOfInput) throws com.google.android.exoplayer2.h.c_2.a_2,
            com.google.android.exoplayer2.h.e_2.a_2, o.a_2, q.c_2, EOFException,
            InterruptedException {
        int remaining = length;
        int bytesRead = d(target, offset, remaining);
        // End of input before any byte gives false; end of input part way through throws
        // EOFException.
        while (bytesRead < remaining && bytesRead != -1) {
            bytesRead = a(target, offset, remaining, bytesRead,
                    allowEndOfInput);
        }
        g(bytesRead);
        return bytesRead != -1;
    }

    @Override
    public void b(byte[] target, int offset, int length)
            throws com.google.android.exoplayer2.h.c_2.a_2, com.google.android.exoplayer2.h.e_2.a_2, o.a_2,
            q.c_2, EOFException, InterruptedException {
        a(target, offset, length, false);
    }

    @Override
    public int a(int length) throws com.google.android.exoplayer2.h.c_2.a_2,
            com.google.android.exoplayer2.h.e_2.a_2, o.a_2, q.c_2, EOFException, InterruptedException {
        int bytesSkipped = e(length);
        if (bytesSkipped == 0) {
            // At most a.length bytes are read into the scratch array, and they are discarded.
            bytesSkipped = a(a, 0,
                    Math.min(length, a.length), 0, true);
        }
        g(bytesSkipped);
        return bytesSkipped;
    }

    public boolean a(int length,
                                     boolean allowEndOfInput) throws com.google.android.exoplayer2.h.c_2.a_2,
            com.google.android.exoplayer2.h.e_2.a_2, o.a_2, q.c_2, EOFException,
            InterruptedException {
        int remaining = length;
        int bytesSkipped = e(remaining);
        while (bytesSkipped < remaining && bytesSkipped != -1) {
            int minRequiredCapacity = Math.min(remaining,
                    a.length + bytesSkipped);
            // The offset -bytesSkipped cancels the offset + bytesAlreadyRead added inside a(...),
            // so every read lands at a[0]. For example, with 1000 skipped and 10000 wanted, the
            // length is min(10000, 5096) and 4096 bytes are read.
            bytesSkipped = a(a, -bytesSkipped,
                    minRequiredCapacity, bytesSkipped, allowEndOfInput);
        }
        g(bytesSkipped);
        return bytesSkipped != -1;
    }


    @Override
    public void b(int length) throws com.google.android.exoplayer2.h.c_2.a_2,
            com.google.android.exoplayer2.h.e_2.a_2, o.a_2, q.c_2, EOFException, InterruptedException {
        a(length, false);
    }


    @Override
    public boolean b(byte[] target, int offset, int length,
                                     boolean allowEndOfInput) throws com.google.android.exoplayer2.h.c_2.a_2,
            com.google.android.exoplayer2.h.e_2.a_2, o.a_2, q.c_2, EOFException,
            InterruptedException {
        if (!b(length, allowEndOfInput)) {
            return false;
        }
        // After the advance, the requested bytes end at f.
        System.arraycopy(e, f - length, target,
                offset, length);
        return true;
    }


    @Override
    public void c(byte[] target, int offset, int length)
            throws com.google.android.exoplayer2.h.c_2.a_2, com.google.android.exoplayer2.h.e_2.a_2, o.a_2,
            q.c_2, EOFException, InterruptedException {
        b(target, offset, length, false);
    }


    // Advances the peek position, reading from the source as needed to fill the peek buffer.
    public boolean b(int length,
                                                   boolean allowEndOfInput) throws com.google.android.exoplayer2.h.c_2.a_2,
            com.google.android.exoplayer2.h.e_2.a_2, o.a_2, q.c_2, EOFException,
            InterruptedException {
        d(length);
        int remaining = length;
        // Bytes already peeked past f are reused; only the rest come from the source.
        int bytesPeeked = Math.min(g - f, remaining);
        while (bytesPeeked < remaining) {
            bytesPeeked = a(e, f, length, bytesPeeked,
                    allowEndOfInput);
            if (bytesPeeked == -1) {
                return false;
            }
        }
        f += length;
        // Advancing inside already peeked data keeps the bytes buffered beyond f.
        g = Math.max(g, f);
        return true;
    }


    @Override
    public void c(int length) throws com.google.android.exoplayer2.h.c_2.a_2,
            com.google.android.exoplayer2.h.e_2.a_2, o.a_2, q.c_2, EOFException, InterruptedException {
        b(length, false);
    }

    @Override
    public void a() {
        // Peeked bytes stay buffered and are returned by later reads.
        f = 0;
    }

    @Override
    public long b() {
        return d + f;
    }

    @Override
    public long c() {
        return d;
    }

    @Override
    public long d() {
        return c;
    }

    // Grows the peek buffer so that it can hold the given number of further bytes.
    private void d(int length) {
        int requiredLength = f + length;
        if (requiredLength > e.length) {
            // The arguments are double the current size, required + 64 KiB and required + 512 KiB.
            // For example, with length 65536 and required 70000 they are 131072, 135536 and
            // 594288.
            int newCapacity = s.a(e.length * 2, 65536 + requiredLength,
                    requiredLength + 524288);
            e = Arrays.copyOf(e, newCapacity);
        }
    }

    // Skips bytes already held in the peek buffer.
    private int e(int length) {
        int bytesSkipped = Math.min(g, length);
        f(bytesSkipped);
        return bytesSkipped;
    }

    // Reads bytes already held in the peek buffer.
    private int d(byte[] target, int offset, int length) {
        // Returns 0 so that the caller falls back to the source.
        if (g == 0) {
            return 0;
        }
        int peekBytes = Math.min(g, length);
        // Copies from index 0, which is the current read position, not the peek position f.
        System.arraycopy(e, 0, target, offset, peekBytes);
        f(peekBytes);
        return peekBytes;
    }

    // Drops consumed bytes from the front of the peek buffer, shrinking it if it is much too large.
    private void f(int bytesConsumed) {
        g -= bytesConsumed;
        // Consuming bytes resets the peek position.
        f = 0;
        byte[] newPeekBuffer = e;
        // Shrinks to g + 64 KiB once more than 512 KiB would sit unused.
        if (g < e.length - 524288) {
            newPeekBuffer = new byte[g + 65536];
        }
        System.arraycopy(e, bytesConsumed, newPeekBuffer, 0,
                g);
        e = newPeekBuffer;
    }

    // Reads from the data source; returns -1 only at end of input when allowed.
    private int a(byte[] target, int offset, int length,
                               int bytesAlreadyRead, boolean allowEndOfInput)
            throws com.google.android.exoplayer2.h.c_2.a_2, com.google.android.exoplayer2.h.e_2.a_2,
            o.a_2, q.c_2, EOFException, InterruptedException {
        // Checked before every source read, so long read loops can be cancelled.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        int bytesRead = b.a(target, offset + bytesAlreadyRead,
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

    private void g(int bytesRead) {
        // A result of -1 leaves the read position unchanged.
        if (bytesRead != -1) {
            d += bytesRead;
        }
    }

}
