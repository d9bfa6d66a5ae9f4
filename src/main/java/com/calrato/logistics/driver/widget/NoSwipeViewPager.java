/*
 * Lets a pager's swipe be switched off at run time: both touch hooks short-circuit on one flag, so
 * with it false the pager neither steals a gesture from a page nor scrolls on one it receives.
 */
package com.calrato.logistics.driver.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe gesture can be turned off. With swiping off, touches pass through to the
 * pages (their own clicks and scrolls still work) and pages change only through setCurrentItem.
 */
public class NoSwipeViewPager extends ViewPager {

    /**
     * Read on every touch event, so a change takes effect with the next event, even in the middle
     * of a gesture.
     */
    private boolean canSwipe = true;

    public NoSwipeViewPager(Context context) {
        super(context);
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canSwipe && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSwipe && super.onTouchEvent(ev);
    }
}
