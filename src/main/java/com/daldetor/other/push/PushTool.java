/*
 * Exposes push controls to JavaScript as the native module "PushTool". Callbacks return the cached
 * client id and online state from preferences, the order number kept by MPushManager after a
 * payment notification tap, and the size of MPushReceiver's payloadData. Other methods start or
 * stop the push SDK and empty that list.
 */
package com.daldetor.other.push;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.igexin.sdk.PushManager;
import com.daldetor.caibao.MainApplication;
import com.daldetor.caibao.tools.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class PushTool extends ReactContextBaseJavaModule {
    public PushTool(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    public String getName() {
        return "PushTool";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        return constants;
    }
    //获取跳转状态
    @ReactMethod
    public void getGotoState(Callback callback) {
        // Gives the local order number that MPushManager.processExtraData stored when a payment
        // notification was tapped.
        callback.invoke(MainApplication.ins().getGotoData());
    }
    //获取ClientID
    @ReactMethod
    public void getClientId(Callback callback) {
        callback.invoke(PreferenceUtil.getInstance().getStringPreference("PF_CLIENTID"));
    }
    //获取通道在线状态
    @ReactMethod
    public void getOnlineState(Callback callback) {
        // Returns the "true" or "false" string written by MPushReceiver, or whatever
        // getStringPreference yields before anything was stored.
        callback.invoke(PreferenceUtil.getInstance().getStringPreference("PF_PUSH_ONLINESTATE"));
    }
    //开启推送
    @ReactMethod
    public void startService() {
        PushManager.getInstance().initialize(this.getReactApplicationContext());
    }
    //停止推送
    @ReactMethod
    public void stopService() {
        PushManager.getInstance().stopService(this.getReactApplicationContext());
    }
    //获取推送数据列表大小
    @ReactMethod
    public void getCount(Callback callback) {
        // Counts messages received but neither tapped nor cleared yet.
        callback.invoke(MPushReceiver.payloadData==null ? 0 : MPushReceiver.payloadData.size());
    }
    //清空列表
    @ReactMethod
    public void clearCount() {
        if(MPushReceiver.payloadData!=null){
            MPushReceiver.payloadData.clear();
        }
    }
}
