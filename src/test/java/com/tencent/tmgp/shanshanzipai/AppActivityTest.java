/*
 * Robolectric tests that drive AppActivity through the HelperAndroid entry points and check the
 * outcome. They look at calls reaching Lua, which the bridge logs under the Cocos2dxLuaJavaBridge
 * tag, plus started intents, shared preferences, views, files and the clipboard. Before each test,
 * launchGame grants location permission, stores a known ANDROID_ID, resets the static locationStr
 * and launches the activity. Because requests are queued on the main-looper handler, the helpers
 * idle that looper before reading results.
 */
package com.tencent.tmgp.shanshanzipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.gartetor.org.HelperAndroid;
import com.qq.e.ads.banner.BannerView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tmgp.shanshanzipai.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private AppActivity app;

    @Before
    public void launchGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // locationStr is static, so a fix from an earlier test would otherwise leak into this one.
        AppActivity.locationStr = null;
        app = Robolectric.setupActivity(AppActivity.class);
        // Clears the log so only calls made inside the test are counted.
        ShadowLog.clear();
    }

    /** What reached Lua through the bridge, once the queued work has run. */
    static List<String> lua() {
        // Runs queued handler messages first, then collects and clears the bridge log, so each
        // call reads only what happened since the last read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        ShadowLog.clear();
        return calls;
    }

    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        // Each call pops one started intent, so calls must match the order in which activities
        // were started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void deviceInfoReachesLua() {
        // The device id matches the ANDROID_ID stored in launchGame.
        HelperAndroid.jniGetDevice("", 1);
        assertEquals(Arrays.asList("setDeviceId(a1b2c3)", "setChannel(yyb)", "setVersion(1.0)", "setLoginMode(2)",
                "setMoregame(1)", "setGameName(闪闪跑胡子)"), lua());
    }

    @Test
    public void loginAnswersAnAccountPerPlatformAndUnknownTypesDoNothing() {
        List<String> openIds = new ArrayList<>();
        // Platform types 0, 2 and 3 must each give four Lua calls. Repeating 0 must give the same
        // open id as before, while different platforms give different ones, and the unknown type 5
        // gives nothing.
        for (String type : new String[]{"0", "2", "3", "0"}) {
            HelperAndroid.setJniSdkLogin(type, 7);
            List<String> calls = lua();
            assertEquals(4, calls.size());
            assertTrue(calls.get(0).startsWith("setOpenId("));
            assertTrue(calls.get(1).startsWith("setAccessToken("));
            assertEquals("setAppKey(YOUR_STORE_APP_KEY)", calls.get(2));
            assertEquals("setSDKLoginOver(success)", calls.get(3));
            openIds.add(calls.get(0));
        }
        assertNotEquals(openIds.get(0), openIds.get(1));
        assertNotEquals(openIds.get(1), openIds.get(2));
        assertEquals(openIds.get(0), openIds.get(3));
        HelperAndroid.setJniSdkLogin("5", 7);
        assertEquals(0, lua().size());
    }

    @Test
    public void payAnswersUnpaidWithTheOrder() {
        HelperAndroid.jniDoPay("order-42", "1", "code", "user", "6", "");
        // AppActivity.pay writes "0|" plus HelperAndroid.orderID when payment is reported unpaid,
        // so this expects the order id from the call to become orderID.
        assertEquals(Arrays.asList("setPayResult(0|order-42)"), lua());
    }

    private SendMessageToWX.Req sentToWeChat() {
        Intent intent = started();
        // The WeChat API delivers a request by starting an activity in the com.tencent.mm package;
        // its extras rebuild the Req.
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return new SendMessageToWX.Req(intent.getExtras());
    }

    private void fromWeChat(Bundle bundle) {
        // Simulates WeChat replying: MMessageActV2 starts this app's WXEntryActivity, and the
        // intent gets the token extra before a fresh WXEntryActivity handles it.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + AppActivity.WX_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = started().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void shareGoesToWeChatAndItsAnswerAndRoomReachLua() {
        HelperAndroid.jniDoShare("come and play", "1", "Title", "http://game.example/share");
        SendMessageToWX.Req req = sentToWeChat();
        // A share with a url goes to a chat session as a webpage.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://game.example/share", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        HelperAndroid.jniDoShareToRoom("join room", "2", "Room", "yyb", "phz", "123456", "");
        req = sentToWeChat();
        // The room share has an empty url, so a text object is sent, here to the timeline, with
        // the room id in messageExt.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("join room", ((WXTextObject) req.message.mediaObject).text);
        assertEquals("123456", req.message.messageExt);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = req.transaction;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        fromWeChat(answer);
        // errStr is null in the reply, so the JSON built by WXEntryActivity leaves it out.
        assertEquals(Arrays.asList("setWeShareResult({\"errCode\":0,\"transaction\":\"" + req.transaction + "\"})"), lua());

        ShowMessageFromWX.Req open = new ShowMessageFromWX.Req();
        open.message = new WXMediaMessage();
        open.message.messageExt = "123456";
        Bundle room = new Bundle();
        open.toBundle(room);
        fromWeChat(room);
        // Opening the shared message stores room 123456. The second read finds nothing, so the
        // room is handed to Lua only once.
        HelperAndroid.jniGetJumpGameRoom();
        assertEquals(Arrays.asList("jumpGameRoom(123456)"), lua());
        HelperAndroid.jniGetJumpGameRoom();
        assertEquals(0, lua().size());
    }

    @Test
    public void webPageAndH5GameOpenInOpenUrlActivity() {
        HelperAndroid.JniOpenWeb("http://game.example/notice");
        Intent web = started();
        assertEquals(OpenUrlActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://game.example/notice", web.getStringExtra("openurl"));
        HelperAndroid.jniOpenGame("http://game.example/h5", "1");
        Intent game = started();
        assertEquals("http://game.example/h5", game.getStringExtra("openurl"));
        // The H5 game's orientation "1" arrives as the int extra that AppActivity sets from
        // msg.arg1.
        assertEquals(1, game.getIntExtra("orientation", 0));
    }

    @Test
    public void consentPageAndMarksAreKept() {
        HelperAndroid.openProtocolWeb("http://policy.example/p.html");
        Intent page = started();
        assertEquals(ComWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://policy.example/p.html", page.getStringExtra("url"));
        HelperAndroid.setProtocolMark("1");
        HelperAndroid.setSplashADState("open");
        // savePreference runs inside the handler, so the looper must be idled before reading the
        // preference files.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", app.getSharedPreferences("protocol", 0).getString("PROTOCOL_MARK", ""));
        assertEquals("open", app.getSharedPreferences("splashState", 0).getString("SPLASH_SWITCH", ""));
    }

    @Test
    public void rewardedVideoRewardsAndBannerShows() {
        // Both ways of asking for the rewarded video must give exactly one RewardAD() call.
        HelperAndroid.openSdkAD("1");
        assertEquals(Arrays.asList("RewardAD()"), lua());
        HelperAndroid.showADByType("reward-pos");
        assertEquals(Arrays.asList("RewardAD()"), lua());

        // With a position id instead of "1", openSdkAD must leave a visible BannerView as the last
        // child of the content view, where showBanner appends it.
        HelperAndroid.openSdkAD("banner-pos");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = app.findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof BannerView);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void voiceCancelDeletesTheRecordingAndOverKeepsIt() throws Exception {
        File voice = new File(app.getFilesDir(), "voice.amr");
        HelperAndroid.startVoice(voice.getPath(), "10");
        shadowOf(Looper.getMainLooper()).idle();
        // The test creates the file itself after recording starts, so deletion can be observed
        // whatever the recorder wrote.
        assertTrue(voice.createNewFile());
        // cancelVoice must delete the file, and overVoice below must keep it.
        HelperAndroid.cancelVoice();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(voice.exists());

        HelperAndroid.startVoice(voice.getPath(), "10");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(voice.createNewFile());
        HelperAndroid.overVoice();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(voice.exists());
    }

    @Test
    public void locationIsUnknownUntilAFix() {
        // With no fix yet the location reads as -1|-1; the simulated fix then reaches
        // onLocationChanged.
        assertEquals("-1|-1", HelperAndroid.androidGetLocation());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(28.2);
        fix.setLongitude(112.9);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("28.2|112.9", HelperAndroid.androidGetLocation());
    }

    @Test
    public void feedbackQqAndLogGoOut() {
        HelperAndroid.jniSetFeedBack("the cards froze", "反馈");
        // The chooser intent wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("反馈", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("the cards froze", send.getStringExtra(Intent.EXTRA_TEXT));

        HelperAndroid.LogUpload("log lines");
        assertEquals("log lines", ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The third argument ends up on the clipboard.
        HelperAndroid.jniSetFeedBackQQ("", "", "10001");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
