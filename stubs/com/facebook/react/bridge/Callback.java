/*
 * Stand-in for React Native, the host that loads this app's native modules (its bridge and JS engine are
 * native libraries that cannot run on the JVM). It holds only the members that the project calls.
 */
package com.facebook.react.bridge;

/** A function that JS hands to a module method; the module calls it back with its results. */
public interface Callback {
    void invoke(Object... args);
}
