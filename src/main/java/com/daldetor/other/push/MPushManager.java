/*
 * Starts the push SDK once the storage and phone-state permissions are settled, and turns a
 * notification tap that launched the activity into a "notification" event for JavaScript. initPush
 * either initializes at once or asks for both permissions. In that case the activity's permission
 * callback must pass the results to handlePermissionsResult, which initializes the SDK whatever
 * the answer. processExtraData reads the extras that MPushReceiver put on the notification's
 * intent and drops the tapped message from the receiver's shared static payloadData list.
 */
package com.daldetor.other.push;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.igexin.sdk.PushManager;
import com.daldetor.caibao.MainApplication;
import com.daldetor.caibao.mode.NEn;

import java.util.Map;
import java.util.Set;

public class MPushManager {

    //初始化
    public static void initPush(Activity activity) {
        PackageManager pkgManager = activity.getPackageManager();
        boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean phoneStatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // When permissions are requested, initialization is left to handlePermissionsResult; the
        // request code 0 is not checked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneStatePermission) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
        } else {
            PushManager.getInstance().initialize(activity.getApplicationContext());
        }
    }

    //处理跳转数据
    public static void processExtraData(Activity activity) {
        Intent intent = activity.getIntent();
        //notificationId=-1表示不是通知栏启动
        int notificationId = intent.getIntExtra(MPushReceiver.NOTIFICATION_ID, -1);
        if (notificationId != -1) {
            Bundle bundle = intent.getExtras();
            // Relies on MPushReceiver.notification having stored the NEn as a Serializable under
            // DATA next to NOTIFICATION_ID.
            NEn nEn = (NEn) bundle.get(MPushReceiver.DATA);
            Map<String, String> retMap = nEn.getRetMap();

            WritableMap response = Arguments.createMap();
            // A "type" of "1" marks a payment message. Only its local order number is kept on the
            // application, for JS to fetch through PushTool.getGotoState, and event 1002 carries
            // no data. Every other type sends event 1003 with all payload pairs copied into
            // "data", the same shape MPushReceiver.parseData sends on arrival.
            if ("1".equals(nEn.getRetMap().get("type"))) {
                MainApplication.ins().setGotoData(intent.getStringExtra(MPushReceiver.LOCAL_ORDER_NO));
                response.putInt("type", 1002);
                response.putString("typeName", "传送点击收款通知栏时的数据");
            } else {
                response.putInt("type", 1003);
                response.putString("typeName", "传送点击通知栏时的数据");
                WritableMap data = Arguments.createMap();
                Set<Map.Entry<String, String>> entries = retMap.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    data.putString(entry.getKey(), entry.getValue());
                }
                response.putMap("data", data);
            }
            MainApplication.ins().sendEvent("notification", response);

            //从payloadData移除
            for (int i = 0; i < MPushReceiver.payloadData.size(); i++) {
                if (notificationId == MPushReceiver.payloadData.get(i).getId()) {
                    MPushReceiver.payloadData.remove(i);
                }
            }
        }
    }

    //处理权限请求回调
    public static void handlePermissionsResult(Activity activity, int[] grantResults) {
        // Expects results for exactly the two permissions initPush asked for, in that order. Both
        // branches initialize the SDK; the other branch only logs a warning first.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            PushManager.getInstance().initialize(activity.getApplicationContext());
        } else {
            Log.e("GetuiSdkDemo", "we highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
                    + "functions will not work");
            PushManager.getInstance().initialize(activity.getApplicationContext());
        }
    }
}
