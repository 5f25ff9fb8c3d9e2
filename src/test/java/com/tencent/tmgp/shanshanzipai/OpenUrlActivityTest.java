/*
 * Runs OpenUrlActivity under Robolectric and inspects the WebView's shadow. Each test builds the
 * activity through open(), which passes the address in the "openurl" extra, or builds it with no
 * extra at all. The shadow gives the last loaded URL, the WebViewClient and the download listener.
 * The tests check which links stay in the page and which are handed on as started activities, that
 * one scheme closes the page, that back asks first, and that a missing address finishes the
 * activity at once.
 */
package com.tencent.tmgp.shanshanzipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class OpenUrlActivityTest {

    private OpenUrlActivity open(String url) {
        // setup() drives the activity through create, start and resume, so the page load has
        // already been issued when this returns.
        return Robolectric.buildActivity(OpenUrlActivity.class, new Intent().putExtra("openurl", url)).setup().get();
    }

    @Test
    public void loadsThePageAndHandsAppLinksAndDownloadsToTheSystem() {
        OpenUrlActivity page = open("http://game.example/h5");
        // The activity's webView field is read directly, and its getView() gives the platform
        // WebView that Robolectric can shadow.
        WebView web = (WebView) page.webView.getView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://game.example/h5", shadow.getLastLoadedUrl());
        WebViewClient client = shadow.getWebViewClient();

        // False means the WebView loads this http link itself instead of handing it to another
        // app.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://game.example/next"));
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?id=1"));
        assertEquals("weixin://wap/pay?id=1", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=alipays;package=com.eg.android.AlipayGphone;end"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("alipays://pay", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // A download is not fetched in the page. Its URL is started as the data of a new activity.
        shadow.getDownloadListener().onDownloadStart("http://game.example/a.apk", "", "", "application/vnd.android.package-archive", 1);
        assertEquals("http://game.example/a.apk", shadowOf(page).getNextStartedActivity().getDataString());

        assertFalse(page.isFinishing());
        // This scheme is consumed, returning true, and it also finishes the activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "sshddtc://close"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        OpenUrlActivity page = open("http://game.example/h5");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
        assertFalse(page.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog delivers button clicks through a handler message, so the main looper must run
        // before finish takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void finishesWithoutAUrl() {
        assertTrue(Robolectric.buildActivity(OpenUrlActivity.class).setup().get().isFinishing());
    }
}
