/*
 * Enum singleton of small device actions that reach Android through the static
 * AppActivity.getContext(), so each one needs AppActivity.onCreate to have run first. They put
 * text on the clipboard, copy an image file into the shared image collection, and forward page and
 * event records to TCAgent.
 */
package com.gartetor.org.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.tencent.tmgp.shanshanzipai.AppActivity;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public enum MethodCom {
    INSTANCE;

    public void setContentClipborad(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    // 保存图片到相册
    public void CopyImage(String path) {
        File file = new File(path);
        // The MIME type is guessed from the file extension alone: a name such as shot.png gives
        // image/png, and an unknown extension gives null.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        ContentResolver resolver = AppActivity.getContext().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Streams the file into the new media row in 4096-byte chunks. read returns -1 at the end,
        // which stops the loop, and try-with-resources closes both streams.
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Log.e("sshd", "CopyImage: " + e);
        }
    }

    public void onPageStartTD(String pageName) {
        TCAgent.onPageStart(AppActivity.getContext(), pageName);
    }

    public void onPageEndTD(String pageName) {
        TCAgent.onPageEnd(AppActivity.getContext(), pageName);
    }

    public void onClicklable(String eventId) {
        TCAgent.onEvent(AppActivity.getContext(), eventId, "", null);
    }

    public void onGoldBank(String type, String param0, String param1, String param2) {
        Map<String, Object> params = new HashMap<>();
        params.put("param0", param0);
        params.put("param1", param1);
        params.put("param2", param2);
        TCAgent.onEvent(AppActivity.getContext(), "GoldBank", type, params);
    }
}
