/*
 * Robolectric tests that pin the behaviour of library pieces through their public calls. The
 * Settings2 test checks trimming, separators, persistence and isolation between files. The
 * StartApp tests check key, readiness and consent handling, and they reset the static
 * StartAppSDK.appId first so state does not carry over. The extractor tests check read, peek and
 * skip positions at normal, end-of-input and large sizes. The model tests build Item and LikedUser
 * from loose JSON with Gson.
 */
package com.dorladex.ipa.library;

import android.content.Context;

import com.bribetra.sdk.c.b.b_2;
import com.bribetra.sdk.f.e.d_2;
import com.bribetra.sdk.mediation.z.a_2;
import com.dorladex.ipa.library.object.Item;
import com.dorladex.ipa.library.object.LikedUser;
import com.dorladex.ipa.library.object.User;
import com.dorladex.ipa.library.settings.Settings2;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.gson.Gson;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.EOFException;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

/** Library classes that the app itself does not call: Settings2, the StartApp adapter, the extractor input, the models. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void settings2ReadsPutsAndReadsBack() throws Exception {
        File file = tmp.newFile("settings.txt");
        // The file mixes a comment, a blank line, a padded key and value, and a value containing
        // '='. The asserts expect the padding trimmed and only the first '=' treated as the
        // separator.
        Files.write(file.toPath(), "# a comment\n\n key = v1 \nurl=a=b\n".getBytes("UTF-8"));
        Settings2 s = new Settings2(file.getPath());
        // A second file read after the first leaves the first one's settings as they were.
        File otherFile = tmp.newFile("other.txt");
        Files.write(otherFile.toPath(), "key=other\n".getBytes("UTF-8"));
        Settings2 other = new Settings2(otherFile.getPath());
        assertEquals("v1", s.get("key"));
        assertEquals("a=b", s.get("url"));
        assertNull(s.get("missing"));

        s.put("added", "x");
        // A fresh instance is expected to return null for this key even after put, so the test
        // pins that it is not kept in the file.
        s.put("sets", "ignored");
        Settings2 again = new Settings2(file.getPath());
        assertEquals("x", again.get("added"));
        assertEquals("a=b", again.get("url"));
        assertNull(again.get("sets"));
        assertEquals("other", other.get("key"));
        assertNull(new Settings2(otherFile.getPath()).get("added"));
        assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("comment"));
        // A path that does not exist is expected to give empty settings, not an exception.
        assertNull(new Settings2(new File(tmp.getRoot(), "none").getPath()).get("key"));
    }

    @Test
    public void startAppAdapterInitsWithKeyOnlyWhenAsked() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StartAppSDK.appId = null;
        a_2 adapter = new a_2();
        // The config JSON carries the key under k. The test expects the key to be stored but not
        // applied, since appId stays null until the context-only call.
        adapter.a(ctx, new JSONObject().put("k", "app-1"));
        assertTrue(adapter.a());
        assertNull(StartAppSDK.appId);
        adapter.a(ctx);
        assertEquals("app-1", StartAppSDK.appId);
        assertTrue(StartAppAd.splashDisabled && StartAppAd.autoInterstitialDisabled);
    }

    @Test
    public void startAppAdapterWithoutKeyThrowsAndStaysUnconfigured() {
        Context ctx = RuntimeEnvironment.getApplication();
        StartAppSDK.appId = null;
        a_2 adapter = new a_2();
        // Missing k is expected to throw b_2 with the message StartApp, leave the readiness check
        // false and make the later call leave appId untouched.
        assertEquals("StartApp", assertThrows(b_2.class, () -> adapter.a(ctx, new JSONObject())).getMessage());
        assertFalse(adapter.a());
        adapter.a(ctx);
        assertNull(StartAppSDK.appId);
    }

    @Test
    public void startAppAdapterPassesConsent() {
        Context ctx = RuntimeEnvironment.getApplication();
        a_2 adapter = new a_2();
        adapter.a(ctx, d_2.ACCEPTED);
        assertEquals(Boolean.TRUE, StartAppSDK.consent);
        adapter.a(ctx, d_2.DECLINED);
        assertEquals(Boolean.FALSE, StartAppSDK.consent);
        // UNKNOWN is expected to map to FALSE, the same as DECLINED, rather than leaving consent
        // unset.
        adapter.a(ctx, d_2.UNKNOWN);
        assertEquals(Boolean.FALSE, StartAppSDK.consent);
    }

    /** A source over bytes 0..size-1 that gives at most chunk bytes a call. */
    private static ExtractorInput input(int size, int chunk) {
        // A one-slot array lets the lambda advance the shared position, which a captured local int
        // could not do.
        int[] pos = {0};
        DataSource source = (buf, off, len) -> {
            if (pos[0] == size) return -1;
            int n = Math.min(Math.min(len, chunk), size - pos[0]);
            // Each byte's value is its own offset cast to byte, so expected arrays follow straight
            // from positions; past 255 the values wrap.
            for (int i = 0; i < n; i++) buf[off + i] = (byte) pos[0]++;
            return n;
        };
        return new DefaultExtractorInput(source, 0, size);
    }

    @Test
    public void extractorInputReadsPeeksSkips() throws Exception {
        ExtractorInput in = input(10, 3);
        byte[] t = new byte[4], p = new byte[2];
        // Only 3 of the 4 requested bytes arrive: the source gives at most chunk=3 per call, and
        // read is expected to stop after one call, so t[3] keeps its 0.
        assertEquals(3, in.read(t, 0, 4));
        assertArrayEquals(new byte[]{0, 1, 2, 0}, t);

        // Peeking moves only the peek position, here from 3 to 5; the read position stays at 3
        // until reset or read.
        in.peekFully(p, 0, 2);
        assertArrayEquals(new byte[]{3, 4}, p);
        assertEquals(5, in.getPeekPosition());
        assertEquals(3, in.getPosition());
        in.resetPeekPosition();
        assertEquals(3, in.getPeekPosition());
        in.peekFully(p, 0, 2);
        assertArrayEquals(new byte[]{3, 4}, p);

        assertEquals(1, in.skip(1));
        in.readFully(t, 0, 3);
        assertArrayEquals(new byte[]{4, 5, 6}, java.util.Arrays.copyOf(t, 3));
        in.skipFully(2);
        assertEquals(9, in.getPosition());
        assertEquals(10, in.getLength());
    }

    @Test
    public void extractorInputAtEndOfInput() throws Exception {
        ExtractorInput in = input(9, 3);
        in.skipFully(7);
        byte[] t = new byte[3];
        assertThrows(EOFException.class, () -> in.readFully(t, 0, 3));
        // The failed readFully must leave the position at 7.
        assertEquals(7, in.getPosition());
        // From here, read and skip are expected to return -1 rather than throw, and the variants
        // with the end-of-input flag return false.
        assertEquals(-1, in.read(t, 0, 1));
        assertEquals(-1, in.skip(1));
        assertFalse(in.readFully(t, 0, 1, true));
        assertFalse(in.peekFully(t, 0, 1, true));
        assertThrows(EOFException.class, () -> in.advancePeekPosition(1));
        assertEquals(7, in.getPosition());
    }

    @Test
    public void extractorInputPeeksPastItsBuffer() throws Exception {
        // One peek of all 70000 bytes, fed 4096 at a time, must hold far more data than a small
        // buffer. The later readFully must then return exactly the peeked bytes.
        ExtractorInput in = input(70000, 4096);
        byte[] t = new byte[70000];
        in.peekFully(t, 0, 70000);
        // 69999 is 273*256 + 111, so the cast byte is 111.
        assertEquals((byte) 69999, t[69999]);
        in.resetPeekPosition();
        byte[] r = new byte[70000];
        in.readFully(r, 0, 70000);
        assertArrayEquals(t, r);
    }

    /**
     * Builds loose JSON that Gson accepts, with n candidates whose urls are prefix0 up to
     * prefix(n-1), so each expected url names its index.
     */
    private static String candidates(String prefix, int n) {
        StringBuilder sb = new StringBuilder("{candidates:[");
        for (int i = 0; i < n; i++) sb.append(i > 0 ? "," : "").append("{url:'").append(prefix).append(i).append("'}");
        return sb.append("]}").toString();
    }

    private static Item item(int n) {
        return new Gson().fromJson("{image_versions2:" + candidates("u", n) + "}", Item.class);
    }

    @Test
    public void itemImageUrlsPickCandidateBySize() {
        assertEquals("u8", item(10).getImageUrl());
        assertEquals("u3", item(9).getImageUrl());
        assertEquals("u3", item(4).getImageUrl());
        assertEquals("u0", item(3).getImageUrl());
        assertEquals("u0", item(10).getMainImageUrl());

        // With carousel_media present, both getters are expected to use the first carousel entry's
        // candidates, giving c8 from ten, instead of the item's own u0.
        Item carousel = new Gson().fromJson("{image_versions2:" + candidates("u", 1) + ",carousel_media:[{image_versions2:"
                + candidates("c", 10) + "},{image_versions2:" + candidates("d", 1) + "}]}", Item.class);
        assertEquals("c8", carousel.getImageUrl());
        assertEquals("c8", carousel.getMainImageUrl());
    }

    @Test
    public void likedUserCopiesIdentityAndCountsLikes() {
        // follower_count is 5 in the JSON, but the LikedUser is expected to report 0 and to start
        // with one like, which incrementLikes raises to 2.
        User user = new Gson().fromJson("{pk:7,username:'ann',full_name:'Ann Lee',profile_pic_url:'p',follower_count:5}", User.class);
        LikedUser liked = new LikedUser(user);
        assertEquals(Long.valueOf(7), liked.getPk());
        assertEquals("ann", liked.getUsername());
        assertEquals("Ann Lee", liked.getFull_name());
        assertEquals("p", liked.getProfile_pic_url());
        assertEquals(0, liked.getFollower_count());
        assertEquals(1, liked.getLikeCount());
        liked.incrementLikes();
        assertEquals(2, liked.getLikeCount());
    }
}
