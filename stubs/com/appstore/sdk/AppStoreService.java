// Stand-in for the app store's sign-in and payment service (not served, not rebuilt): sign-in answers an
// account made for this device and the chosen platform; payment always answers unpaid.
package com.appstore.sdk;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class AppStoreService {

    public interface LoginListener {
        void onLogin(String openId, String accessToken);
    }

    public interface PayListener {
        void onPayResult(boolean paid);
    }

    public static void login(Context context, int platform, LoginListener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = UUID.nameUUIDFromBytes((platform + ":" + device).getBytes()).toString();
        listener.onLogin(openId, UUID.randomUUID().toString());
    }

    public static void pay(Context context, String orderId, String price, PayListener listener) {
        listener.onPayResult(false);
    }
}
