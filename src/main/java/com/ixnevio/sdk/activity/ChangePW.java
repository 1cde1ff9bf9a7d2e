/*
 * Full-screen activity whose only content is a ChangePassWordView; BaseHelper.display is applied
 * on creation and again on each configuration change.
 */
package com.ixnevio.sdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.ixnevio.sdk.ui.ChangePassWordView;
import com.ixnevio.sdk.utils.BaseHelper;

public class ChangePW extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ChangePassWordView(this,null));
		BaseHelper.display(this);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		BaseHelper.display(this);
	};
}
