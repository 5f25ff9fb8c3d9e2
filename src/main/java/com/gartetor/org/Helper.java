/*
 * Pushes values from Java into the Lua side of a Cocos2d-x game by calling named global Lua
 * functions through Cocos2dxLuaJavaBridge. The setters store the device, channel, version, a
 * pending room code, a function id and the activity in static fields. The androidTolua methods
 * then post a Runnable with runOnGLThread, so each Lua call runs on the GL thread and not on the
 * caller's thread. setActivity must run first, because the posting methods dereference
 * m_AppActivity. Static fields are read when the Runnable runs, while final arguments are captured
 * when the method is called.
 */
package com.gartetor.org;

import android.util.Log;

import com.tencent.tmgp.shanshanzipai.AppActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Helper {

    static String s_device;
    static String s_channel;
    static String s_version;

    /**
     * An empty string means no room is pending. androidToluasetJumpGameRoom compares against ""
     * and resets the field to "" after delivery, so this value must never be null.
     */
    static String s_gameroom = "";

    static int s_luaFuncId;

    /**
     * The activity whose GL thread runs every Lua call posted here. It stays null until
     * setActivity is called.
     */
    static AppActivity m_AppActivity;




    /**
     * Must be called before androidToluaSetParam, or the Lua setters receive the still-null static
     * strings.
     */
    public static void setParam(String p_device,String p_channel,String p_version)
    {
        s_device = p_device;
        s_channel = p_channel;
        s_version = p_version;
    }
    public static void setJumpGameRoom(String code){
        s_gameroom = code;
    }
    public static void setLuaFuncId(int funcId)
    {
        s_luaFuncId = funcId;
    }
    public static void setActivity(AppActivity atv)
    {
        m_AppActivity = atv;
    }


    //--------------------------------------------------------------------------------------请求设备ID ---  发送版本号 与 渠道号
    public static void androidToluaSetParam()
    {
        // All six calls share one Runnable, so Lua receives them back to back and in this order.
        // s_device, s_channel and s_version are read when the Runnable runs, not when it is
        // posted.
        m_AppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setDeviceId", s_device);//--发送设备
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setChannel", s_channel);//--发送渠道
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setVersion", s_version);//--发送版本号
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setLoginMode", "2");//--发送登录模式
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setMoregame", "1");//--是否有“更多游戏”按钮
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setGameName", "闪闪跑胡子");
                Log.i("sshd","发送有更新");
            }
        });
    }
    //--------------------------------------------------------------------------------------发送openedID
    public static void androidToluaSetOpenId(final String openId)
    {
        m_AppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setOpenId", openId);
            }
        });
    }
    //--------------------------------------------------------------------------------------发送accessToken
    public static void androidToluaSetTokenAppId(final String accessToken,final String appkey)
    {

        // The token and the key travel in one Runnable, so Lua never sees one without the other.
        m_AppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setAccessToken", accessToken);//--发送访问tocken
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setAppKey", appkey);//--发送应用Key
            }
        });
    }

    //--------------------------------------------------------------------------------------返回登录结果
    public static void androidToluaSetSDKLoginOver(final String str)
    {
        Log.i("sshd","登录回调");
        m_AppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setSDKLoginOver", str);//--发送登录结果
            }
        });
    }


    public static void androidToluasetSetPayResult(final String str){
        Log.i("sshd","androidToluasetSetPayResult:"+str);
        m_AppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setPayResult", str);//--发送支付结果
            }
        });
    }
    public static void androidToluasetSetWeShareResult(final String resultJson){
        m_AppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setWeShareResult", resultJson);
            }
        });
    }




    /**
     * Signals the global Lua function luaFuncT with the fixed string "success", posted through the
     * stored m_AppActivity.
     */
    public static void setLuaCallback(final AppActivity atv)
    {
        m_AppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("luaFuncT", "success");
            }
        });
    }

    //----------------------------------------------------------------------------------------------------加入房间
    public static void androidToluasetJumpGameRoom()
    {
        Log.i("sshd","androidToluasetJumpGameRoom:" + s_gameroom );
        // Nothing is posted while no code is pending. Example: after setJumpGameRoom("123456"),
        // the first call sends "123456" and clears it, and a second call only logs.
        if(!"".equals(s_gameroom))
        {
            m_AppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("jumpGameRoom", s_gameroom);
                    // Clearing happens on the GL thread after the Lua call, so a code set once is
                    // delivered once.
                    s_gameroom = "";
                }
            });
        }
    }



    //------------------------------------------------------------------------------------回调--激励视频奖励
    public static void androidToluasetRewardAD(){
        Log.i("sshd","androidToluasetRewardAD：激励视频奖励");
        m_AppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // RewardAD carries no data, so it always receives an empty string.
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("RewardAD", "");
            }
        });
    }

    //-----------------------------------------------------------------------------------将关闭信息发给LUA
    public static void androidToluasetAdClose(final String _closeType){
        m_AppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The string concatenation turns a null _closeType into the text "null" instead of
                // passing null to Lua.
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("GDTADCloseReward", ""+_closeType);
            }
        });
    }
}
