/*
 * Receiver that can be handed a value of type V or reset.
 */
package com.tormerex.sdk.base;

public interface ValueCallback<V> {

    void attach(V value);
    void reset();
}
