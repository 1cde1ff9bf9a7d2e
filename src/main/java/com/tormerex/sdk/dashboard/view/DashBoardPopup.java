/*
 * Keeps one floating button for the whole process. getInstance builds the single instance lazily
 * under the class lock. showPopup puts a wrap-content PopupWindow at the top-left corner of the
 * SDK's current activity, and the button starts SohaActivity with extra 5 under BUNDLE_EXTRA_DATA.
 */
package com.tormerex.sdk.dashboard.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.tormerex.sdk.SohaActivity;
import com.tormerex.sdk.SohaSDK;

/**
 * A small button over the game, while a user is signed in, that opens the dashboard.
 */
public class DashBoardPopup {
    private static DashBoardPopup instance;
    private PopupWindow popup;

    public static synchronized DashBoardPopup getInstance() {
        if (instance == null) {
            instance = new DashBoardPopup();
        }
        return instance;
    }

    public void showPopup() {
        final Activity activity = SohaSDK.getInstance().getActivity();
        // Nothing is shown without a live activity or a signed-in user, and a popup that is
        // already showing is not stacked with a second one.
        if (activity == null || activity.isFinishing() || SohaSDK.getInstance().getLoginResult() == null
                || (popup != null && popup.isShowing())) {
            return;
        }
        Button button = new Button(activity);
        button.setText("Tài khoản");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, SohaActivity.class).putExtra("BUNDLE_EXTRA_DATA", 5));
            }
        });
        popup = new PopupWindow(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, 0, 0);
    }
}
