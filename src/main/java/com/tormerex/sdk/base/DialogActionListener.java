/*
 * Callback for a dialog button press, used by BaseActivity's no-internet dialog buttons.
 */
package com.tormerex.sdk.base;

public interface DialogActionListener {
    void onButtonClick();
}
