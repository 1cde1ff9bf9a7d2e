/*
 * Callback interface reporting a login's outcome as an integer status.
 */
package com.ixnevio.sdk.callback;

public interface OnLoginListener {
	void OnLogined(int status);
}
