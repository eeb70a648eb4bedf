/*
 * Stand-in for React Native, the host that loads this app's native modules (its bridge and JS engine are
 * native libraries that cannot run on the JVM). It holds only the members that the project calls.
 */
package com.facebook.react.bridge;

/** Makes the maps and arrays that modules hand to JS. */
public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }
}
