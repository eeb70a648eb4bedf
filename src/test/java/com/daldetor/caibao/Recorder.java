/*
 * A Callback that stores each call's arguments in order. Its static helpers find a native module
 * in the app's React Native host by class and register a recorder as a listener for a named event.
 */
package com.daldetor.caibao;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;

import java.util.ArrayList;
import java.util.List;

/** Test helper: a JS callback or event listener that keeps what it is called with. */
public class Recorder implements Callback {
    public final List<Object[]> calls = new ArrayList<>();

    @Override
    public void invoke(Object... args) {
        calls.add(args);
    }

    public Object[] last() {
        // Throws IndexOutOfBoundsException when nothing has been recorded yet.
        return calls.get(calls.size() - 1);
    }

    /** The module of that class that the app's package handed to React Native. */
    public static <T> T module(Class<T> type) {
        for (NativeModule module : MainApplication.ins().getReactNativeHost().getNativeModules()) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        // Reached only when no module in the host is an instance of type.
        throw new AssertionError(type + " not handed over");
    }

    /** Listens to an event name as JS's DeviceEventEmitter would. */
    public static Recorder listen(String eventName) {
        Recorder recorder = new Recorder();
        MainApplication.ins().getReactContext().addListener(eventName, recorder);
        return recorder;
    }
}
