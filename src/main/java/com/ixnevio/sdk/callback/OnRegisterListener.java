/*
 * Callback interface reporting a registration's outcome as an integer status.
 */
package com.ixnevio.sdk.callback;

public interface OnRegisterListener {
	void OnRegistered(int status);
}
