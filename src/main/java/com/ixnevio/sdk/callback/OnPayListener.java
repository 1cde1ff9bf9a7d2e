/*
 * Callback interface reporting a payment's integer status and a message.
 */
package com.ixnevio.sdk.callback;

public interface OnPayListener {
	void OnPayed(int status, String msg);
}
