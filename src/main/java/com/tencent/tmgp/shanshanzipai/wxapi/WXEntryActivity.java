/*
 * Activity that WeChat starts to deliver its answers. handleIntent hands the intent to onReq or
 * onResp, and finish follows at once so nothing is shown.
 */
package com.tencent.tmgp.shanshanzipai.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.gartetor.org.Helper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tmgp.shanshanzipai.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

// 微信回调：分享结果交给 Lua，从房间消息打开游戏时记下房间号
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, AppActivity.WX_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        if (req instanceof ShowMessageFromWX.Req) {
            // messageExt is where AppActivity.share put the room id, so opening a shared room
            // message stores that room for Lua and brings the game forward.
            String roomid = ((ShowMessageFromWX.Req) req).message.messageExt;
            if (roomid != null) {
                Helper.setJumpGameRoom(roomid);
            }
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        JSONObject result = new JSONObject();
        try {
            // org.json drops a key whose value is null, so an ERR_OK reply with no errStr becomes
            // {"errCode":0,"transaction":"..."}.
            result.put("errCode", resp.errCode).put("errStr", resp.errStr).put("transaction", resp.transaction);
        } catch (JSONException e) {
            Log.e("sshd", e.toString());
        }
        Helper.androidToluasetSetWeShareResult(result.toString());
    }
}
