package com.tormerex.sdk.tracking;

/**
 * Set where the SDK itself sends the user out of the app, so the return is no resume_app event.
 */
public class TrackingState {
    public static boolean ignoreNextStart = false;
}
