/*
 * A FrameLayout that stacks SelectView screens and keeps at most one visible. Screens are numbered
 * by the order of addView; selectView shows the target, passing data through show when it is
 * non-null, and sets every other screen to GONE.
 */
package com.ixnevio.sdk.ui;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwitchView extends FrameLayout {
    private int currentIndex ;
    /**
     * Same order as the children added through addView; a screen's index is its position here.
     */
    private List<SelectView> views;

    public SwitchView(Context context) {
        super(context);
        views = new ArrayList<SelectView>();
        currentIndex = 0;
    }

    public void addView(SelectView view) {
        super.addView(view);
        views.add(view);
    }

    /**
     * 切换函数
     *
     * @param currentIndex
     *            要隐藏的视图索引
     * @param index
     *            要显示的试图索引
     * @param data
     *            切换传递的数据
     */
    public void selectView(boolean type, boolean addStack, int currentIndex,
                           int index, String data) {
        int i, len;
        len = views.size();
        // An index past the end changes nothing; a negative index matches no screen, so every
        // screen goes GONE and currentIndex keeps its old value.
        if (index >= len) {
            return;
        }
        for (i = 0; i < len; i++) {
            if (i == index) {
                // A null data only makes the screen visible; any other value, including "", runs
                // show, which subclasses use to refill their fields.
                if (data == null) {
                    views.get(i).setVisibility(VISIBLE);
                } else {
                    views.get(i).show(data);
                }
                this.currentIndex = index;
            } else if (i == currentIndex) {
                views.get(i).setVisibility(GONE);
            } else {
                views.get(i).setVisibility(GONE);
            }
        }
    }
    /**
     * get current view select
     *
     * @return index
     */
    public int getCurrentIndex() {
        return currentIndex;
    }
    public SelectView getView(int i) {
        return views.get(i);
    }
    public void clear() {
        views.clear();
        // Once cleared the list is null, so this must be the last call on the switcher; the child
        // views stay attached to the frame.
        views = null;
    }


}
