/*
 * Overrides setScrimsShown to remember the last scrim state in mIsScrimsShown and to notify the
 * one registered OnScrimsShowListener each time that state flips. The parent class still does all
 * the showing and animating.
 */
package com.calrato.logisticsmerchant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * A CollapsingToolbarLayout that tells a listener when its content scrim is shown or hidden, i.e.
 * when the toolbar has collapsed past the scrim trigger height and when it opens again.
 */
public class NestCollapsingToolbarLayout extends CollapsingToolbarLayout {

    /**
     * Starts false, so a first call with false notifies nothing and a first call with true does
     * notify.
     */
    private boolean mIsScrimsShown;
    private OnScrimsShowListener mOnScrimsShowListener;

    public NestCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public NestCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener hears only changes, not every call with the same state.
     */
    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // The parent runs first, so the listener is told only after the scrim has already been
        // set.
        super.setScrimsShown(shown, animate);
        if (mIsScrimsShown != shown) {
            mIsScrimsShown = shown;
            if (mOnScrimsShowListener != null) {
                mOnScrimsShowListener.onScrimsShowChange(this, shown);
            }
        }
    }

    /**
     * Replaces any earlier listener, and null stops notifications. The new listener is not told
     * the current state when it is set.
     */
    public void setOnScrimesShowListener(OnScrimsShowListener onScrimsShowListener) {
        mOnScrimsShowListener = onScrimsShowListener;
    }

    public interface OnScrimsShowListener {
        void onScrimsShowChange(NestCollapsingToolbarLayout nestCollapsingToolbarLayout, boolean isScrimesShow);
    }
}
