/*
 * Handles a back press; BaseFragment implements it.
 */
package com.tormerex.sdk.base;

public interface ActionListener {
	void handleBackPress();
}
