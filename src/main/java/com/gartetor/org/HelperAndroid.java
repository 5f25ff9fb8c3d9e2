/*
 * Entry points for the game's script side that turn requests into Android Message objects with
 * numeric what codes. These are posted to the Handler given in init, so the work runs on that
 * handler's looper thread. A few methods do not use the handler: they forward to Helper (device
 * parameters, room jump), call MethodCom.INSTANCE directly (clipboard, page and click tracking),
 * or return a value at once (location). init must run before any method that posts, because
 * mHandler is dereferenced without a check. Integer.parseInt throws NumberFormatException on
 * non-numeric text, and in each such method that happens before anything is sent.
 */
package com.gartetor.org;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gartetor.org.common.MethodCom;
import com.gartetor.org.pay.PayMessage;
import com.tencent.tmgp.shanshanzipai.AppActivity;
import com.tencent.tmgp.shanshanzipai.LogcatHelper;

public class HelperAndroid {

    static String s_device;
    static String s_channel;
    static String s_version;

    /**
     * Receives every message posted by this class. It is null until init runs.
     */
    public static Handler mHandler;
    public static AppActivity m_Activity;
    
    /**
     * The Activity is cast to AppActivity, so passing any other Activity type throws
     * ClassCastException.
     */
    public static void init(Handler mHandler, Activity mActivity) {
        HelperAndroid.mHandler = mHandler;
        m_Activity = (AppActivity) mActivity;
    }

    //获取设备id
    public static void jniGetDevice(String param, int _client){
        Helper.androidToluaSetParam();
    } 

    /**
     * Sends code 11 with no payload.
     */
    public static void checkUpdate(){
        Message msg = mHandler.obtainMessage();
        msg.what = 11;
        mHandler.sendMessage(msg);
    }

    public static void setProxy(String m_proxy){
    }

    /**
     * The feedback is packed into a ShareMsg (content goes into substance) and sent as code 12.
     */
    public static void jniSetFeedBack(String content, String title){
        Message msg = mHandler.obtainMessage();
        msg.what = 12;
        ShareMsg feedback = new ShareMsg();
        feedback.title = title;
        feedback.substance = content;
        msg.obj = feedback;
        mHandler.sendMessage(msg);
    }
    /**
     * Only the qq string is sent, as the obj of code 99.
     */
    public static void jniSetFeedBackQQ(String title, String content, String qq){
        //设置qq反馈
        Message msg = mHandler.obtainMessage();
        msg.what = 99;
        msg.obj = qq;
        mHandler.sendMessage(msg);
    }


    //--------------------------------------------------------------------------------------调用各种登录
    public static void setJniSdkLogin(String param, int clientId)
    {
        Log.i("sshd","setJniSdkLogin: " + param+"...."+clientId);
        Helper.setLuaFuncId(clientId);
        int loginType = Integer.parseInt(param);
        Message msg = mHandler.obtainMessage();
        switch (loginType){
            case 0:
                msg.what = 0;
                break;
            case 2:
                msg.what = 13;
                break;
            case 3:
                msg.what = 19;
                break;
            default:
                return;
        }
        mHandler.sendMessage(msg);
    }

    //---------------------------------------------------------------------------------------分享
    // 四个参数为：内容、类型、标题、链接地址
    public static void jniDoShare(String content,String type,String title,String shareUrl){
        int shareType = Integer.parseInt(type);
        Message msg = mHandler.obtainMessage();
        ShareMsg shareMsg = new ShareMsg();

        Log.e("sshd","shareType=" +shareType);
        switch (shareType)
        {
            case 1:
                msg.what = 16;
                break;
            case 2:
                msg.what = 18;
                break;
            case 3:
                msg.what = 17;
                break;
            case 4:
                msg.what = 26;
                break;
            case 5:
                msg.what = 29;
                break;
            case 6:
                msg.what = 30;
                break;
            case 7:
                msg.what = 50;
                break;
            default:
                return;
        }

        shareMsg.title = title;
        shareMsg.substance = content;
        shareMsg.shareUrl = shareUrl;


        Log.i("share:", "title :" + title);
        Log.i("share:", "substance :" + content);

        msg.obj = shareMsg;
        mHandler.sendMessage(msg);
    }
    /**
     * Uses the same type-to-code table as jniDoShare, so the two switches must change together. It
     * also carries channel, room id and game id in the ShareMsg.
     */
    public static void jniDoShareToRoom(String content,String type,String title,String channel,String gameId,String roomId,String shareUrl){
        Log.i("sshd","jniDoShareToRoom(6)");
        int shareType = Integer.parseInt(type);
        Message msg = mHandler.obtainMessage();
        ShareMsg shareMsg = new ShareMsg();

        Log.e("sshd","shareType=" +shareType);
        switch (shareType)
        {
            case 1:
                msg.what = 16;
                break;
            case 2:
                msg.what = 18;
                break;
            case 3:
                msg.what = 17;
                break;
            case 4:
                msg.what = 26;
                break;
            case 5:
                msg.what = 29;
                break;
            case 6:
                msg.what = 30;
                break;
            case 7:
                msg.what = 50;
                break;
            default:
                return;
        }
        shareMsg.title = title;
        shareMsg.substance = content;
        shareMsg.channel = channel;
        shareMsg.roomid = roomId;
        shareMsg.gameid = gameId;
        shareMsg.shareUrl = shareUrl;

        Log.i("share:", "title :" + title);
        Log.i("share:", "substance :" + content);
        Log.i("share:", "channel :" + channel);
        Log.i("share:", "roomid :" + roomId);
        Log.i("share:", "gameid :" + gameId);

        msg.obj = shareMsg;
        mHandler.sendMessage(msg);
    }



    
    public static void JniOpenWeb(String par){
        Log.i("sshd", par);
        Message msg = mHandler.obtainMessage();
        msg.what = 5;
        msg.obj = par;
        mHandler.sendMessage(msg);
    }

    /**
     * Public, and holds the id of the most recent payment request. It is set before payType is
     * parsed, so it updates even when parsing throws.
     */
    public static String orderID = "";
    public static void jniDoPay(String param_orderID,String param_payType,String param_payCode,String param_userId,String param_price,String param_ext){
        orderID = param_orderID;
        // payWay is used only in the log line, but a non-numeric payType still throws here. Every
        // payment is sent as code 3, with a PayMessage holding the code, user, order id and price.
        int payWay = Integer.parseInt(param_payType);
        Message msg = mHandler.obtainMessage();
        Log.e("doPay","支付方式:"+payWay);
        PayMessage payMsg = new PayMessage();
        msg.what = 3;
        payMsg.payCode = param_payCode;
        payMsg.userId = param_userId;
        payMsg.orderInfo = param_orderID;
        payMsg.price = param_price;
        msg.obj = payMsg;
        mHandler.sendMessage(msg);
    }
    /**
     * Reuses PayMessage as the carrier for recording, with the directory in uri and the time limit
     * in maxTime. It is sent as code 26.
     */
    public static void startVoice(String paramDir,String paramTime){
        Log.i("hmjd","开始录音");
        Message msg = mHandler.obtainMessage();
        PayMessage payMsg = new PayMessage();
        msg.what = 26;
        payMsg.uri = paramDir;
        payMsg.maxTime = paramTime;
        msg.obj = payMsg;
        mHandler.sendMessage(msg);
    }
    public static void cancelVoice(){
        Message msg = mHandler.obtainMessage();
        msg.what = 27;
        mHandler.sendMessage(msg);
    }
    public static void overVoice(){
        Message msg = mHandler.obtainMessage();
        msg.what = 28;
        mHandler.sendMessage(msg);
    }

    /**
     * Returns the placeholder "-1|-1" when locationStr is null or shorter than two characters.
     * Example: "" or "5" gives "-1|-1", while "28.2|112.9" is returned as is.
     */
    public static String androidGetLocation(){
        Log.i("sshd","androidGetLocation");
        if(AppActivity.locationStr == null || AppActivity.locationStr.length() < 2){
            return "-1|-1";
        }else{
            return AppActivity.locationStr;
        }
    }

    public static void jniGetJumpGameRoom(){
        Log.i("sshd","jniGetJumpGameRoom");
        Helper.androidToluasetJumpGameRoom();
    }



    /**
     * Only a one-character adID is parsed as an ad type, where 1 means interstitial (code 101) and
     * 2 means banner (code 102). Any longer or empty id keeps the default banner type. Example:
     * "1" sends 101 with obj "1", and "abc123" sends 102 with obj "abc123". A single non-digit
     * character throws.
     */
    public static void openSdkAD(String adID){
        int adType = 2;//默认加载横幅
        if(adID.length() == 1){
            adType = Integer.parseInt(adID);
        }
        Log.i("11111","openSdkAD "+adID );
        Message msg = mHandler.obtainMessage();
        switch (adType){
            case 1://插屏
                msg.what = 101;
                msg.obj = adID;
                break;
            case 2://横幅
                msg.what = 102;
                msg.obj = adID;
                break;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Always sends code 101, whatever the id, with the id as obj.
     */
    public static void showADByType(String adID){
        Message msg = mHandler.obtainMessage();
        msg.what = 101;
        msg.obj = adID;
        mHandler.sendMessage(msg);
    }

    public static void setSplashADState(String type){//设置闪屏关闭状态
        Message msg = mHandler.obtainMessage();
        msg.what = 103;
        msg.obj = type;
        mHandler.sendMessage(msg);
    }

    /**
     * gameInfo goes into obj and the parsed param into arg1. Both are sent as code 6.
     */
    public static void jniOpenGame(String gameInfo, String param){
        Log.i("sshd","jniopengame");
        Message msg = mHandler.obtainMessage();
        msg.what = 6;
        msg.obj = gameInfo;
        msg.arg1 = Integer.parseInt(param);
        mHandler.sendMessage(msg);
    }

    public static void gotoDownloadAPK(){
        Message msg = mHandler.obtainMessage();
        msg.what = 141;
        mHandler.sendMessage(msg);
    }

    /**
     * The clipboard and tracking calls below run directly on the caller's thread instead of going
     * through mHandler.
     */
    public static void jniCopyText(String _text){
        MethodCom.INSTANCE.setContentClipborad(_text);
    }

    public static void jniCopyImage(String _path){
        MethodCom.INSTANCE.CopyImage(_path);
    }


    public static void jnionPageStartTD(String _parameters){
        MethodCom.INSTANCE.onPageStartTD(_parameters);
    }

    public static void jnionPageEndTD(String _parameters){
        MethodCom.INSTANCE.onPageEndTD(_parameters);
    }

    public static void jnionClickable(String _parameters){
        MethodCom.INSTANCE.onClicklable(_parameters);
    }

    public static void jnionGoldBank(String _parametersType, String _parameters0, String _parameters1, String _parameters2){
        MethodCom.INSTANCE.onGoldBank(_parametersType, _parameters0, _parameters1, _parameters2);
    }

    public static void openProtocolWeb(String mUrl){
        Message msg = mHandler.obtainMessage();
        msg.what = 104;
        msg.obj = mUrl;
        mHandler.sendMessage(msg);
    }

    public static void setProtocolMark(String mMark){///////////////设置勾选框
        Message msg = mHandler.obtainMessage();
        msg.what = 105;
        msg.obj = mMark;
        mHandler.sendMessage(msg);
    }

    /**
     * Starts log capture at once, using the application context from AppActivity rather than the
     * handler.
     */
    public static void setLogStart(){//开启调试日志
        LogcatHelper.getInstance(AppActivity.getContext()).start();
    }

    /**
     * The log text is handed to the handler as code 142.
     */
    public static void LogUpload(String mLogText){
        Message msg = mHandler.obtainMessage();
        msg.what = 142;
        msg.obj = mLogText;
        mHandler.sendMessage(msg);
    }

}
