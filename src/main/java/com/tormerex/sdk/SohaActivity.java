/*
 * Hosts the SDK's screens in one activity. On create and on each retry, it reads an integer intent
 * extra, picks one fragment for that value and adds it to the sohaContainer view, unless a
 * fragment with the same tag is already there. When the device is offline, it shows the
 * no-internet dialog instead, and a retry runs the same dispatch again. Back presses go to the
 * visible login or dashboard fragment, and teardown shows popups and records a dashboard close.
 */
package com.tormerex.sdk;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;

import com.tormerex.sdk.base.BaseActivity;
import com.tormerex.sdk.base.BaseFragment;
import com.tormerex.sdk.dashboard.view.DashBoardFragment;
import com.tormerex.sdk.dashboard.view.DashBoardPopup;
import com.tormerex.sdk.dashboard.view.DashBoardState;
import com.tormerex.sdk.login.view.LoginFragment;
import com.tormerex.sdk.login.view.ForgotPasswordFragment;
import com.tormerex.sdk.login.view.OtpFragment;
import com.tormerex.sdk.login.view.RegisterFragment;
import com.tormerex.sdk.payment.view.PaymentFragment;
import com.tormerex.sdk.tracking.EventTracker;
import com.ixnevio.sdk.utils.NetWorkHelper;
import com.tormerex.sdk.utils.SohaPopup;

public class SohaActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.soha_activity;
    }

    @Override
    protected void onTryAgain() {
        super.onTryAgain();
        // A retry repeats the whole check. An already-added fragment stays single because of the
        // tag lookups below, and a device that is still offline sees the dialog again.
        showRequestedScreen();
    }

    // Shows the screen requested through the intent extra, or the no-internet dialog when offline.
    private void showRequestedScreen() {
        if (!NetWorkHelper.isConnectingToInternet(this)) {
            showNoInternetDialog();
        } else {
            // A missing extra defaults to 1, which adds RegisterFragment. Values outside 1 to 5
            // add nothing and leave the container empty.
            switch (getIntent().getIntExtra("BUNDLE_EXTRA_DATA", 1)) {
                case 1:
                    addRegisterFragment();
                    break;
                case 2:
                    addPaymentFragment();
                    break;
                case 3:
                    addForgotPasswordFragment();
                    break;
                case 4:
                    addOtpFragment();
                    break;
                case 5:
                    addDashboardFragment();
                    break;
                default:
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only a visible LoginFragment or DashBoardFragment handles back itself, so those screens
        // decide whether to leave. Any other state, including having no current fragment, falls to
        // the default activity behaviour.
        if (getCurrentFragment() != null &&
                (getCurrentFragment() instanceof LoginFragment || getCurrentFragment()
                        instanceof DashBoardFragment)
                && getCurrentFragment().isVisible()) {
            ((BaseFragment) getCurrentFragment()).handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists from Lollipop on. The bar-background flag must be set and the
        // translucent flag cleared, or the colour does not show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.soha_transparent_status));
        }

        // This also runs when the activity is recreated with saved state. The tag checks then stop
        // a second copy of a restored fragment from being added.
        showRequestedScreen();
    }

    private void addForgotPasswordFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Extra value 3 lands here, and this method adds ForgotPasswordFragment.
        if (fm.findFragmentByTag(ForgotPasswordFragment.TAG) == null) {
            Fragment f = ForgotPasswordFragment.newInstance();
            // The fragment is retained, so the same instance survives configuration changes
            // instead of being rebuilt.
            f.setRetainInstance(true);
            fm.beginTransaction()
                    .add(R.id.sohaContainer, f, ForgotPasswordFragment.TAG)
                    .commit();
        }
    }

    private void addPaymentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(PaymentFragment.TAG) == null) {
            Fragment f = PaymentFragment.newInstance();
            f.setRetainInstance(true);
            fm.beginTransaction()
                    .add(R.id.sohaContainer, f, PaymentFragment.TAG)
                    .commit();
        }
    }

    private void addRegisterFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Extra value 1, and a missing extra, land here, and this method adds RegisterFragment.
        if (fm.findFragmentByTag(RegisterFragment.TAG) == null) {
            Fragment frag = RegisterFragment.newInstance();
            frag.setRetainInstance(true);
            fm.beginTransaction()
                    .add(R.id.sohaContainer, frag, RegisterFragment.TAG)
                    .commit();
        }
    }

    private void addOtpFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(OtpFragment.TAG) == null) {
            Fragment frag = OtpFragment.newInstance();
            frag.setRetainInstance(true);
            fm.beginTransaction()
                    .add(R.id.sohaContainer, frag, OtpFragment.TAG)
                    .commit();
        }
    }

    private void addDashboardFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(DashBoardFragment.TAG) == null) {
            Fragment frag = DashBoardFragment.newInstance();
            frag.setRetainInstance(true);
            fm.beginTransaction()
                    .add(R.id.sohaContainer, frag, DashBoardFragment.TAG)
                    .commit();
        }
    }

    @Override protected void onDestroy() {
        // A configuration change keeps the retained screen, so nothing here closes then.
        if (isChangingConfigurations()) {
            super.onDestroy();
            return;
        }
        // Both popups are asked to show as the activity goes away, before the dashboard flag is
        // reset.
        DashBoardPopup.getInstance().showPopup();
        SohaPopup.getInstance().showPopupWarning();

        // The close event is sent at most once per open dashboard, because the flag is cleared
        // before tracking.
        if (DashBoardState.isOpen) {
            DashBoardState.isOpen = false;
            EventTracker.track("sdk", "close_db", "");
        }
        super.onDestroy();
    }
}
