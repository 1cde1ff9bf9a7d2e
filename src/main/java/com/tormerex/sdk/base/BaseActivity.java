/*
 * Base for the SDK's screens. It sets the subclass's layout in onCreate and, while resumed,
 * listens for connectivity broadcasts, showing one reusable, non-cancelable no-internet dialog
 * when the network is down. The dialog's cancel button finishes the activity and, if the current
 * fragment is a visible ForgotPasswordFragment, calls the registered login callback's onCancel.
 * Its retry button calls onTryAgain. The receiver is registered in onResume and unregistered in
 * onPause, so broadcasts are handled only between those calls.
 */
package com.tormerex.sdk.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.tormerex.sdk.CallbackRegistry;
import com.tormerex.sdk.R;
import com.tormerex.sdk.SohaCallback;
import com.tormerex.sdk.login.view.ForgotPasswordFragment;
import com.tormerex.sdk.utils.DialogUtils;
import com.ixnevio.sdk.utils.NetWorkHelper;

import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

    private IntentFilter connectivityFilter;
    private BroadcastReceiver connectivityReceiver;
    private Dialog noInternetDialog;

    public BaseActivity() {
        connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Built in the constructor so it already exists when onResume registers it; it reacts only
        // when the network check reports no connection.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!NetWorkHelper.isConnectingToInternet(BaseActivity.this)) {
                    showNoInternetDialog();
                }
            }
        };
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Empty hook run by the retry button; subclasses override it to repeat the work that needed
     * the network.
     */
    protected void onTryAgain() {
    }

    protected void showNoInternetDialog() {
        // The first call builds the dialog through DialogUtils.showGenericDialog. Later calls
        // reuse it, showing it after a 500 ms delay only if it is not already showing, so repeated
        // broadcasts never stack dialogs.
        if (noInternetDialog == null) {
            noInternetDialog = DialogUtils.showGenericDialog(this, getString(R.string.please_check_connect_internet), getString(R.string.soha_cancel), getString(R.string.soha_try_again), new DialogActionListener() {
                @Override
                public void onButtonClick() {
                    finish();
                    // finish() has already run here; the login callback is told of the cancel only
                    // when the current fragment is a visible ForgotPasswordFragment.
                    if (getCurrentFragment() != null && getCurrentFragment() instanceof ForgotPasswordFragment && getCurrentFragment().isVisible()) {
                        notifyCancelCallback();
                    }
                }
            }, new DialogActionListener() {
                @Override
                public void onButtonClick() {
                    onTryAgain();
                }
            });
            noInternetDialog.setCancelable(false);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!noInternetDialog.isShowing()) {
                        noInternetDialog.show();
                    }
                }
            }, 500);
        }
    }

    /**
     * With more than one back-stack entry, it looks up the fragment tagged with the top entry's
     * name. Otherwise it returns the first fragment the manager holds, or null if there is none.
     */
    protected Fragment getCurrentFragment() {
        FragmentManager mgr = getSupportFragmentManager();
        if(mgr.getBackStackEntryCount() > 1) {
            return mgr.findFragmentByTag(mgr.getBackStackEntryAt(mgr.getBackStackEntryCount() - 1).getName());
        } else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                return fragments.get(0);
            } else {
                return null;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (connectivityReceiver != null) {
            // Unregistering a receiver that is not registered throws, so the exception is caught
            // and onPause still reaches super.
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (Exception e) {
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            registerReceiver(connectivityReceiver, connectivityFilter);
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing when no login callback is registered.
     */
    private void notifyCancelCallback(){
        SohaCallback sohaCallback = CallbackRegistry.getLoginCallback();
        if (sohaCallback != null) {
            sohaCallback.onCancel();
        }
    }

}
