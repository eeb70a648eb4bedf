/*
 * Stand-in for React Native, the host that loads this app's native modules (its bridge and JS engine are
 * native libraries that cannot run on the JVM). It holds only the members that the project calls.
 */
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

/** Creates the application's React context and the modules of the packages it is given. No JS engine. */
public class ReactNativeHost {
    private final ReactApplicationContext reactContext;
    private final List<NativeModule> nativeModules = new ArrayList<>();

    public ReactNativeHost(Context application, List<ReactPackage> packages) {
        reactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            // Modules are built here at once, unlike React Native, which builds them only when its
            // instance manager creates the React context.
            nativeModules.addAll(reactPackage.createNativeModules(reactContext));
        }
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    /** The modules that JS reaches as NativeModules. */
    public List<NativeModule> getNativeModules() {
        return nativeModules;
    }
}
