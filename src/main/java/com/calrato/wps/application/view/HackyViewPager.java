/*
 * Wraps both touch entry points of ViewPager in a catch for IllegalArgumentException, logging the
 * stack trace and treating the event as unhandled.
 */
package com.calrato.wps.application.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for pages that hold zoomable images: the pinch gestures of such pages can make
 * ViewPager's touch handling throw "pointerIndex out of range"; the event is then dropped instead
 * of crashing.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // false: the pager does not take the gesture from its children.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // false: the event counts as not consumed.
            return false;
        }
    }
}
