/*
 * Registers one observer on the whole app's process lifecycle that records "hide_app" when the app
 * goes to the background and "resume_app" when it returns. A shared TrackingState flag can cancel
 * the next resume report. Each call to trackAppLifecycle adds another observer.
 */
package com.tormerex.sdk.tracking;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;

import com.tormerex.sdk.utils.SdkLogger;

public class AppLifecycleTracker {

    public static void trackAppLifecycle() {
        LifecycleObserver lifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy() {
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onBackground() {
                // The process-level owner sends ON_STOP once after the app's last activity stops,
                // not for every activity.
                EventTracker.track("sdk", "hide_app", "");
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onForeground() {
                // This log line runs on every start, including one that is then skipped.
                SdkLogger.debug("Lifecycle.Event.ON_START");
                // A pending flag suppresses exactly one resume event
                if (TrackingState.ignoreNextStart) {
                    // The flag is cleared before returning, so the start after this one is
                    // reported again.
                    TrackingState.ignoreNextStart = false;
                    return;
                }
                EventTracker.track("sdk", "resume_app", "");
            }

        };
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }
}
