/*
 * Holds the app-wide singleton, set once per process on create, when it also loads the sounds and
 * builds the React Native host with MainPackage's modules. Other code reaches React through it: it
 * fetches the current React context and emits JS events on the device event emitter. It also
 * starts activities from the application context and keeps one pending string for later reads.
 */
package com.daldetor.caibao;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.daldetor.other.push.SoundManager;

import java.util.Collections;

public class MainApplication extends Application {
    private static MainApplication mIns;
    private ReactNativeHost mReactNativeHost;
    //点击收款通知时保存的订单号
    private String gotoData;

    public static MainApplication ins() {
        return mIns;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIns = this;
        SoundManager.getInstance().initSounds(this);
        mReactNativeHost = new ReactNativeHost(this, Collections.<ReactPackage>singletonList(new MainPackage()));
    }

    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public ReactContext getReactContext() {
        return mReactNativeHost.getCurrentReactContext();
    }

    public void sendEvent(String eventName, WritableMap params) {
        getReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    public void openActivity(Intent intent) {
        // Starting an activity from an application context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void setGotoData(String gotoData) {
        this.gotoData = gotoData;
    }

    public String getGotoData() {
        return gotoData;
    }
}
