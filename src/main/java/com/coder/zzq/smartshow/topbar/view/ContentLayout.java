/*
 * Holds the message and action text views of the bar and fades them in or out when BaseTopBar
 * shows or dismisses it; both views are looked up once, after inflation from the layout finishes.
 */
package com.coder.zzq.smartshow.topbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coder.zzq.smartshow.topbar.R;

/**
 * topbar 的内容：一条消息和一个可选的动作按钮（布局 topbar_include）。
 */
public class ContentLayout extends LinearLayout implements ContentViewCallback {

    private TextView mMessageView;
    private TextView mActionView;

    public ContentLayout(Context context) {
        super(context);
    }

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are found only here, so this layout must be inflated from XML containing these
        // ids before the getters or animations are used; otherwise the fields stay null.
        mMessageView = findViewById(R.id.topbar_text);
        mActionView = findViewById(R.id.topbar_action);
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    public TextView getActionView() {
        return mActionView;
    }

    @Override
    public void animateContentIn(int delay, int duration) {
        // Alpha is reset first so the fade starts from fully transparent even if an earlier
        // fade-out was cut short.
        mMessageView.setAlpha(0f);
        mMessageView.animate().alpha(1f).setDuration(duration).setStartDelay(delay).start();
        // A hidden action button keeps its alpha and is not animated.
        if (mActionView.getVisibility() == VISIBLE) {
            mActionView.setAlpha(0f);
            mActionView.animate().alpha(1f).setDuration(duration).setStartDelay(delay).start();
        }
    }

    @Override
    public void animateContentOut(int delay, int duration) {
        mMessageView.setAlpha(1f);
        mMessageView.animate().alpha(0f).setDuration(duration).setStartDelay(delay).start();
        if (mActionView.getVisibility() == VISIBLE) {
            mActionView.setAlpha(1f);
            mActionView.animate().alpha(0f).setDuration(duration).setStartDelay(delay).start();
        }
    }
}
