/*
 * Builds a TopBar: a message view with an optional action button, inflated from topbar_include and
 * handed to the BaseTopBar superclass, which holds the view as mView. make() is the entry point:
 * it inflates the content layout, wraps it, and sets the text and duration. Every setter then
 * reaches the inflated ContentLayout as the first child of mView and returns this, so calls can be
 * chained. A click on the action runs the caller's listener and then dispatches a dismissal with
 * DISMISS_EVENT_ACTION. The nested TopbarLayout stretches MATCH_PARENT children to the full padded
 * width after the normal measure pass.
 */
package com.coder.zzq.smartshow.topbar.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.coder.zzq.smartshow.topbar.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public final class TopBar extends BaseTopBar<TopBar> {

    /** TopBar的回调实现。 */
    public static class Callback extends BaseCallback<TopBar> {
        /** 向左或向右滑动取消掉当前topbar的类型 */
        public static final int DISMISS_EVENT_SWIPE = 0;

        /** 通过点击了一个action取消掉了topbar的类型 */
        public static final int DISMISS_EVENT_ACTION = 1;

        /** 持续时间到达时，消失掉topbar */
        public static final int DISMISS_EVENT_TIMEOUT = 2;

        /** 手动移除topbar */
        public static final int DISMISS_EVENT_MANUAL = 3;

        /** 另一个topbar替换了这个topbar */
        public static final int DISMISS_EVENT_CONSECUTIVE = 4;

        @Override
        public void onShown(TopBar topbar) { // NO OP
        }

        @Override
        public void onDismissed(TopBar topbar, int event) { // NO OP
        }
    }

    /** 短暂可见的TopBar持续时间 */
    public static final int LENGTH_SHORT = -1;

    /** 长时间可见的TopBar的持续时间 */
    public static final int LENGTH_LONG = 0;

    /** 显示一个TopBar。TopBar将在动作被触发或被关闭的时候消失.
     */
    public static final int LENGTH_INDEFINITE = -2;

    /**
     * Holds only the callback registered through the deprecated setCallback, so that the next call
     * can unregister it. Callbacks added directly with addCallback are not tracked here.
     */
    private BaseCallback<TopBar> mCallback;

    private TopBar(ViewGroup parent, View content, ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
    }

    /**
     * Make a TopBar to display a message
     *
     * <p>TopBar will be displayed in the given view, which must be a {@link ViewGroup}
     *
     * @param view The parent view group, must not be {@code null}
     *
     * @param text  The message text, must not be {@code null}.
     * @param duration  How long to display the message. Either {@link #LENGTH_SHORT} or
     *     {@link #LENGTH_LONG}
     */
    @NonNull
    public static TopBar make(@NonNull View view, @NonNull CharSequence text,final int duration) {
        // findSuitableParent only casts the argument, so view must itself be a ViewGroup. A plain
        // View throws ClassCastException here, and the null check below fires only when view is
        // null.
        final ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        // Inflated with attachToRoot false, so the view gets layout params from parent but is not
        // attached here. The root of topbar_include must be a ContentLayout or this cast fails.
        final ContentLayout contentLayout =(ContentLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.topbar_include, parent, false);
        // The same ContentLayout is passed both as the content view and as the
        // ContentViewCallback.
        final TopBar ntifyBar = new TopBar(parent,contentLayout,contentLayout);
        // setText finds the message view as mView's first child, so it can only run after the
        // superclass constructor has placed the content there.
        ntifyBar.setText(text);
        ntifyBar.setDuration(duration);

        return ntifyBar;
    }

    @NonNull
    public static TopBar make(@NonNull View view, @StringRes int resId, int duration) {
        // Resolves the string through the given view's resources, then delegates to the
        // CharSequence overload.
        return make(view, view.getResources().getText(resId), duration);
    }

    /**
     * Returns the given view cast to ViewGroup, with no search up the hierarchy. A null view
     * yields null, which make() turns into IllegalArgumentException.
     */
    private static ViewGroup findSuitableParent(View view) {
        return (ViewGroup) view;
    }

    /**
     * Update the topbar's text
     *
     * @param message The new text for the TopBar, must not be {@code null}
     */
    @NonNull
    public TopBar setText(@NonNull final CharSequence message) {
        // The message view and the action view are always reached through mView's first child, the
        // ContentLayout inflated in make().
        final ContentLayout contentLayout =  (ContentLayout) mView.getChildAt(0);
        final TextView tv = contentLayout.getMessageView();
        tv.setText(message);
        return this;
    }

    /**
     * Update the topbar's text
     *
     * @param resId The new text for the TopBar
     */
    @NonNull
    public TopBar setText(@StringRes int resId) {
        // Looks up the resource text and delegates to the CharSequence overload, which does the
        // view update.
        return setText(getContext().getText(resId));
    }

    /**
     * Update the text and {@link View.OnClickListener} for the topbar's action
     *
     * @param resId The text to be displayed to the action
     * @param listener  The {@link View.OnClickListener} to use for the action
     * @see #setAction(CharSequence, View.OnClickListener)
     */
    @NonNull
    public TopBar setAction(@StringRes int resId, final View.OnClickListener listener) {
        return setAction(getContext().getText(resId), listener);
    }

    /**
     * Update the text and {@link View.OnClickListener} for the topbar's action
     *
     * <p>If {@code null} is passed for the listener, the action text will not be shown
     *
     * @param text  The text to show to the user
     * @param listener  The action clicker
     */
    @NonNull
    public TopBar setAction(CharSequence text, final View.OnClickListener listener) {
        final ContentLayout contentlayout = (ContentLayout)mView.getChildAt(0);
        TextView tv = contentlayout.getActionView();

        // An empty text or a null listener hides the action and clears its click listener. A later
        // call with null therefore removes an action that was set earlier.
        if (TextUtils.isEmpty(text) || listener == null) {
            tv.setVisibility(View.GONE);
            tv.setOnClickListener(null);
        }else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Instrumentation enter and exit calls bracket the handler. The caller's
                    // listener runs first, and only then is the bar dismissed.
                    NBSActionInstrumentation.onClickEventEnter(view,this);
                    listener.onClick(view);

                    // Every action click dismisses the bar after the listener returns. If the
                    // listener throws, dispatchDismiss is not reached.
                    dispatchDismiss(Callback.DISMISS_EVENT_ACTION);
                    NBSActionInstrumentation.onClickEventExit();

                }
            });
        }

        return this;
    }

    /**
     * Update the text color of the action specified in {@link #setAction(CharSequence, View.OnClickListener)}.
     */
    @NonNull
    public TopBar setActionTextColor(ColorStateList colors) {
        // The color applies to the action view whether it is visible or not, so it can be set
        // before or after setAction.
        ContentLayout contentLayout =  (ContentLayout) mView.getChildAt(0);
        TextView tv = contentLayout.getActionView();
        tv.setTextColor(colors);
        return this;
    }

    /**
     * Update the text color of the action specified in {@link #setAction(CharSequence, View.OnClickListener)}.
     */
    @NonNull
    public TopBar setActionTextColor(@ColorInt int color) {
        ContentLayout contentLayout =  (ContentLayout) mView.getChildAt(0);
        TextView tv = contentLayout.getActionView();
        tv.setTextColor(color);
        return this;
    }

    /**
     * Set a callback to be called when this the visibility of this {@link TopBar} changes. Note that
     * this method is deprecated and you should use {@link #addCallback(BaseCallback)} to add a
     * callback and {@link #removeCallback(BaseCallback)} to remove a registered callback.
     *
     * @param callback Callback to notify when topbar events occur.
     * @see Callback
     * @see #addCallback(BaseCallback)
     * @see #removeCallback(BaseCallback)
     * @deprecated Use {@link #addCallback(BaseCallback)}
     */
    @Deprecated
    @NonNull
    public TopBar setCallback(Callback callback) {
        // Replaces rather than adds: the previously remembered callback is removed first, and
        // passing null just clears it.
        if (mCallback != null) {
            removeCallback(mCallback);
        }
        if (callback != null) {
            addCallback(callback);
        }
        // Remember the callback so that we can remove it the next time we're called
        mCallback = callback;
        return this;
    }

    /**
     * Layout that, after the base measure, measures its MATCH_PARENT children again at the full
     * inner width.
     */
    public static final class TopbarLayout extends TopbarBaseLayout {

        public TopbarLayout(Context context) {
            super(context);
        }

        public TopbarLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int childCount = getChildCount();
            // Width inside the padding. For example, a measured width of 1080 with 32 padding on
            // each side gives 1016 for every MATCH_PARENT child.
            int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

            for (int i = 0;i<childCount;i++){
                View child = getChildAt(i);
                if (child.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT){
                    // The width is forced to the available width while the height stays at the
                    // child's first measured height, taken EXACTLY. Children with any other width
                    // keep their first measurement.
                    child.measure(MeasureSpec.makeMeasureSpec(availableWidth,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(),MeasureSpec.EXACTLY));
                }
            }
        }
    }
}
