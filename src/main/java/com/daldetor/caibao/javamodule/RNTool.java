/*
 * Exposes app configuration and storage helpers to React Native JavaScript under the module name
 * RNTool. The constructor reads two asset text files and five string resources once. getConstants
 * hands those cached values, plus a fixed version name and code, to JavaScript as constants. The
 * bridge methods pass downloads, image sends, string preferences and directory lookups on to
 * HttpUtils, PreferenceUtil and Tool, and answer through the supplied callback.
 */
package com.daldetor.caibao.javamodule;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.daldetor.caibao.R;
import com.daldetor.caibao.tools.HttpUtils;
import com.daldetor.caibao.tools.PreferenceUtil;
import com.daldetor.caibao.tools.Tool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RNTool extends ReactContextBaseJavaModule {
    /**
     * Full text of the asset address.txt, or an empty string if it could not be read; exported as
     * Cities.
     */
    private String address;
    /**
     * Full text of koubeiAddress.txt, read the same way and exported as KoubeiCities.
     */
    private String koubeiAddress;
    private String projectType;
    private String hostType;
    private String appType;
    private String appName;//应用名称
    private String slogan;//程序标语

    /**
     * Every field is filled here, so getConstants never touches files or resources itself and
     * always returns the values read at construction.
     */
    public RNTool(ReactApplicationContext reactContext) {
        super(reactContext);
        address = showAddress(reactContext, "address.txt");
        koubeiAddress = showAddress(reactContext, "koubeiAddress.txt");
        projectType = reactContext.getResources().getString(R.string.projectType);
        hostType = reactContext.getResources().getString(R.string.hostType);
        appType = reactContext.getResources().getString(R.string.appType);
        appName = reactContext.getResources().getString(R.string.appName);
        slogan = reactContext.getResources().getString(R.string.slogan);
    }


    @Override
    public String getName() {
        return "RNTool";
    }


    @Override
    public Map<String, Object> getConstants() {
        String appVersion="3.11";
        Map<String, Object> mapConstants = new HashMap<>();
        mapConstants.put("hostType",hostType);
        mapConstants.put("projectType",projectType);
        mapConstants.put("appType", appType);
        mapConstants.put("appName", appName);
        mapConstants.put("appVersion", appVersion);
        mapConstants.put("appVersionCode", 36);
        mapConstants.put("appSlogan", slogan);

        mapConstants.put("Cities", address);
        mapConstants.put("KoubeiCities", koubeiAddress);
        return mapConstants;
    }


    //获取地级市
    private String showAddress(ReactApplicationContext reactContext, String fileName) {
        // Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; any
        // exception is printed, and the stream is closed in every case.
        InputStream is = null;
        try {
            is = reactContext.getResources().getAssets().open(fileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, so callers get empty text rather than null.
        return "";
    }


    /**
     * 保存图片
     */
    @ReactMethod
    public void saveImageWithURL(String url, Callback callback) {
        // The file name is the current time in milliseconds plus .png, e.g. a time of 1234 ms
        // gives 1234.png, so saves made at different milliseconds get different names; the
        // callback is passed straight to the download.
        HttpUtils.ins()
                .downLoad(getReactApplicationContext(), url, Calendar.getInstance().getTimeInMillis() + ".png",
                callback);
    }

    @ReactMethod
    public void sendImgOk(String url, Callback callback) {
        // The url argument is used as a local file path, not a web address.
        File file = new File(url);
        HttpUtils.ins().sendImgOk(getReactApplicationContext(), file);
        // The callback fires with no arguments as soon as sendImgOk returns and carries no result
        // from it.
        callback.invoke();
    }

    @ReactMethod
    public void setPref(String key, String val) {
        PreferenceUtil.getInstance().setStringPreference(key, val);
    }

    @ReactMethod
    public void getPref(String key, Callback callback) {
        String value = PreferenceUtil.getInstance().getStringPreference(key);
        callback.invoke(value);

    }

    @ReactMethod
    public void getDiskFileDir(Callback callback) {
        callback.invoke(Tool.getDiskFileDir());
    }

    @ReactMethod
    public void getDiskCacheDir(Callback callback) {
        callback.invoke(Tool.getDiskCacheDir());
    }

    private void sendEvent(ReactContext reactContext, String eventName, @Nullable Object params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
