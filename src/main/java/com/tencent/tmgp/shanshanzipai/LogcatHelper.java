/*
 * Lazily created singleton that copies this process's logcat, with timestamps, into logcat.txt
 * under the app's files directory. The first context passed to getInstance fixes that path.
 */
package com.tencent.tmgp.shanshanzipai;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LogcatHelper {
    private static LogcatHelper INSTANCE;
    private final File logFile;

    private LogcatHelper(Context context) {
        logFile = new File(context.getFilesDir(), "logcat.txt");
    }

    public static LogcatHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LogcatHelper(context);
        }
        return INSTANCE;
    }

    // 在后台线程把本应用的 logcat 写入文件
    public void start() {
        new Thread() {
            public void run() {
                // FileOutputStream truncates the file, so each start begins a fresh log. logcat
                // without -d keeps streaming, so the loop runs until its process ends or a read
                // fails.
                try (OutputStream out = new FileOutputStream(logFile)) {
                    Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + android.os.Process.myPid()});
                    InputStream in = process.getInputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        // Flushed after each chunk so the file stays current while capture is
                        // still running.
                        out.flush();
                    }
                } catch (Exception e) {
                    Log.e("LogcatHelper", "logcat capture stopped: " + e);
                }
            }
        }.start();
    }
}
