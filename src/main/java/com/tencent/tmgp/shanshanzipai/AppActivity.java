/*
 * Main game activity: onCreate stores itself as the static context other classes use, passes
 * device id, channel and version to Helper, gives the handler to HelperAndroid, and sets up the
 * updater, the WeChat API and network location. Requests arrive as Messages on a main-looper
 * Handler whose what code picks the action: store login or pay, WeChat share, a system send
 * chooser, voice recording, ads, web pages, stored flags or the update flow. Login and pay
 * results, among others, go back to Lua through Helper's static methods. The update flow runs
 * checkUpdate, then checkUpdateCompleted, an optional confirm dialog, downloadPackage, progress
 * callbacks and finally downloadCompleted.
 */
package com.tencent.tmgp.shanshanzipai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.appstore.sdk.AppStoreService;
import com.gartetor.org.Helper;
import com.gartetor.org.HelperAndroid;
import com.gartetor.org.ShareMsg;
import com.gartetor.org.UpdateManager;
import com.gartetor.org.common.MethodCom;
import com.gartetor.org.pay.PayMessage;
import com.qq.e.ads.banner.BannerView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.File;

public class AppActivity extends Cocos2dxActivity implements UpdateManager.UpdateCallback, LocationListener {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String STORE_APP_KEY = "YOUR_STORE_APP_KEY";

    /**
     * Last position as "latitude|longitude", written by onLocationChanged; it stays null until a
     * first fix arrives.
     */
    public static String locationStr;
    /**
     * Set in onCreate; getContext and getCurActivity return null before that.
     */
    private static AppActivity curActivity;

    private UpdateManager updateManager;
    /**
     * Created by downloadPackage; the download callbacks below use it, so they rely on
     * downloadPackage having run first.
     */
    private ProgressDialog progressDialog;
    private IWXAPI wxApi;
    /**
     * recorder and voicePath are shared by startVoice and stopVoice. recorder is null when nothing
     * was started, after stopVoice, and after a failed start.
     */
    private MediaRecorder recorder;
    private String voicePath;
    /**
     * Created once by showBanner and kept for later ad loads.
     */
    private BannerView banner;

    public static Context getContext() {
        return curActivity;
    }

    public static Activity getCurActivity() {
        return curActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curActivity = this;
        Helper.setActivity(this);
        // Both stay empty when the package lookup fails and are passed on as empty strings.
        String channel = "";
        String version = "";
        try {
            PackageManager pm = getPackageManager();
            version = pm.getPackageInfo(getPackageName(), 0).versionName;
            // CHANNEL comes from the application meta-data in the manifest.
            channel = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("sshd", e.toString());
        }
        Helper.setParam(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), channel, version);
        HelperAndroid.init(handler, this);
        updateManager = new UpdateManager(this, this);
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        wxApi.registerApp(WX_APP_ID);
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Seeds locationStr from the cached network fix at once, then asks for updates with a
        // 60000 ms minimum interval and no minimum distance. A missing permission
        // (SecurityException) or a missing provider (IllegalArgumentException) is only logged and
        // leaves locationStr unset.
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                onLocationChanged(last);
            }
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, this);
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e("sshd", "location: " + e);
        }
    }

    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    /**
     * Bound to the main looper, so every case runs on the UI thread whichever thread sent the
     * message. what codes that are not listed are ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 13:
                case 19:
                    // Maps the message code to a store platform: 0 gives 0, 13 gives 2 and 19
                    // gives 3.
                    login(msg.what == 0 ? 0 : msg.what == 13 ? 2 : 3);
                    break;
                case 3:
                    pay((PayMessage) msg.obj);
                    break;
                case 5:
                case 6:
                    // Cases 5 and 6 both open OpenUrlActivity; arg1 carries the orientation.
                    startActivity(new Intent(AppActivity.this, OpenUrlActivity.class)
                            .putExtra("openurl", (String) msg.obj).putExtra("orientation", msg.arg1));
                    break;
                case 11:
                    updateManager.checkUpdate();
                    break;
                case 141:
                    downloadPackage();
                    break;
                case 12:
                    // Feedback reuses ShareMsg: title becomes the subject and substance the text.
                    ShareMsg feedback = (ShareMsg) msg.obj;
                    sendText(feedback.title, feedback.substance);
                    break;
                case 142:
                    sendText("日志", (String) msg.obj);
                    break;
                case 99:
                    MethodCom.INSTANCE.setContentClipborad((String) msg.obj);
                    Toast.makeText(AppActivity.this, "QQ号已复制到剪贴板", Toast.LENGTH_SHORT).show();
                    break;
                case 26:
                    // Code 26 is shared: a PayMessage object starts voice recording, and any other
                    // object is treated as a ShareMsg.
                    if (msg.obj instanceof PayMessage) {
                        startVoice((PayMessage) msg.obj);
                    } else {
                        share((ShareMsg) msg.obj, msg.what);
                    }
                    break;
                case 16:
                case 17:
                case 18:
                case 29:
                case 30:
                case 50:
                    // The code is passed on because share uses 18 to pick the timeline scene.
                    share((ShareMsg) msg.obj, msg.what);
                    break;
                case 27:
                    // 27 stops and deletes the recording; 28 stops and keeps it.
                    stopVoice(true);
                    break;
                case 28:
                    stopVoice(false);
                    break;
                case 101:
                    RewardVideo.getInstance().showVideoAD((String) msg.obj);
                    break;
                case 102:
                    showBanner((String) msg.obj);
                    break;
                case 103:
                    savePreference("splashState", "SPLASH_SWITCH", (String) msg.obj);
                    break;
                case 104:
                    startActivity(new Intent(AppActivity.this, ComWebActivity.class).putExtra("url", (String) msg.obj));
                    break;
                case 105:
                    savePreference("protocol", "PROTOCOL_MARK", (String) msg.obj);
                    break;
            }
        }
    };

    private void login(int platform) {
        AppStoreService.login(this, platform, new AppStoreService.LoginListener() {
            @Override
            public void onLogin(String openId, String accessToken) {
                Helper.androidToluaSetOpenId(openId);
                Helper.androidToluaSetTokenAppId(accessToken, STORE_APP_KEY);
                Helper.androidToluaSetSDKLoginOver("success");
            }
        });
    }

    private void pay(PayMessage payMsg) {
        AppStoreService.pay(this, payMsg.orderInfo, payMsg.price, new AppStoreService.PayListener() {
            @Override
            public void onPayResult(boolean paid) {
                Helper.androidToluasetSetPayResult((paid ? "1|" : "0|") + HelperAndroid.orderID);
            }
        });
    }

    // 分享到微信：有链接分享网页，否则分享文字；类型 2 分享到朋友圈；房间分享带上房间号
    private void share(ShareMsg shareMsg, int what) {
        // A null or empty shareUrl sends a text object built from substance; otherwise a webpage
        // object for the url is sent.
        boolean hasUrl = shareMsg.shareUrl != null && !shareMsg.shareUrl.isEmpty();
        WXMediaMessage message = new WXMediaMessage(hasUrl
                ? new WXWebpageObject(shareMsg.shareUrl) : new WXTextObject(shareMsg.substance));
        message.title = shareMsg.title;
        message.description = shareMsg.substance;
        // roomid rides in messageExt, which WXEntryActivity reads back as the room to join when
        // the shared message is opened.
        message.messageExt = shareMsg.roomid;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The send time in milliseconds is the transaction id. WeChat's response carries it back,
        // and WXEntryActivity forwards it to Lua.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // Only code 18 shares to the timeline; 16, 17, 26, 29, 30 and 50 all go to a chat session.
        req.scene = what == 18 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private void sendText(String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick any app that accepts plain text, with title used as both
        // subject and chooser heading.
        startActivity(Intent.createChooser(send, title));
    }

    private void startVoice(PayMessage voice) {
        // The PayMessage fields are reused: uri is the output file and maxTime the limit in
        // seconds, so "10" becomes 10000 ms.
        voicePath = voice.uri;
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voicePath);
            recorder.setMaxDuration(Integer.parseInt(voice.maxTime) * 1000);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("sshd", "startVoice: " + e);
            recorder.release();
            recorder = null;
        }
    }

    // 结束录音，取消时删除录音文件
    private void stopVoice(boolean delete) {
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when too little audio was recorded; it is caught
                // so release still runs.
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e("sshd", "stopVoice: " + e);
            }
            recorder.release();
            recorder = null;
        }
        // voicePath is not cleared, so it still names the last recording if a delete is requested
        // again later.
        if (delete && voicePath != null) {
            new File(voicePath).delete();
        }
    }

    private void showBanner(String posId) {
        // Only the first call creates the banner and attaches it at the bottom of the content
        // view. Later calls reload the existing one, so their posId is not used.
        if (banner == null) {
            banner = new BannerView(this, posId);
            addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        banner.loadAD();
    }

    private void savePreference(String name, String key, String value) {
        // commit writes synchronously, so the value is on disk before the handler case returns.
        getSharedPreferences(name, MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private void downloadPackage() {
        // The dialog is not cancelable, so it stays until downloadCompleted or downloadCanceled
        // dismisses it. This method is reached from handler case 141 and from the update dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本");
        progressDialog.setCancelable(false);
        progressDialog.show();
        updateManager.downloadPackage();
    }

    @Override
    public void checkUpdateCompleted(Boolean hasUpdate, CharSequence message) {
        // No update with a null message is treated as a failed check and shown to the user; no
        // update with a message stays silent.
        if (!hasUpdate) {
            if (message == null) {
                Toast.makeText(this, "检查更新失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The positive button starts the download. Each button closes the dialog itself, because
        // CommonDialog does not.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("发现新版本 " + message + "，是否更新？")
                .setTitle("版本更新")
                .setPositive("更新")
                .setNegtive("取消")
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        downloadPackage();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).showDialog(this, false);
    }

    @Override
    public void downloadProgressChanged(int progress) {
        progressDialog.setProgress(progress);
    }

    @Override
    public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
        progressDialog.dismiss();
        if (sucess) {
            updateManager.update();
        } else {
            Toast.makeText(this, "下载失败：" + errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void downloadCanceled() {
        progressDialog.dismiss();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Builds the string from the two doubles; for example, 28.2 and 112.9 give "28.2|112.9".
        locationStr = location.getLatitude() + "|" + location.getLongitude();
    }

    /**
     * The remaining LocationListener methods are required by the interface and do nothing.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
