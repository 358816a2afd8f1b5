package com.lorverex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Side menu container with exactly two children: child 0 is the menu, about three quarters of the
 * width, and child 1 the main screen at full width. They sit side by side, and the container
 * scrolls so that either the main screen or the menu (with the main screen's left edge) shows.
 */
public class SlideMenu extends ViewGroup {
    private boolean mainScreenShowing = true;
    private int menuWidth;

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        menuWidth = (int) (width * 0.75f);
        View menu = getChildAt(0);
        View main = getChildAt(1);
        menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, menu.getLayoutParams().height));
        main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, main.getLayoutParams().height));
        int height = Math.max(menu.getMeasuredHeight(), main.getMeasuredHeight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        getChildAt(0).layout(0, 0, menuWidth, height);
        getChildAt(1).layout(menuWidth, 0, menuWidth + (r - l), height);
        scrollTo(mainScreenShowing ? menuWidth : 0, 0);
    }

    /**
     * True while the menu is closed and the main screen fills the view.
     */
    public boolean isMainScreenShowing() {
        return mainScreenShowing;
    }

    public void openMenu() {
        mainScreenShowing = false;
        scrollTo(0, 0);
    }

    public void closeMenu() {
        mainScreenShowing = true;
        scrollTo(menuWidth, 0);
    }
}
