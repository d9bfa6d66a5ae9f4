/*
 * Tab title view for a MagicIndicator common navigator: an inflated layout with a title TextView
 * and an optional top icon. The navigator calls onSelected and onDeselected to switch between the
 * selected and normal colors and between bold and normal weight. During scrolling it calls onEnter
 * and onLeave, which scale the whole tab between 0.92 and 1. Colors must be set through the
 * setters before the first selection callback, or they stay 0.
 */
package com.calrato.wps.application.watermark.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.wps.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * 首页Magicindicator tab 自定义布局
 */

public class PageTitle extends FrameLayout implements IMeasurablePagerTitleView {

    private Context context;

    private TextView atv_title;

    private ImageView iv_topicon;


    /**
     * This is read only in init, so changing it after construction does not show or hide the icon.
     */
    public boolean isshowIcon;

    public PageTitle(Context context, boolean isshowIcon) {
        super(context);
        this.context = context;
        this.isshowIcon = isshowIcon;
        init();
    }

    private void init() {
        // Inflated without a parent and then added as the only child of this frame.
        View inflate = View.inflate(context, R.layout.ca_watermark_tab_title_layout, null);
        addView(inflate);
        iv_topicon = inflate.findViewById(R.id.iv_topicon);
        atv_title = inflate.findViewById(R.id.atv_title);
        if (isshowIcon) {
            iv_topicon.setVisibility(VISIBLE);
        } else {
            iv_topicon.setVisibility(GONE);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Only the text changes on selection; the icon keeps its own look.
        atv_title.setTextColor(mSelectedColor);
        atv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        atv_title.setTextColor(mNormalColor);
        atv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    public TextView getTextView() {
        return atv_title;
    }

    /**
     * Both colors default to 0 until setSelectedColor and setNormalColor are called.
     */
    protected int mSelectedColor;
    protected int mNormalColor;

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    private float mMinScale = 0.92f;


    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // The scale shrinks linearly as the tab leaves: leavePercent 0 gives 1.0, 0.5 gives 0.96
        // and 1 gives 0.92.
        setScaleX((mMinScale - 1.0f) * leavePercent + 1.0f);
        setScaleY((mMinScale - 1.0f) * leavePercent + 1.0f);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // This is the mirror of onLeave: enterPercent 0 gives 0.92 and 1 gives 1.0.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public int getContentLeft() {
        // All four content edges return 0 rather than the title's measured bounds.
        return 0;
    }

    @Override
    public int getContentTop() {
        return 0;
    }

    @Override
    public int getContentRight() {
        return 0;
    }

    @Override
    public int getContentBottom() {
        return 0;
    }
}
