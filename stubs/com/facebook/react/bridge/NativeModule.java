/*
 * Stand-in for React Native, the host that loads this app's native modules (its bridge and JS engine are
 * native libraries that cannot run on the JVM). It holds only the members that the project calls.
 */
package com.facebook.react.bridge;

/** A module that JS reaches under its name. */
public interface NativeModule {
    String getName();
}
