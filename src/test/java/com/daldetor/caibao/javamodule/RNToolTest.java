/*
 * Exercises RNTool, found in the app's React Native host, under Robolectric: its constants,
 * downloading an image from a local HTTP server, gallery scan broadcasts, string preferences and
 * the disk directory paths. Results arrive through Recorder callbacks. Downloads finish on another
 * thread, so they are awaited with a latch.
 */
package com.daldetor.caibao.javamodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.daldetor.caibao.MainApplication;
import com.daldetor.caibao.Recorder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RNToolTest {
    private final RNTool rnTool = Recorder.module(RNTool.class);

    private static Uri lastScanned() {
        // Reads the broadcasts Robolectric recorded on the application, requires the latest one to
        // be a media scan, and returns the Uri it scans.
        List<Intent> sent = shadowOf(MainApplication.ins()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        return scan.getData();
    }

    @Test
    public void constantsComeFromResourcesAndAssets() {
        Map<String, Object> constants = rnTool.getConstants();
        assertEquals("release", constants.get("hostType"));
        assertEquals("shop", constants.get("projectType"));
        assertEquals("android", constants.get("appType"));
        assertEquals("Shop Helper", constants.get("appName"));
        assertEquals("Every sale, heard and printed", constants.get("appSlogan"));
        assertEquals("3.11", constants.get("appVersion"));
        assertEquals(36, constants.get("appVersionCode"));
        assertEquals("北京市,天津市,石家庄市,太原市,沈阳市,南京市,杭州市,广州市", constants.get("Cities"));
        assertEquals("北京市,上海市,杭州市,深圳市", constants.get("KoubeiCities"));
    }

    @Test
    public void saveImageWithURLDownloadsAndTellsTheGallery() throws Exception {
        byte[] image = {1, 2, 3, 4, 5};
        // Port 0 lets the system pick a free port, which getAddress() reads back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.createContext("/missing.png", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Recorder saved = download(base + "/img.png");
            // On success the callback gets true and the saved file's path, and that file must hold
            // exactly the five bytes served.
            assertEquals(true, saved.last()[0]);
            File file = new File((String) saved.last()[1]);
            assertArrayEquals(image, Files.readAllBytes(file.toPath()));
            assertEquals(Uri.fromFile(file), lastScanned());

            // Counts the files before the failing download to show the 404 leaves none behind.
            // This matches HttpUtils.downLoad, which deletes the file and calls back with false
            // alone on any non-2xx status.
            int filesBefore = new File(fileDir()).list().length;
            Recorder missing = download(base + "/missing.png");
            assertArrayEquals(new Object[]{false}, missing.last());
            assertEquals(filesBefore, new File(fileDir()).list().length);
        } finally {
            // Stops the server even when an assertion fails, so the port is released.
            server.stop(0);
        }
    }

    private Recorder download(String url) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Counts down on the first call, since the callback arrives on the download thread; the
        // await below fails the test if none comes within 10 seconds.
        Recorder recorder = new Recorder() {
            @Override
            public void invoke(Object... args) {
                super.invoke(args);
                done.countDown();
            }
        };
        rnTool.saveImageWithURL(url, recorder);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return recorder;
    }

    private String fileDir() {
        Recorder dir = new Recorder();
        rnTool.getDiskFileDir(dir);
        // Reads the answer at once, so it relies on getDiskFileDir calling back before it returns.
        return (String) dir.last()[0];
    }

    @Test
    public void sendImgOkTellsTheGalleryAndCallsBack() {
        Recorder callback = new Recorder();
        rnTool.sendImgOk("/sdcard/a.png", callback);
        assertEquals(Uri.fromFile(new File("/sdcard/a.png")), lastScanned());
        assertEquals(1, callback.calls.size());
    }

    @Test
    public void prefsReadBackTheirOwnValues() {
        rnTool.setPref("a", "1");
        rnTool.setPref("b", "2");
        Recorder read = new Recorder();
        rnTool.getPref("a", read);
        rnTool.getPref("b", read);
        // A key that was never set reads back as "".
        rnTool.getPref("never", read);
        assertEquals("1", read.calls.get(0)[0]);
        assertEquals("2", read.calls.get(1)[0]);
        assertEquals("", read.calls.get(2)[0]);
    }

    @Test
    public void diskDirsAreTheAppsFolders() {
        Recorder dirs = new Recorder();
        rnTool.getDiskFileDir(dirs);
        rnTool.getDiskCacheDir(dirs);
        assertTrue(new File((String) dirs.calls.get(0)[0]).isDirectory());
        assertTrue(new File((String) dirs.calls.get(1)[0]).isDirectory());
        assertFalse(dirs.calls.get(0)[0].equals(dirs.calls.get(1)[0]));
    }
}
