/*
 * GridLayoutManager whose layout pass swallows IndexOutOfBoundsException, leaving the list in
 * whatever state the failed pass reached.
 */
package com.calrato.wps.application.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager for lists whose data is replaced while a layout pass is pending: the
 * "Inconsistency detected" IndexOutOfBoundsException of such a pass is caught instead of crashing;
 * the next layout pass shows the new data.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only this exception type is caught; other layout errors still propagate to the
            // caller.
            e.printStackTrace();
        }
    }
}
