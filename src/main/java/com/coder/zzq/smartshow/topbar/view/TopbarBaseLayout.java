/*
 * Root frame of a bar that holds the content as its first child; the two constructors serve
 * creation from code and from XML inflation.
 */
package com.coder.zzq.smartshow.topbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * topbar 的根布局，内容视图（{@link ContentLayout}）是它的第一个子视图。
 */
public class TopbarBaseLayout extends FrameLayout {

    public TopbarBaseLayout(Context context) {
        super(context);
    }

    public TopbarBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
