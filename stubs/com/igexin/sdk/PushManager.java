/*
 * Stand-in for the push service's SDK: its servers cannot be reached. It keeps whether the service runs
 * and sends nothing by itself; messages reach MPushReceiver as broadcasts, as the SDK's would.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean running;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        running = true;
    }

    public void stopService(Context context) {
        running = false;
    }

    /** A receipt for a message; only a running service can send one. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return running;
    }

    public boolean isRunning() {
        return running;
    }
}
