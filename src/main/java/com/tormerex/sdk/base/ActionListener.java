/*
 * Single-method callback for an action to run; BaseFragment implements it.
 */
package com.tormerex.sdk.base;

public interface ActionListener {
	void handleBackPress();
}
