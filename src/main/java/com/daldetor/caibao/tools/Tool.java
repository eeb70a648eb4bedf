/*
 * Returns the path of the app's file or cache directory, taking the external-storage one when
 * external storage reports mounted and the internal one otherwise; both get their context from
 * MainApplication.ins().
 */
package com.daldetor.caibao.tools;

import android.content.Context;
import android.os.Environment;

import com.daldetor.caibao.MainApplication;

public class Tool {
    //应用的文件目录，外部存储可用时取外部的
    public static String getDiskFileDir() {
        Context context = MainApplication.ins();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return context.getExternalFilesDir(null).getPath();
        }
        return context.getFilesDir().getPath();
    }

    //应用的缓存目录，外部存储可用时取外部的
    public static String getDiskCacheDir() {
        Context context = MainApplication.ins();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return context.getExternalCacheDir().getPath();
        }
        return context.getCacheDir().getPath();
    }
}
