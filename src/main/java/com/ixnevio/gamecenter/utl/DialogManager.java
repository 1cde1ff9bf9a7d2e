/*
 * Shows at most one loading spinner and one two-button message dialog at a time, each held in a
 * static field until its dismiss method clears it. The spinner comes from
 * IxnevioCommProgressDialog.createDialog. The message dialog is an AlertDialog whose whole window
 * layout is swapped for a custom layout after it is shown. The color setters act on the views
 * found by the latest showDialog call, so they only take effect after it.
 */
package com.ixnevio.gamecenter.utl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixnevio.gamecenter.ResourceUtils;

/**
 * 
 * @Description: 加载对话框管理类
 */
public class DialogManager {
	/**
	 * Non-null only while a spinner is shown; showProgress and dismiss use it as the
	 * single-instance guard.
	 */
	private static IxnevioCommProgressDialog dialog = null;
	private static AlertDialog tDialog = null;
	private static Button yesButtton, cancleButton;
	private static TextView title, message;

	/**
	 * A call while a spinner is already up is ignored, so the first caller's message and cancel
	 * settings stay until dismiss runs.
	 */
	public static void showProgress(Context context, CharSequence msg, boolean blnCanceledTouch, boolean keyCancel) {

		if (dialog == null) {
			dialog = IxnevioCommProgressDialog.createDialog(context,
					ResourceUtils.getAnimId(context, "ixnevio_progressdialog_anim"));
			// Concatenating with "" turns a null msg into the text "null" instead of passing null
			// on.
			dialog.setMessage(context, msg + "");
			dialog.setCancelable(keyCancel);
			if (keyCancel)
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Clears the static field on cancel so the next showProgress builds a new
						// dialog rather than being blocked by the cancelled one.
						dismiss();
					}
				});
			dialog.show();
		}

	}

	/**
	 * The spinner has no title line, so the title is not shown.
	 */
	public static void showProgress(Context context, CharSequence title, CharSequence msg, boolean blnCanceledTouch, boolean keyCancel) {
		showProgress(context, msg, blnCanceledTouch, keyCancel);
	}

	/**
	 * Needs a live spinner, and it only colors text already set through setMessage on that
	 * spinner.
	 */
	public static void setProgressMessageColor(int color) {
		dialog.setMessageColor(color);
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@SuppressLint("NewApi")
	public static void showDialog(Context context, String titleMsg, String messageMsg, String yesName,
			View.OnClickListener yesButtonListener, String cancleName, View.OnClickListener cancleButtonListener) {
		// The AlertDialog is built once and reused across showDialog calls until dialogDismiss
		// clears it; it can't be closed by back or by touching outside.
		if (tDialog == null) {
			tDialog = new AlertDialog.Builder(context,
					ResourceUtils.getStyleId(context, "Ixnevio_CommProgressDialog")).create();
			tDialog.setCancelable(false);
			tDialog.setCanceledOnTouchOutside(false);
		}
		// Shown before setContentView because AlertDialog puts in its own layout when first shown,
		// which would otherwise replace the custom one.
		tDialog.show();
		/**
		 * 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
		 */
		Window window = tDialog.getWindow();
		window.setContentView(ResourceUtils.getLayoutId(context, "ixnevio_alerdialog_layout"));

		title = (TextView) window.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_title_textview"));
		title.setText(titleMsg);

		message = (TextView) window.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_message_textview"));
		message.setMovementMethod(ScrollingMovementMethod.getInstance());
		message.setText(messageMsg);

		yesButtton = (Button) window.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_yes_button"));
		yesButtton.setOnClickListener(yesButtonListener);
		yesButtton.setText(yesName);

		cancleButton = (Button) window.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_cancel_button"));
		cancleButton.setOnClickListener(cancleButtonListener);
		cancleButton.setText(cancleName);

	}

	/**
	 * A notice whose one button closes it; type 0 is the only kind the callers use.
	 */
	public static void showDialog(Context context, String titleMsg, String messageMsg, int type) {
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDismiss();
			}
		};
		showDialog(context, titleMsg, messageMsg, "OK", close, "", close);
		cancleButton.setVisibility(View.GONE);
	}

	/**
	 * Closes both dialogs.
	 */
	public static void free() {
		dismiss();
		dialogDismiss();
	}

	public static void dialogDismiss() {
		if (tDialog != null) {
			tDialog.dismiss();
			tDialog = null;
		}
	}

	/**
	 * Returns the current dialog, which is null after dialogDismiss or before any showDialog.
	 */
	public static AlertDialog setDialogTitleTextColor(int color) {
		if (title != null) {
			title.setTextColor(color);
		}
		return tDialog;
	}

	public static AlertDialog setDialogMessageTextColor(int color) {
		if (message != null) {
			message.setTextColor(color);
		}
		return tDialog;
	}

	public static AlertDialog setDialogButtonTextColor(int color) {
		if (yesButtton != null) {
			yesButtton.setTextColor(color);
		}
		if (cancleButton != null) {
			cancleButton.setTextColor(color);
		}
		return tDialog;
	}

}
