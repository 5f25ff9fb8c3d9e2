/*
 * Startup screen that waits three seconds and then checks whether the user has agreed to the
 * protocol; if not, it shows the agreement dialog, where agreeing stores a flag and continues and
 * refusing kills the process. On Android 6.0 and above it next requests the missing phone-state
 * and storage permissions, at most once every two days, and on denial offers a dialog that leads
 * to the app's settings page. Each path ends in checkJumpSplashAD, which starts either the
 * splash-ad activity or AppActivity and finishes this one. A static reference keeps a second
 * instance from running the flow twice.
 */
package com.tencent.tmgp.shanshanzipai;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
    /**
     * Holds the running instance; a newer instance finishes itself in onCreate, and onDestroy
     * clears the field only when it points to this instance.
     */
    private static Activity mActivity;
    /**
     * Display names of denied permissions, filled by hasAllPermissionsGranted and joined into the
     * denial message.
     */
    public ArrayList<String> ListPermission = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // 如果已经存在此Activity，结束当前Activity
        if (mActivity != null && !mActivity.equals(this)) {
            finish();
            return;
        }
        mActivity = this;

        // Runs on the main thread after 3000 ms, so the splash layout stays visible for at least
        // that long before any dialog or navigation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!checkIsAgreeProtocol()) {
                    //如果不同意，则显示协议弹窗
                    initProtocolDialog();
                } else {
                    //如果已同意，判断是否是android6.0，是的话走权限申请，不是直接进入广告
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkAndRequestPermission();
                    } else {
                        checkJumpSplashAD();
                    }
                }
            }
        }, 3000);
    }

    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();

        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Log.e("sshd", "  lackedPermission.size = " + lackedPermission.size());
        Log.e("sshd", "  getRequestPermissionsState = " + getRequestPermissionsState());

        // 缺少权限且两天内未申请过时申请权限，否则直接进入后续流程
        if (lackedPermission.size() > 0 && getRequestPermissionsState()) {
            // 1024 is the request code that onRequestPermissionsResult checks before treating the
            // result as complete.
            requestPermissions(lackedPermission.toArray(new String[0]), 1024);
        } else {
            checkJumpSplashAD();
        }
    }

    // 检查权限是否全部授予，并记录被拒绝的权限名称
    private boolean hasAllPermissionsGranted(String[] permissions) {

        boolean isAllGranted = true;
        for (String permission : permissions) {
            // Re-checks the live permission state instead of reading grantResults, and records a
            // display name only for the two permissions this screen asks for.
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                if( permission.equals(Manifest.permission.READ_PHONE_STATE)){
                    ListPermission.add("电话");
                }else if( permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    ListPermission.add("存储");
                }
                isAllGranted = false;
            }
        }
        return isAllGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Saved on every result, granted or not, which starts the two-day wait before the next
        // request.
        setRequestPermissionsTime();
        if (requestCode == 1024 && hasAllPermissionsGranted(permissions)) {
            checkJumpSplashAD();
        } else {
            String permissionList = "";
            if (ListPermission != null && ListPermission.size() > 0) {
                for (String item : ListPermission) {
                    permissionList += "\"" + item + "\"、";
                }
                // Drops the trailing separator; for phone and storage the loop builds
                // "\"电话\"、\"存储\"、", which becomes "\"电话\"、\"存储\"".
                permissionList = permissionList.substring(0, permissionList.length() - 1);
            }
            // The denied list fills both %1$s and %3$s and the app label fills %2$s; with an empty
            // list both list slots become empty text.
            String message = String.format("　　您拒绝了%1$s权限访问，将影响游戏内部分功能，请前往手机设置-应用-%2$s-权限-打开%3$s权限。\n　",
                    permissionList, getString(getApplicationInfo().labelRes), permissionList);
            CommonDialog dialog = new CommonDialog(SplashActivity.this);
            dialog.setMessage(message)
            .setTitle("温馨提示")
            .setPositive("去设置")
            .setNegtive("我知道了")
            .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    // Request code 100 brings control back through onActivityResult, which then
                    // continues the flow whatever the user changed in settings.
                    startActivityForResult(intent, 100);
                }

                @Override
                public void onNegtiveClick() {
                    dialog.dismiss();
                    checkJumpSplashAD();
                }
            }).showDialog(SplashActivity.this, false);
        }
    }

    // 存储权限已授予且开屏开关打开时进入开屏广告页，否则直接进入游戏
    public void checkJumpSplashAD() {
        boolean isAllGranted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 所需的全部权限
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
            }

        }

        // Only storage decides here; a missing SPLASH_SWITCH key yields "no_exist", which sends
        // the user straight to AppActivity.
        if (isAllGranted && getSplashState().equals("open")) {
            Intent intent = new Intent(SplashActivity.this, SplashADActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else {
            startActivity(new Intent(SplashActivity.this, AppActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }

    private String getSplashState() {
        String mark = getApplicationContext().getSharedPreferences("splashState", Activity.MODE_PRIVATE)
                .getString("SPLASH_SWITCH", "no_exist");
        Log.e("sshd", " getSplashState ------- " + mark);
        return mark;
    }

    private Boolean getRequestPermissionsState() {
        // A missing LAST_REQUEST_TIME reads as 0, so on first launch the difference is far above
        // two days and the method returns true.
        long lastRequestTime = getApplicationContext().getSharedPreferences("splashState", Activity.MODE_PRIVATE)
                .getLong("LAST_REQUEST_TIME", 0L);
        Log.e("sshd", " LAST_REQUEST_TIME ------- " + lastRequestTime);
        //小于两天
        if (System.currentTimeMillis() - lastRequestTime < 172800000) {
            return false;
        }
        return true;
    }

    private void setRequestPermissionsTime() {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("splashState", Activity.MODE_PRIVATE).edit();
        long now = System.currentTimeMillis();
        editor.putLong("LAST_REQUEST_TIME", now);
        // commit writes synchronously, so the time is stored before the dialog or navigation that
        // follows.
        editor.commit();
        Log.e("sshd", " SET_LAST_REQUEST_TIME ------- " + now);
    }

    @Override
    protected void onDestroy() {
        if (this.equals(mActivity)) {
            mActivity = null;
        }
        super.onDestroy();
    }

    @Override  //防止用户按键而不能进入应用
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the user cannot leave the splash screen before the flow moves on.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean checkIsAgreeProtocol() {
        String mark = getApplicationContext().getSharedPreferences("protocol", Activity.MODE_PRIVATE)
                .getString("PROTOCOL_MARK", "0");
        // Only the exact value "1" counts as agreed; the default "0" or any other value shows the
        // agreement dialog again.
        if (mark.equals("1")) {
            return true;
        }
        return false;
    }

    public SpannableString getProtocolDesc() {
        SpannableString spanStr = new SpannableString("　　感谢您使用本游戏，在使用本游戏前，请您阅读《隐私保护指引》和《游戏用户协议》的全部内容，了解您的个人信息的使用情况与自主选择的权利。若您拒绝将无法进入游戏。" +
                "\n　　【存储】为了向您提供保存图片、分享图片、提供反馈日志、资源下载等功能，请您允许使用【存储】权限；" +
                "\n　　【电话、IMSI、MAC地址、软件安装列表】为了判断用户与设备的关联关系，并通过技术与风控规则提高登录与交易的安全性，我们需要获取设备的硬件信息，请您允许使用【电话】权限；应用运行期间需要收集您的设备唯一识别码（设备序列号、IMEI、Android_ID、DEVICE_ID、IDFA、SIM卡、IMSI信息、OAID等）以提供统计分析服务，并通过应用启动数据及异常错误日志分析改进性能和用户体验，为用户提供更好的服务；" +
                "\n　　【传感器信息】为你播放视频等内容时，为了适配你的设备状态，我们会调用设备重力、加速度等传感器信息，以识别你的设备横竖屏状态" +
                "\n　　在您同意隐私政策后，我们将集成SDK的初始化工作，会收集您手机设备的Android_ID、IMEI、IP，网络状态、软件安装列表等，以保障APP正常数据统计和安全风控。");

        // The offsets are character positions in the text above; with the current text 23 and 32
        // fall on the two opening title brackets, so editing the text before them shifts the
        // linked ranges.
        spanStr.setSpan(new MyURLSpan("http://policy.example/PrivacyPolicy/zp/yhysxy.html"),
                23, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new UnderlineSpan(), 23, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new MyURLSpan("http://policy.example/PrivacyPolicy/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html"),
                32, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new UnderlineSpan(), 32, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    private void initProtocolDialog() {
        CommonDialogNew dialog = new CommonDialogNew(SplashActivity.this);
        dialog.setLinkMessage(getProtocolDesc())
                .setTitle("用户协议及隐私保护")
                .setPositive("同意")
                .setNegtive("拒绝")
                .setOnClickBottomListener(new CommonDialogNew.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        handlerProtocolAgree();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        //不同意则强制退出
                        android.os.Process.killProcess(android.os.Process.myPid());

                    }
                }).showDialog(SplashActivity.this, false);
    }

    public void handlerProtocolAgree() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("protocol", Activity.MODE_PRIVATE); //私有数据
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putString("PROTOCOL_MARK", "1");
        // Stored before continuing so that the next launch skips the dialog even if the app exits
        // during the permission step.
        editor.commit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            checkJumpSplashAD();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("sshd", "requestCode =======" + requestCode);
        if (requestCode == 100) {
            // Any return from the settings page continues to checkJumpSplashAD, which re-reads the
            // storage permission itself.
            checkJumpSplashAD();
        }
    }

    private class MyURLSpan extends ClickableSpan {
        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            // Policy links open inside ComWebActivity, passed through its "url" extra, rather than
            // in an external browser.
            Intent intent = new Intent(SplashActivity.this, ComWebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("url", mUrl);
            startActivity(intent);
        }
    }
}
