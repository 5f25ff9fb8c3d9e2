package com.tencent.tmgp.shanshanzipai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.gartetor.org.HelperAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: Robolectric is the phone. It launches the app as the launcher does, agrees to the consent dialog,
 * grants the permissions that the app asks for, and plays the Lua scripts' part in the game.
 * Run by the README's start command, not by the plain test command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Application phone = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(phone.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Intent launcher = phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        System.out.println("consent dialog shown: " + ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();

        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(phone).grantPermissions(asked);
        splash.onRequestPermissionsResult(1024, asked, new int[asked.length]);
        Intent game = shadowOf(splash).getNextStartedActivity();
        System.out.println("started: " + game.getComponent().getClassName());
        Robolectric.buildActivity(AppActivity.class, game).setup();

        HelperAndroid.jniGetDevice("", 1);
        HelperAndroid.setJniSdkLogin("0", 1);
        HelperAndroid.jniDoPay("order-1", "1", "gold60", "user-1", "6", "");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Lua received:");
        for (ShadowLog.LogItem call : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            System.out.println("  " + call.msg);
        }
    }
}
