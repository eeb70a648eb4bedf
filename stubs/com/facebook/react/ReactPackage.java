/*
 * Stand-in for React Native, the host that loads this app's native modules (its bridge and JS engine are
 * native libraries that cannot run on the JVM). It holds only the members that the project calls.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/** A set of native modules that an app hands to the host. */
public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
