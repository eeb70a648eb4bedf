/*
 * Downloads a URL to a file in the app's file directory on a background thread, then broadcasts a
 * media scan for it and reports to a React Native callback. One shared instance is reached through
 * ins().
 */
package com.daldetor.caibao.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final HttpUtils mIns = new HttpUtils();

    public static HttpUtils ins() {
        return mIns;
    }

    /**
     * Downloads url into fileName under Tool.getDiskFileDir() off the main thread. The callback gets
     * (true, path) once the gallery has been told, or (false) and no file is left.
     */
    public void downLoad(final Context context, final String url, final String fileName, final Callback callback) {
        // Each call gets a new thread, so downloads run in parallel and the callback fires on that
        // thread, not the main one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(Tool.getDiskFileDir(), fileName);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // Any status outside 200..299 fails: 404 / 100 is 4, so a 404 throws and
                        // reaches the cleanup below, while 204 / 100 is 2 and passes.
                        if (connection.getResponseCode() / 100 != 2) {
                            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                        }
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Deletes whatever was written, a partial file included, so a failed download
                    // leaves no file behind.
                    file.delete();
                    callback.invoke(false);
                    return;
                }
                sendImgOk(context, file);
                callback.invoke(true, file.getPath());
            }
        }).start();
    }

    //通知图库刷新该文件
    public void sendImgOk(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
