/*
 * Stand-in for React Native, the host that loads this app's native modules (its bridge and JS engine are
 * native libraries that cannot run on the JVM). It holds only the members that the project calls.
 */
package com.facebook.react.bridge;

/** A JS array as a module reads it. */
public interface ReadableArray {
    int size();

    String getString(int index);

    ReadableMap getMap(int index);
}
