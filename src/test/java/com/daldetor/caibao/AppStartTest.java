/*
 * Checks that building and resuming MainActivity under Robolectric sets MainActivity.ins() to that
 * activity, and that the React Native host holds RNTool, BPTool and PushTool in MainPackage's
 * order.
 */
package com.daldetor.caibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAndHandsOverItsModules() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs create, start and resume, so onCreate has stored the instance by now.
        assertSame(activity, MainActivity.ins());
        List<String> names = new ArrayList<>();
        for (NativeModule module : MainApplication.ins().getReactNativeHost().getNativeModules()) {
            names.add(module.getName());
        }
        assertEquals(Arrays.asList("RNTool", "BPTool", "PushTool"), names);
    }
}
