/*
 * Receives broadcasts from the push SDK and dispatches on the bundle's "action" code. A message
 * payload is acknowledged to the SDK, parsed as a JSON string map and wrapped in an NEn with a
 * time-based id. It is then appended to the static payloadData list, shown as a notification whose
 * tap reopens MainActivity, and may be read aloud through SoundManager. A client id is forwarded
 * to JavaScript as event 1001 and cached in preferences when it differs from the cached one; the
 * online state is only cached. payloadData is shared with MPushManager, which removes tapped
 * entries, and PushTool, which counts and clears it.
 */
package com.daldetor.other.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.daldetor.caibao.MainActivity;
import com.daldetor.caibao.MainApplication;
import com.daldetor.caibao.R;
import com.daldetor.caibao.mode.NEn;
import com.daldetor.caibao.tools.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 接收 个推 相关的通知
 */
public class MPushReceiver extends BroadcastReceiver {
    //键值名称
    public final static String TYPE = "type";
    public final static String LOCAL_ORDER_NO = "localOrderNo";
    public final static String PAY_SOUND = "paySound";
    public final static String DATA = "PUSH_DATA";
    public final static String NOTIFICATION_ID = "Notification_Id";

    /**
     * Static and mutable. An entry stays until its notification is tapped
     * (MPushManager.processExtraData) or JS calls PushTool.clearCount.
     */
    public static ArrayList<NEn> payloadData = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:
                // This action carries the message bytes plus the task and message ids used by the
                // receipt call below. The receipt goes out before the payload is inspected, so
                // even a message that fails to parse is acknowledged.
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    Map<String, String> retMap = null;
                    try {
                        // The payload must be a flat JSON object with string values. Anything else
                        // throws or, when empty or null, gives null, and the message is dropped
                        // without a notification.
                        retMap = new Gson().fromJson(data, new TypeToken<HashMap<String, String>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    if (retMap == null) {
                        break;
                    }
                    Log.e("hxk", data);
                    parseData(retMap);
                }
                break;
            case 10002:
                String cid = bundle.getString("clientid");
                // An unchanged client id ends here, so event 1001 and the preference write happen
                // only on the first id or a changed one. A null id never matches, so it is still
                // sent and stored.
                if (cid != null && cid.equals(PreferenceUtil.getInstance().getStringPreference("PF_CLIENTID"))) {
                    break;
                }
                try {
                    WritableMap response = new WritableNativeMap();
                    response.putInt("type", 1001);
                    response.putString("clientId", cid);
                    MainApplication.ins().sendEvent("notification", response);
                } catch (ExceptionInInitializerError e) {
                    e.printStackTrace();
                }
                PreferenceUtil.getInstance().setStringPreference("PF_CLIENTID", cid);
                break;
            case 10007:
                boolean online = bundle.getBoolean("onlineState");
                Log.d("GetuiSdkDemo", "online = " + online);
                // Stored as the string "true" or "false", which PushTool.getOnlineState hands to
                // JS unchanged.
                PreferenceUtil.getInstance().setStringPreference("PF_PUSH_ONLINESTATE", String.valueOf(online));
                break;
            default:
                break;
        }
    }

    /**
     * 解析数据
     */
    private void parseData(Map<String, String> retMap) {
        // The millisecond clock cast to int keeps only its low 32 bits, so the id may be negative.
        // It serves as the notification id, the PendingIntent request code and the key that
        // processExtraData uses to remove this entry.
        int requestCode = (int) System.currentTimeMillis();

        NEn nEn = new NEn(requestCode, retMap);
        payloadData.add(nEn);

        notification(nEn);
        //语音播放（支付通知）
        if (retMap.get(MPushReceiver.PAY_SOUND) != null) {
            SoundManager.getInstance().playSeqSounds(retMap.get(MPushReceiver.PAY_SOUND));
        }
        // 不是收款通知时，直接把数据发送给JS
        if (!("1".equals(nEn.getRetMap().get("type"))) && MainActivity.ins() != null) {
            try {
                WritableMap response = Arguments.createMap();
                response.putInt("type", 1003);
                response.putString("typeName", "传送点击通知栏时的数据");
                WritableMap data = Arguments.createMap();
                Set<Map.Entry<String, String>> entries = retMap.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    data.putString(entry.getKey(), entry.getValue());
                }
                response.putMap("data", data);
                MainApplication.ins().sendEvent("notification", response);
            } catch (ExceptionInInitializerError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送通知
     */
    private void notification(NEn nEn) {
        Map<String, String> retMap = nEn.getRetMap();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MainApplication.ins());

        // Uses the app's own icon for both the small and the large icon, falling back to
        // ic_launcher when the application info is null.
        if (MainApplication.ins().getApplicationInfo() != null) {
            int icon = MainApplication.ins().getApplicationInfo().icon;
            builder.setSmallIcon(icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(MainApplication.ins().getResources(), icon));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(MainApplication.ins().getResources(), R.mipmap.ic_launcher));
        }

        builder.setContentTitle(retMap.get("title"));
        builder.setContentText(retMap.get("body"));
        builder.setDefaults(Notification.DEFAULT_SOUND);
        // Vibration pattern of off/on durations in milliseconds: wait 300, vibrate 100, wait 300,
        // vibrate 100.
        builder.setVibrate(new long[]{300, 100, 300, 100});
        builder.setAutoCancel(true);

        Intent intent = new Intent(MainApplication.ins(), MainActivity.class);
        Bundle bundle = new Bundle();
        // MPushManager.processExtraData reads these three extras (DATA, NOTIFICATION_ID,
        // LOCAL_ORDER_NO) back when the tap reopens MainActivity.
        bundle.putSerializable(DATA, nEn);
        intent.putExtra(NOTIFICATION_ID, nEn.getId());
        intent.putExtra(LOCAL_ORDER_NO, retMap.get(LOCAL_ORDER_NO));
        intent.putExtras(bundle);

        // The NEn id as request code keeps each notification's PendingIntent and its extras apart.
        PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.ins(), nEn.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) MainApplication.ins().getSystemService(Context.NOTIFICATION_SERVICE);
        // A later message with the same id replaces this notification rather than adding one.
        notificationManager.notify(nEn.getId(), builder.build());
    }
}
