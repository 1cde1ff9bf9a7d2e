/*
 * Shows a single non-cancelable ProgressDialog with an optional "current/total" counter in its
 * text. Static fields keep the dialog, the base message and the two counts between calls. A
 * showProgress call must come before setMessage has any visible effect, and dismiss resets all
 * state for the next use.
 */
package com.ixnevio.gamecenter.utl;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * 
 * @Description: 进度条
 */
public class ProgressDialogUtl {
	private static String message = "";
	private static int messageNum = 0;
	private static int totalNum = 0;
	private static ProgressDialog dialog = null;

	/**
	 * For example, pMessage "Loading " with total 10 shows "Loading 0/10" on a fresh start, since
	 * messageNum is 0 after dismiss. The cancelable flag only picks indeterminate mode; back-key
	 * cancel is always off.
	 */
	public static void showProgress(Context con, String pMessage, int total, boolean cancelable) {
		if (dialog == null) {
			dialog = new ProgressDialog(con);
			totalNum = total;
			message = pMessage;
			dialog.setMessage(pMessage + messageNum + "/" + totalNum);
			dialog.setIndeterminate(cancelable);
			dialog.setCancelable(false);

			WindowManager.LayoutParams wm = dialog.getWindow().getAttributes();

			// 取得屏幕高度
			int height = ((WindowManager) con.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

			wm.x = 0;
			// Shifts the dialog down by half the display height, e.g. 1920 gives y = 960.
			wm.y = (height / 2);
			dialog.onWindowAttributesChanged(wm);

			dialog.show();
		}
	}

	public static void showProgress(Context con, String pMessage, boolean cancelable) {
		if (dialog == null) {
			dialog = new ProgressDialog(con);
			message = pMessage;
			dialog.setMessage(pMessage);
			dialog.setIndeterminate(cancelable);
			dialog.setCancelable(false);

			WindowManager.LayoutParams wm = dialog.getWindow().getAttributes();

			// 取得屏幕高度
			int height = ((WindowManager) con.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

			wm.x = 0;
			wm.y = (height / 2);
			dialog.onWindowAttributesChanged(wm);

			dialog.show();
		}
	}

	/**
	 * Stores the count even with no dialog shown, so a later counted showProgress displays it;
	 * with base "Loading " and total 10, setMessage(3) shows "Loading 3/10".
	 */
	public static void setMessage(int number) {
		messageNum = number;
		if (dialog != null) {
			dialog.setMessage(message + messageNum + "/" + totalNum);
		}
	}

	/**
	 * Appends the text to the base message and drops the counter.
	 */
	public static void setMessage(String pMessage) {
		if (dialog != null) {
			dialog.setMessage(message + pMessage);
		}
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Counters and base message reset even if no dialog was shown.
		messageNum = 0;
		totalNum = 0;
		message = "";
	}

}
