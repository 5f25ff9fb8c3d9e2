/*
 * Checks the update flow and several HelperAndroid tool calls against a live AppActivity. Before
 * each test, a local HttpServer takes a free port and the JVM's http proxy settings point at it,
 * so the update code's plain-HTTP requests reach it whatever their host. Paths ending in .apk get
 * the APK bytes; any other path gets the current versions text. The activity's UpdateManager is
 * then given a temporary save folder through reflection. check() sets versions, calls checkUpdate
 * and waits for the background work to post to the main looper; dialogs, toasts, started intents
 * and log lines are then read from Robolectric shadows.
 */
package com.tencent.tmgp.shanshanzipai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.MediaStore;

import com.gartetor.org.HelperAndroid;
import com.gartetor.org.UpdateManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndToolsTest {
    /**
     * These bytes serve both as the downloaded package body and as the file copied to the gallery.
     */
    private static final byte[] APK = "apk bytes".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    /**
     * Read on the server's thread for every non-.apk path. It must be set, which check() does,
     * before the update code sends its request.
     */
    private String versions;
    private AppActivity app;
    private File folder;

    /** The update server's host, reached on this machine through the JVM's proxy setting. */
    @Before
    public void startServerAndGame() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the proxy setting. A
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".apk") ? APK : versions.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // With these properties, plain HTTP connections go through the local server. stopServer
        // clears them so that later tests go direct again.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        app = Robolectric.setupActivity(AppActivity.class);
        folder = Files.createTempDirectory("update").toFile();
        // The private updateManager field of the activity and that manager's private savefolder
        // are set so downloads land in the temporary folder the test reads back.
        Field managerField = AppActivity.class.getDeclaredField("updateManager");
        managerField.setAccessible(true);
        Field folderField = UpdateManager.class.getDeclaredField("savefolder");
        folderField.setAccessible(true);
        folderField.set(managerField.get(app), folder.getPath() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until a background thread has posted to it, or 5 s have passed. */
    private static void awaitMainLooper() throws InterruptedException {
        // The first idle runs whatever is queued already. The loop then waits in 20 ms steps while
        // the looper stays empty, up to 5 s, and the last idle runs what a background thread
        // posted. If nothing arrives, it returns after 5 s without failing.
        shadowOf(Looper.getMainLooper()).idle();
        for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void check(String answer) throws InterruptedException {
        versions = answer;
        HelperAndroid.checkUpdate();
        awaitMainLooper();
    }

    /** Answers a newer version, agrees to update, and returns the install started, or null once a toast shows. */
    private Intent updateToNewerVersion() throws Exception {
        // verCode "2" is above the "1" that sameVersionDoesNotAsk treats as current, so a
        // CommonDialog asking to update is expected.
        check("[{\"verCode\":\"2\",\"verName\":\"1.1\",\"isUpdate\":\"0\"}]");
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        SplashActivityTest.click(R.id.positive);
        Intent install = null;
        // The loop stops at the first of three outcomes: an install intent, a toast, or 5 s
        // passing. A toast or the timeout leaves the result null.
        for (long end = System.currentTimeMillis() + 5000; install == null && ShadowToast.getLatestToast() == null
                && System.currentTimeMillis() < end; ) {
            awaitMainLooper();
            install = shadowOf(app).getNextStartedActivity();
        }
        return install;
    }

    @Test
    public void newerVersionAsksThenDownloadsAndInstallsAPackageSignedLikeTheApp() throws Exception {
        Signature[] ours = {new Signature("0a0b0c")};
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The installed package and the archive at the save path get the same signature, so the
        // update code's comparison passes and the install starts.
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = ours;
        PackageInfo download = new PackageInfo();
        download.signatures = ours;
        // Archive info is keyed by file path, so it must be the exact path the download is saved
        // to.
        packages.setPackageArchiveInfo(new File(folder, UpdateManager.UPDATE_SAVENAME).getPath(), download);
        Intent install = updateToNewerVersion();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(APK, Files.readAllBytes(new File(folder, UpdateManager.UPDATE_SAVENAME).toPath()));
    }

    @Test
    public void downloadNotSignedLikeTheAppIsNotInstalled() throws Exception {
        // No archive info is registered here, so the signatures do not match. No install starts,
        // and a failure toast is shown instead.
        assertNull(updateToNewerVersion());
        assertEquals("下载失败：安装包签名校验失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameVersionDoesNotAsk() throws Exception {
        check("[{\"verCode\":\"1\",\"verName\":\"1.0\",\"isUpdate\":\"0\"}]");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void answerThatIsNotJsonDoesNotAskAndSaysTheCheckFailed() throws Exception {
        // A body that is not JSON shows only the failure toast, with no dialog.
        check("<html>busy</html>");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textGoesToTheClipboardAndPicturesToTheGallery() throws Exception {
        HelperAndroid.jniCopyText("room 123456");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 123456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        File picture = new File(app.getFilesDir(), "shot.png");
        Files.write(picture.toPath(), APK);
        // The file holds no real image data, so the test checks only the MediaStore insert: its
        // URI, display name and MIME type.
        HelperAndroid.jniCopyImage(picture.getPath());
        ShadowContentResolver.InsertStatement saved = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("shot.png", saved.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/png", saved.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void analyticsReceivesPagesAndEvents() {
        HelperAndroid.jnionPageStartTD("hall");
        HelperAndroid.jnionPageEndTD("hall");
        HelperAndroid.jnionClickable("shop");
        HelperAndroid.jnionGoldBank("save", "100", "200", "300");
        List<String> reported = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TCAgent")) {
            reported.add(item.msg);
        }
        // Each line has the format built by TCAgent's logging. "onEvent shop  null" has two spaces
        // because jnionClickable passes an empty label and a null map.
        assertEquals("onPageStart hall", reported.get(0));
        assertEquals("onPageEnd hall", reported.get(1));
        assertEquals("onEvent shop  null", reported.get(2));
        // The map's printed order is not fixed, so the line is checked by prefix and by one entry.
        assertTrue(reported.get(3).startsWith("onEvent GoldBank save {"));
        assertTrue(reported.get(3).contains("param1=200"));
    }

    @Test
    public void logCaptureStartsWithoutCrashing() throws Exception {
        HelperAndroid.setLogStart();
        File log = new File(app.getFilesDir(), "logcat.txt");
        // The log file is written in the background, so the test polls every 20 ms for up to 5 s
        // for it to appear in the files folder.
        for (long end = System.currentTimeMillis() + 5000; !log.exists() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(log.exists());
    }
}
