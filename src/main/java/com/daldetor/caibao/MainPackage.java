/*
 * Builds the three native modules RNTool, BPTool and PushTool, in that order, each bound to the
 * given React application context; MainApplication hands this package to its React Native host.
 */
package com.daldetor.caibao;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.daldetor.caibao.javamodule.RNTool;
import com.daldetor.other.bluetoothprinter.BPTool;
import com.daldetor.other.push.PushTool;

import java.util.Arrays;
import java.util.List;

/** The app's native modules, handed to React Native. */
public class MainPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new RNTool(reactContext), new BPTool(reactContext), new PushTool(reactContext));
    }
}
