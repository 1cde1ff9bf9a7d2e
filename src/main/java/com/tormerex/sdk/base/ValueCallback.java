/*
 * Receiver that can be handed a value of type V or reset.
 */
package com.tormerex.sdk.base;

public interface ValueCallback<V> {

    void setValue(V value);
    void reset();
}
