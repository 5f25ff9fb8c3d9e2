/*
 * Launch screen that fetches a splash ad into a bare FrameLayout and moves on to AppActivity when
 * the ad is dismissed or none is available.
 */
package com.tencent.tmgp.shanshanzipai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

// 开屏广告，结束后进入游戏
public class SplashADActivity extends Activity implements SplashADListener {
    private static final String POS_ID = "YOUR_SPLASH_POS_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        new SplashAD(this, POS_ID, this).fetchAndShowIn(container);
    }

    @Override
    public void onADPresent() {
        Log.i("sshd", "SplashAD present");
    }

    @Override
    public void onADDismissed() {
        goGame();
    }

    @Override
    public void onNoAD(AdError error) {
        // An ad failure is logged with its code and message and still leads into the game.
        Log.e("sshd", "SplashAD onNoAD " + error.getErrorCode() + " " + error.getErrorMsg());
        goGame();
    }

    private void goGame() {
        startActivity(new Intent(this, AppActivity.class));
        // finish removes the splash from the back stack, so pressing back in the game does not
        // return to it.
        finish();
    }
}
