/*
 * Anything that can supply an Android Context on request.
 */
package com.tormerex.sdk.base;

import android.content.Context;

public interface ContextProvider {
	
	Context getContext();
}
