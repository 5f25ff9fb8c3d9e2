// Stand-in for the ad SDK's rewarded video (the ad SDK is not served): every load brings an ad at once,
// and showing it plays it through to the reward and the close.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import java.util.Collections;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        shown = false;
        listener.onADLoad();
        listener.onVideoCached();
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        shown = true;
        listener.onADShow();
        listener.onADExpose();
        listener.onReward(Collections.<String, Object>emptyMap());
        listener.onVideoComplete();
        listener.onADClose();
    }
}
