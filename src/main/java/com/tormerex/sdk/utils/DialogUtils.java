/*
 * Builds three styled, title-less dialogs on the given context: a generic message with optional
 * cancel and OK buttons, an age warning filled from cached init data, and an update prompt that
 * opens a download URL. Each dialog is shown before its views are looked up and filled, and its
 * buttons dismiss it and report back through DialogActionListener or the login callback.
 */
package com.tormerex.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerex.sdk.CallbackRegistry;
import com.tormerex.sdk.R;
import com.tormerex.sdk.SohaCallback;
import com.tormerex.sdk.base.DialogActionListener;
import com.tormerex.sdk.init.model.ResponseInit;
import com.tormerex.sdk.tracking.TrackingState;
import com.squareup.picasso.Picasso;

public class DialogUtils {

    /**
     * Returns the shown dialog so the caller can dismiss it; an empty description keeps the
     * layout's own text, and an empty button label hides that button.
     */
    public static Dialog showGenericDialog(Context context,
                                           String description,
                                           String cancelText,
                                           String okText,
                                           final DialogActionListener cancelListener,
                                           final DialogActionListener okListener) {

        final Dialog dialog = new Dialog(context, R.style.sohaThemeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.soha_dialog_generic);
        dialog.show();

        TextView tvDes = (TextView) dialog.findViewById(R.id.tvDes);
        if (!TextUtils.isEmpty(description)) {
            tvDes.setText(description);
        }
        final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        } else {
            btnOk.setVisibility(View.GONE);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK runs its listener before dismissing, while cancel below dismisses first; a
                // null listener only dismisses.
                if (okListener != null) {
                    okListener.onButtonClick();
                }
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onButtonClick();
                }
            }
        });
        return dialog;
    }

    public static void showWarningDialog(Context context) {

        // Reads the init response cached under PREF_RESPONSE_INIT_DATA; it must be present, since
        // its getters are called directly below.
        ResponseInit.Data mInitData = PreferenceStore.getObject(context, "PREF_RESPONSE_INIT_DATA", ResponseInit.Data.class);

        final Dialog dialog = new Dialog(context, R.style.sohaThemeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.soha_dialog_warning_image);
        dialog.show();
        ImageView ivWarning = (ImageView) dialog.findViewById(R.id.ivWarning);
        String image = mInitData.getImage_age();
        if (!TextUtils.isEmpty(image)) {
            // Picasso loads the image from its URL off the main thread and fit scales it to the
            // view's measured size; with no URL the layout's image stays.
            Picasso.get().load(image).fit().into(ivWarning);
        }
        TextView tvWarning = (TextView) dialog.findViewById(R.id.tvWarning);
        String warning = mInitData.getWarning_time_message();
        if (!TextUtils.isEmpty(warning)) {
            tvWarning.setText(warning);
        }
        ImageView ibClose = (ImageView) dialog.findViewById(R.id.ibClose);
        // Closing only dismisses; this dialog reports nothing back to the caller.
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows an update prompt that back presses and outside taps cannot dismiss; when isForUpdate
     * is true the continue button and its divider are hidden, leaving download as the only way
     * out.
     */
    public static void showUpdateDialog(final Context context, boolean isForUpdate, final String updateUrl,
                                        final DialogActionListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.sohaThemeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.soha_dialog_generic);
        dialog.setCancelable(false);
        dialog.show();

        TextView tvDes = (TextView) dialog.findViewById(R.id.tvDes);
        // The version text comes from getVersionName and is placed into the update_des_update
        // format string.
        String newVersion = getVersionName(context);

        // If the version cannot be read the name is an empty string, so the text shows a blank in
        // its place.
        String updateContent = String.format(context.getString(R.string.update_des_update), newVersion);
        tvDes.setText(updateContent);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setText(context.getString(R.string.update_download_now));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses, opens the URL, finishes the context, which must be an Activity for
                // the cast, and then tells any registered login callback that login was cancelled.
                dialog.dismiss();
                try {
                    TrackingState.ignoreNextStart = true;
                    // Any failure to open the URL, such as no app able to view it, is swallowed,
                    // and the steps after the try still run.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                } catch (Exception e) {
                    // Do nothing
                }
                ((Activity) context).finish();
                SohaCallback callback = CallbackRegistry.getLoginCallback();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setText(context.getString(R.string.update_continue));
        View cutLine = dialog.findViewById(R.id.vDivider2);

        if (isForUpdate) {
            btnCancel.setVisibility(View.GONE);
            cutLine.setVisibility(View.GONE);
        }

        // Continue only dismisses and notifies the listener, and is reachable only when
        // isForUpdate is false.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onButtonClick();
                }
            }
        });
    }

    /**
     * Returns the version name of the context's own installed package, or an empty string when the
     * lookup throws.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
