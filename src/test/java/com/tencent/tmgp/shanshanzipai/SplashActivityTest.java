/*
 * Drives SplashActivity's start-up through Robolectric. First comes the consent dialog, whose
 * agreement is stored in the "protocol" preferences, then a permission request with code 1024, an
 * optional splash ad and the hand-off to AppActivity. Preferences written before launch() pick the
 * branch: agreed() skips consent, and "splashState" values set the last request time or switch the
 * ad on. The static helpers app, started and click are also used by UpdateAndToolsTest. Every test
 * calls launch(), which sets the controller that @After destroys.
 */
package com.tencent.tmgp.shanshanzipai;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * These are parallel arrays in the shape onRequestPermissionsResult takes: entry i of DENIED
     * is the result for entry i of PERMISSIONS.
     */
    private static final String[] PERMISSIONS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    /**
     * Holds the most recent launch; a relaunch in the same test replaces it, so only the last one
     * is destroyed after the test.
     */
    private ActivityController<SplashActivity> controller;

    @After
    public void destroySplash() {
        controller.destroy();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the next start in
     * order.
     */
    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Looks the id up only in the newest dialog, so the dialog under test must be the last one
     * created.
     */
    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private SplashActivity launch() {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper clock by three seconds so that work the activity posts with a
        // delay has run before the test looks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return controller.get();
    }

    private void agreed() {
        // commit() writes at once, so the value is in place before the activity reads it; "1" is
        // the same mark the consent click stores.
        app().getSharedPreferences("protocol", 0).edit().putString("PROTOCOL_MARK", "1").commit();
    }

    /**
     * Agrees to consent, then answers both permissions as denied. The reminder dialog is expected
     * to name both permission groups in its message.
     */
    private SplashActivity refusePermissions() {
        SplashActivity splash = launch();
        click(R.id.positive);
        splash.onRequestPermissionsResult(1024, PERMISSIONS, DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("\"电话\"、\"存储\""));
        return splash;
    }

    @Test
    public void firstLaunchAsksConsentAndLinksOpenThePages() {
        SplashActivity splash = launch();
        // Before consent, nothing may start.
        assertNull(shadowOf(splash).getNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // The consent message carries exactly two clickable spans. The second opens the agreement
        // page in ComWebActivity, with a percent-encoded file name at the end of its url extra.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(message);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(ComWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html"));
        ComWebActivity page = Robolectric.buildActivity(ComWebActivity.class, web).setup().get();
        // The page's WebView is the first child of the content frame; its getView() gives the
        // platform view whose shadow records the loaded URL.
        WebView shown = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(web.getStringExtra("url"), shadowOf((android.webkit.WebView) shown.getView()).getLastLoadedUrl());

        click(R.id.positive);
        assertEquals("1", app().getSharedPreferences("protocol", 0).getString("PROTOCOL_MARK", ""));
        assertEquals(1024, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Permissions are granted in the shadow before the result arrives, so any check the
        // activity makes afterwards sees them as granted; 0 is PERMISSION_GRANTED.
        shadowOf(splash.getApplication()).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{0, 0});
        assertEquals(AppActivity.class.getName(), started(splash));
    }

    @Test
    public void refusingConsentEndsTheProcess() {
        launch();
        click(R.id.negtive);
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void laterLaunchGoesStraightOnAndAsksPermissionsAtMostEveryTwoDays() {
        agreed();
        // A request time of now keeps the activity inside its waiting period, so no permission
        // request is made.
        app().getSharedPreferences("splashState", 0).edit().putLong("LAST_REQUEST_TIME", System.currentTimeMillis()).commit();
        SplashActivity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(AppActivity.class.getName(), started(splash));
        // The first splash is destroyed by hand before a second launch, which also goes straight
        // to AppActivity because the stored time is still recent.
        controller.destroy();
        assertEquals(AppActivity.class.getName(), started(launch()));
    }

    @Test
    public void splashAdShowsThenTheGame() {
        agreed();
        // The ad runs only with the switch set to "open" and both permissions already granted.
        app().getSharedPreferences("splashState", 0).edit().putString("SPLASH_SWITCH", "open").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashADActivity.class.getName(), next.getComponent().getClassName());
        SplashADActivity ad = Robolectric.buildActivity(SplashADActivity.class, next).setup().get();
        assertNull(shadowOf(ad).getNextStartedActivity());
        // Three more seconds let the ad's delayed dismissal fire; the ad screen then starts the
        // game and finishes itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(AppActivity.class.getName(), started(ad));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void refusedPermissionsOfferTheSettingsThenGoOn() {
        SplashActivity splash = refusePermissions();
        click(R.id.positive);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        // Coming back from the settings screen continues to AppActivity; the result code given
        // here is RESULT_OK.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(AppActivity.class.getName(), started(splash));
    }

    @Test
    public void refusedPermissionsIKnowGoesOn() {
        SplashActivity splash = refusePermissions();
        click(R.id.negtive);
        assertEquals(AppActivity.class.getName(), started(splash));
    }
}
