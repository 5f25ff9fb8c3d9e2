/*
 * Lazily created singleton that loads a rewarded video ad, plays it as soon as its video is cached
 * and tells the Lua side through Helper when a reward is granted. showVideoAD builds the ad object
 * only on the first call and asks for a load on every call.
 */
package com.tencent.tmgp.shanshanzipai;

import android.widget.Toast;

import com.gartetor.org.Helper;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.mm.opensdk.utils.Log;

import java.util.Map;

public class RewardVideo  implements RewardVideoADListener {
    private static RewardVideo INSTANCE;

    private RewardVideoAD rewardVideoAD;

    private boolean videoCached;

    private boolean adLoaded;

    public static RewardVideo getInstance() {
        if (INSTANCE==null){
            INSTANCE=new RewardVideo();
        }
        return INSTANCE;
    }



    public void showVideoAD(String posId){
        if (rewardVideoAD == null) {
            // An empty or one-character id is replaced with the placeholder position id before the
            // ad object is built.
            if(posId.equals("") || posId.length()==1){
                posId="YOUR_REWARD_VIDEO_POS_ID";
            }
            Log.e("sshd", " showVideoAD-- " + posId);
            // Built only once, so any posId passed on a later call is ignored and the first id is
            // reused.
            rewardVideoAD = new RewardVideoAD(AppActivity.getCurActivity(),  posId, this);
        }
        rewardVideoAD.loadAD();
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // The reward callback is the only place the game is told to grant the reward.
        Helper.androidToluasetRewardAD();
    }



    @Override
    public void onADLoad() {
        adLoaded = true;
        Log.e("sshd", " onADLoad ------- " );
    }

    @Override
    public void onADShow() {
        Log.e("sshd", " onADShow-- " );
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onVideoCached() {
        videoCached = true;
        if (rewardVideoAD != null) {
            Log.e("sshd", " onADLoad ---1---- " );
            if (!rewardVideoAD.hasShown()) {
                Log.e("sshd", " onADLoad ---2---- " );
                rewardVideoAD.showAD();
            } else {
                Toast.makeText(AppActivity.getCurActivity().getApplicationContext(), "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onADClose() {
    }

    @Override
    public void onError(AdError error) {
        // Failures are only logged, so the game gets no reward call for this attempt.
        Log.e("sshd", " onError-- " + error.getErrorCode()+"    msg="+error.getErrorMsg());
    }



}
