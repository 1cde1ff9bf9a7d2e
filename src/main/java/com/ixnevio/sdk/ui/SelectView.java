/*
 * Base for the container's screens: a RelativeLayout that inflates a layout into itself and
 * handles its own clicks. Subclasses call init from their constructors and extend show.
 */
package com.ixnevio.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class SelectView extends RelativeLayout implements View.OnClickListener{//实现点击事件

    public SelectView(Context context) {
        super(context);
    }

    public void show(String data) {
        // RelativeLayout's setVisibility is called directly, so subclass overrides that clear
        // fields do not run here.
        super.setVisibility(View.VISIBLE);
    }
    protected void init(int layoutId) {
        LayoutInflater inflator = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout's views as children, so findViewById
        // works right after init.
        inflator.inflate(layoutId, this);
    }



}
