package com.calrato.logistics.driver.widget.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView for the content of a ScrollLayout. Once attached it makes itself known to the nearest
 * enclosing ScrollLayout, which then lets the list scroll its rows before dragging the sheet, and
 * it reports its scroll offset to that layout's listener. A scroll listener set by the app is
 * still called.
 */
public class ContentListView extends ListView {

    private ScrollLayout scrollLayout;
    private OnScrollListener appScrollListener;

    public ContentListView(Context context) {
        super(context);
        init();
    }

    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (appScrollListener != null) {
                    appScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollLayout != null) {
                    // In px: each row above the first visible one counts as tall as that row.
                    View first = getChildAt(0);
                    scrollLayout.onChildScroll(first == null ? 0 : firstVisibleItem * first.getHeight() - first.getTop());
                }
                if (appScrollListener != null) {
                    appScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        appScrollListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof ScrollLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            scrollLayout = (ScrollLayout) parent;
            scrollLayout.setAssociatedListView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollLayout != null) {
            scrollLayout.setAssociatedListView(null);
            scrollLayout = null;
        }
        super.onDetachedFromWindow();
    }
}
