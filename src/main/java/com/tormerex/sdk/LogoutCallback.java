package com.tormerex.sdk;

/**
 * Told when the user logs out, from the game or from the SDK's own screens.
 */
public interface LogoutCallback {
    void onLogout();
}
