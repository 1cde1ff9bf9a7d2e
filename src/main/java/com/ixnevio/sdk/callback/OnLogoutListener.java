/*
 * Callback interface reporting a logout's outcome as an integer status.
 */
package com.ixnevio.sdk.callback;

public interface OnLogoutListener {
	void OnLogout(int status);
}
