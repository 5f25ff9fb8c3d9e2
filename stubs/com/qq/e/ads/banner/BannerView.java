// Stand-in for the ad SDK's banner (the ad SDK is not served): a plain blue strip that says 广告.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {

    public BannerView(Activity activity, String posId) {
        super(activity);
        setText("广告");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF0D47A1);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public void loadAD() {
        setVisibility(VISIBLE);
    }
}
