package com.tormerex.sdk.dashboard.view;

/**
 * Whether a dashboard screen is open; SohaActivity tracks its close once.
 */
public class DashBoardState {
    public static boolean isOpen = false;
}
