/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by any registry: only the members this app calls, drawn with plain Android views and Canvas. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of title views (from the adapter) over one indicator view. In adjust mode the titles
 * share the width equally; otherwise the row scrolls horizontally and keeps the current title
 * centred. The indicator sits beneath the titles.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private boolean attached;

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private IPagerIndicator indicator;

    private final List<PositionData> positions = new ArrayList<>();
    private int currentIndex;
    private float currentOffset;
    private float lastScrollSum;
    private int scrollState;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        currentIndex = 0;
        currentOffset = 0f;
        if (attached) {
            rebuild();
        }
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (attached) {
            rebuild();
        }
    }

    public IPagerTitleView getPagerTitleView(int index) {
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount()) {
            return null;
        }
        View child = titleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        rebuild();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        attached = false;
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void rebuild() {
        removeAllViews();
        scrollView = null;
        titleContainer = null;
        indicatorContainer = null;
        indicator = null;
        positions.clear();
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(
                adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, lp);
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (currentIndex >= count) {
            currentIndex = Math.max(0, count - 1);
            currentOffset = 0f;
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        // Unlike the library, which hands position data to the indicator on every layout, this
        // stub stops here when no title bounds changed since the last layout.
        if (!collectPositions()) {
            return;
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
        }
        // Re-apply the current state now that the titles have (new) bounds.
        if (scrollState == 0) {
            dispatchSelected(currentIndex);
            dispatchScrolled(currentIndex, currentOffset, 0);
        }
    }

    /** Reads the titles' bounds; returns whether they differ from the previous ones. */
    private boolean collectPositions() {
        List<PositionData> previous = new ArrayList<>(positions);
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData d = new PositionData();
            d.mLeft = v.getLeft();
            d.mTop = v.getTop();
            d.mRight = v.getRight();
            d.mBottom = v.getBottom();
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView m = (IMeasurablePagerTitleView) v;
                d.mContentLeft = m.getContentLeft();
                d.mContentTop = m.getContentTop();
                d.mContentRight = m.getContentRight();
                d.mContentBottom = m.getContentBottom();
            } else {
                d.mContentLeft = d.mLeft;
                d.mContentTop = d.mTop;
                d.mContentRight = d.mRight;
                d.mContentBottom = d.mBottom;
            }
            positions.add(d);
        }
        if (previous.size() != positions.size()) {
            return true;
        }
        for (int i = 0; i < positions.size(); i++) {
            PositionData a = previous.get(i);
            PositionData b = positions.get(i);
            if (a.mLeft != b.mLeft || a.mTop != b.mTop || a.mRight != b.mRight || a.mBottom != b.mBottom
                    || a.mContentLeft != b.mContentLeft || a.mContentRight != b.mContentRight) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentOffset = positionOffset;
        if (positionOffset == 0f) {
            currentIndex = position;
        }
        dispatchScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        dispatchSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private void dispatchSelected(int position) {
        if (titleContainer == null) {
            return;
        }
        int total = titleContainer.getChildCount();
        for (int i = 0; i < total; i++) {
            IPagerTitleView t = getPagerTitleView(i);
            if (t == null) {
                continue;
            }
            if (i == position) {
                t.onSelected(i, total);
            } else {
                t.onDeselected(i, total);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    private void dispatchScrolled(int position, float offset, int offsetPixels) {
        if (titleContainer == null) {
            return;
        }
        int total = titleContainer.getChildCount();
        float sum = position + offset;
        boolean leftToRight = sum >= lastScrollSum;
        lastScrollSum = sum;
        for (int i = 0; i < total; i++) {
            IPagerTitleView t = getPagerTitleView(i);
            if (t == null) {
                continue;
            }
            if (i == position) {
                if (leftToRight) {
                    t.onLeave(i, total, offset, true);
                } else {
                    t.onEnter(i, total, 1f - offset, false);
                }
            } else if (i == position + 1) {
                if (leftToRight) {
                    t.onEnter(i, total, offset, true);
                } else {
                    t.onLeave(i, total, 1f - offset, false);
                }
            } else {
                t.onLeave(i, total, 1f, leftToRight);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, offset, offsetPixels);
        }
        if (scrollView != null && !positions.isEmpty()) {
            int cur = Math.max(0, Math.min(position, positions.size() - 1));
            int next = Math.max(0, Math.min(position + 1, positions.size() - 1));
            float center = positions.get(cur).horizontalCenter()
                    + (positions.get(next).horizontalCenter() - positions.get(cur).horizontalCenter()) * offset;
            scrollView.scrollTo((int) (center - scrollView.getWidth() / 2f), 0);
        }
    }
}
