/*
 * A Dialog that shows a frame-animated loading image with a message line. createDialog builds it
 * from a named style and layout and also stores it in a static field. setMessage, setMessageColor
 * and the focus handler all act on that stored instance, so they follow the most recently created
 * dialog. setMessage must run before setMessageColor, because only setMessage finds the text view,
 * and the back key is swallowed while the dialog is focused.
 */
package com.ixnevio.gamecenter.utl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.gamecenter.ResourceUtils;

/**
 * 
 * @Description: dialog实现类
 */
public class IxnevioCommProgressDialog extends Dialog {
	
	/**
	 * Replaced by every createDialog call; instance methods use it rather than this.
	 */
	private static IxnevioCommProgressDialog commProgressDialog;
	private Context context = null;
	private int anim = 0;

	public IxnevioCommProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public IxnevioCommProgressDialog(Context context, int theme, int anim) {
		super(context, theme);
		this.context = context;
		this.anim = anim;
	}

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param anim
	 *            加载动画资源id
	 */
	public static IxnevioCommProgressDialog createDialog(Context context,int anim) {
		// The theme always comes from the named style.
		commProgressDialog = new IxnevioCommProgressDialog(context, ResourceUtils.getStyleId(context, "Ixnevio_CommProgressDialog"),anim);
		commProgressDialog.setContentView(ResourceUtils.getLayoutId(context, "ixnevio_progress_dialog"));
		commProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return commProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (commProgressDialog == null) {
			return;
		}

		// The animation starts each time window focus changes, not only when the dialog first
		// appears.
		ImageView imageView = (ImageView) commProgressDialog.findViewById(ResourceUtils.getId(context, "ixnevio_iv_loading"));
		// With anim 0 the layout's own background must already be an AnimationDrawable, or the
		// cast below throws.
		if(anim != 0){
			imageView.setBackgroundResource(anim);
		}
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}

	/**
	 * 加载提示文字
	 */
	private TextView tvMsg = null;

	public IxnevioCommProgressDialog setMessage(Context context, String strMessage) {
		// Looks up the text view and keeps it so setMessageColor can later recolor it; before this
		// call tvMsg is null and coloring does nothing.
		tvMsg = (TextView) commProgressDialog.findViewById(ResourceUtils.getId(context, "ixnevio_tv_loading_msg"));
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return commProgressDialog;
	}
	public IxnevioCommProgressDialog setMessageColor(int color) {
		if (tvMsg != null) {
			tvMsg.setTextColor(color);
		}
		return commProgressDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so it never reaches Dialog's default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
