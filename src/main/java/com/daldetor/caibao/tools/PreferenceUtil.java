/*
 * Stores and reads string settings in the private "app_pref" SharedPreferences file. It fetches
 * that file through MainApplication.ins() on every call, so it works only once the application
 * object exists.
 */
package com.daldetor.caibao.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldetor.caibao.MainApplication;

/** The app's own preferences, one SharedPreferences file. */
public class PreferenceUtil {
    private static final PreferenceUtil mIns = new PreferenceUtil();

    public static PreferenceUtil getInstance() {
        return mIns;
    }

    private SharedPreferences preferences() {
        return MainApplication.ins().getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    public void setStringPreference(String key, String value) {
        // apply() writes to disk in the background; later reads in this process see the value at
        // once.
        preferences().edit().putString(key, value).apply();
    }

    //未保存过的键返回""
    public String getStringPreference(String key) {
        return preferences().getString(key, "");
    }
}
