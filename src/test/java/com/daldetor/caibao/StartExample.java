/*
 * Starts the app and its activity under Robolectric and prints each native module's name and
 * RNTool's constants to standard output. It asserts nothing and fails only if startup or a lookup
 * throws.
 */
package com.daldetor.caibao;

import com.daldetor.caibao.javamodule.RNTool;
import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric is the Android host. It starts the app from the manifest, builds and resumes
 * MainActivity, then prints the modules handed to React Native and RNTool's constants.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        for (NativeModule module : MainApplication.ins().getReactNativeHost().getNativeModules()) {
            System.out.println("module " + module.getName());
        }
        // Recorder.module throws AssertionError if RNTool is not among the modules.
        System.out.println("RNTool constants " + Recorder.module(RNTool.class).getConstants());
    }
}
