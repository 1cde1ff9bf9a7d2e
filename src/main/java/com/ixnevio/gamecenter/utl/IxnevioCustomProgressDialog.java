/*
 * Builds a styled progress dialog from layout and style resources looked up by name, and stores
 * its views and update Handler in static fields shared by every instance. createDialog must run
 * first to fill those fields. The setters then write through them, with progress values posted to
 * the Handler, which updates the bar and percent label.
 */
package com.ixnevio.gamecenter.utl;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnevio.gamecenter.ResourceUtils;

/**
 * 自定义进度dialog，显示消息、进度百分比和可选的取消按钮。
 * 
 */

public class IxnevioCustomProgressDialog extends Dialog {

	private static IxnevioCustomProgressDialog customProgressDialog = null;
	public static Context context;
	private static Button cancelBt;
	private static ProgressBar mProgress;
	private static TextView tvMsg;
	private static TextView mProgressPercent;
	static Handler hander;
	static int i;

	public IxnevioCustomProgressDialog(Context context) {
		super(context);
		super.setTitle("\ufffd\ufffd\ufffd\ufffd");
	}

	public IxnevioCustomProgressDialog(Context context, int theme) {
		super(context, theme);
		super.setTitle("\ufffd\ufffd\ufffd\ufffd");
	}

	public static IxnevioCustomProgressDialog createDialog(Context context) {
		IxnevioCustomProgressDialog.context = context;
		customProgressDialog = new IxnevioCustomProgressDialog(context, ResourceUtils.getStyleId(context, "Ixnevio_CommProgressDialog"));
		customProgressDialog.setContentView(ResourceUtils.getLayoutId(context, "ixnevio_custom_progress_dialog"));
		customProgressDialog.setTitle("\ufffd\ufffd\ufffd\ufffd");

		tvMsg = (TextView) customProgressDialog.findViewById(ResourceUtils
				.getId(context, "ixnevio_id_tv_loadingmsg"));

		mProgress = (ProgressBar) customProgressDialog.findViewById(ResourceUtils
				.getId(context, "ixnevio_progress"));

		mProgressPercent = (TextView) customProgressDialog.findViewById(ResourceUtils
				.getId(context, "ixnevio_progress_percent"));

		cancelBt = (Button) customProgressDialog.findViewById(ResourceUtils.getId(context,
				"ixnevio_progress_closeBt"));

		// Created without a Looper argument, so it binds to the looper of the thread calling
		// createDialog; that thread needs one, typically the main thread.
		hander = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 100) {
					int j = (Integer) msg.obj;
					mProgress.setProgress(j);
					if (j != 0) {
						// Truncated integer percent of the shared maxNum, e.g. j=30 with
						// maxNum=200 gives 15%.
						int p = (int) (j * 1.0 / maxNum * 100);
						mProgressPercent.setText(p + "%");
					} else {
						mProgressPercent.setText("0%");
					}

					Log.d("msg", j + "");
				}
			}
		};

		return customProgressDialog;
	}

	public void onWindowFocusChanged(boolean hasFocus) {

		if (customProgressDialog == null) {
			return;
		}
	}

	public IxnevioCustomProgressDialog setTitile(String strTitle) {
		return customProgressDialog;

	}

	public IxnevioCustomProgressDialog setMessage(String strMessage) {

		// tvMsg stays null until createDialog has run.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;

	}

	/**
	 * Only posts a message, so callers on other threads reach the views through the handler's
	 * thread; needs createDialog first, since hander starts null.
	 */
	public void setProgress(int i) {
		Message msg = new Message();
		msg.what = 100;
		msg.obj = i;
		hander.sendMessage(msg);
	}

	/**
	 * Shared across instances; the handler divides by it for the percent label.
	 */
	static int maxNum = 100;

	/**
	 * Updates both the percent divisor and the bar's own maximum, so the two stay in step;
	 * mProgress must already be set.
	 */
	public void setProgressMax(int maxNum) {
		IxnevioCustomProgressDialog.maxNum = maxNum;
		mProgress.setMax(maxNum);
	}

	/**
	 * Makes the button visible with the given label and listener, only when the layout supplied
	 * it.
	 */
	public void setCacelButton(String str, View.OnClickListener listener) {
		if (cancelBt != null) {
			cancelBt.setText(str);
			cancelBt.setVisibility(View.VISIBLE);
			cancelBt.setOnClickListener(listener);
		}
	}
}
