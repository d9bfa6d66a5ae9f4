/*
 * FrameLayout wrapper that controls whether ancestors may intercept touches while the user
 * interacts with its ViewPager2 and RecyclerView children. After inflation it records those direct
 * children. On each touch that reaches it, a gesture with several fingers lets ancestors
 * intercept, and a gesture with one finger asks them not to.
 */
package com.calrato.wps.application.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class DoubleTapView extends FrameLayout {


    /**
     * Both fields are set only in onFinishInflate, from children declared in XML.
     */
    ViewPager2 mViewPager2;
    RecyclerView recyclerView;


    public DoubleTapView(Context context) {
        super(context);
    }

    public DoubleTapView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public DoubleTapView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Direct children are scanned in order and the scan stops at the first RecyclerView, so a
        // ViewPager2 placed after it is never recorded.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ViewPager2) {
                mViewPager2 = (ViewPager2) view;
            }
            if (view instanceof RecyclerView) {
                recyclerView = (RecyclerView) view;
                break;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //多点触屏
        if(ev.getPointerCount()>=2){
            mViewPager2.requestDisallowInterceptTouchEvent(false);
            recyclerView.requestDisallowInterceptTouchEvent(false);
        }else{
            mViewPager2.requestDisallowInterceptTouchEvent(true);
            recyclerView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

}
