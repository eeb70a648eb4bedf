/*
 * Stand-in for React Native, the host that loads this app's native modules (its bridge and JS engine are
 * native libraries that cannot run on the JVM). It holds only the members that the project calls.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context that modules run in. Its event emitter hands each event to the listeners added for that
 * event name, as JS's DeviceEventEmitter would.
 */
public class ReactContext extends ContextWrapper {
    private final Map<String, List<Callback>> listeners = new HashMap<>();
    private final RCTDeviceEventEmitter emitter = new RCTDeviceEventEmitter() {
        @Override
        public void emit(String eventName, Object data) {
            List<Callback> named = listeners.get(eventName);
            if (named != null) {
                for (Callback listener : new ArrayList<>(named)) {
                    // Listeners run at once on the emitting thread, whereas React Native queues
                    // the event for the JS thread.
                    listener.invoke(data);
                }
            }
        }
    };

    public ReactContext(Context base) {
        super(base);
    }

    /** Only the device event emitter is a JS module here. */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(emitter);
    }

    public void addListener(String eventName, Callback listener) {
        listeners.computeIfAbsent(eventName, name -> new ArrayList<>()).add(listener);
    }
}
