/*
 * Puts a full-size overlay into a view hierarchy and toggles it for loading. inject finds or makes
 * a host that can stack children, adds a hidden StateView to it with params that fill the host,
 * and returns it; then showLoading makes it visible with a lazily added spinner, showLoadingDialog
 * shows a separate, lazily built dialog, and showContent hides the overlay and dismisses the
 * dialog. The overlay and the dialog are independent, so showContent undoes either one.
 */
package com.calrato.logistics.driver.widget.stataview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Loading state laid over a screen or a fragment's view. It is hidden (content shown) until
 * showLoading; while loading, a spinner is centred over the content and touches on the covered
 * area are swallowed. showLoadingDialog shows the spinner in a modal dialog instead. showContent
 * hides both.
 */
public class StateView extends FrameLayout {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private OnRetryClickListener mRetryClickListener;
    private ProgressBar mLoadingView;
    private Dialog mLoadingDialog;

    public StateView(Context context) {
        super(context);
        // Starts hidden, so injecting it changes nothing visible until showLoading.
        setVisibility(GONE);
        // Clickable, so a tap on the covered content is consumed while loading.
        setClickable(true);
    }

    /**
     * Adds a StateView over the activity's content. With hasActionBar the top action-bar height is
     * left uncovered, so a title bar drawn by the screen stays usable while loading.
     */
    public static StateView inject(Activity activity, boolean hasActionBar) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return inject(content, hasActionBar);
    }

    /**
     * Adds a StateView over view. A view that cannot overlay its children (a LinearLayout, say)
     * gets its children moved into a same-oriented LinearLayout inside a FrameLayout, which then
     * holds the StateView on top.
     */
    public static StateView inject(View view) {
        if (!(view instanceof ViewGroup)) {
            throw new IllegalArgumentException("StateView needs a ViewGroup to inject into");
        }
        return inject((ViewGroup) view, false);
    }

    private static StateView inject(ViewGroup parent, boolean hasActionBar) {
        ViewGroup host = parent;
        // A FrameLayout and the three layouts isOverlayLayout accepts take the StateView directly;
        // any other group is wrapped first.
        if (!(parent instanceof FrameLayout) && !isOverlayLayout(parent)) {
            ViewParent grand = parent.getParent();
            if (grand instanceof ViewGroup) {
                // The parent is replaced in its own parent by a FrameLayout that holds it.
                ViewGroup grandGroup = (ViewGroup) grand;
                // The wrapper takes over the parent's index and layout params, so it fills exactly
                // the parent's old slot while the parent fills the wrapper.
                int index = grandGroup.indexOfChild(parent);
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                grandGroup.removeViewAt(index);
                FrameLayout wrapper = new FrameLayout(parent.getContext());
                wrapper.addView(parent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                grandGroup.addView(wrapper, index, params);
                host = wrapper;
            } else {
                // With no parent to swap in, as for a view not yet attached, the wrapping happens
                // inside: the children move to a new inner layout and the wrapper becomes the
                // parent's only child.
                FrameLayout wrapper = new FrameLayout(parent.getContext());
                ViewGroup inner;
                if (parent instanceof LinearLayout) {
                    LinearLayout linear = new LinearLayout(parent.getContext());
                    // Orientation and gravity are copied so the moved children line up as before;
                    // a group other than a LinearLayout gets a plain FrameLayout instead.
                    linear.setOrientation(((LinearLayout) parent).getOrientation());
                    linear.setGravity(((LinearLayout) parent).getGravity());
                    inner = linear;
                } else {
                    inner = new FrameLayout(parent.getContext());
                }
                while (parent.getChildCount() > 0) {
                    // Always takes index 0 after removing it, so the children keep their order,
                    // each with its own layout params.
                    View child = parent.getChildAt(0);
                    ViewGroup.LayoutParams childParams = child.getLayoutParams();
                    parent.removeViewAt(0);
                    inner.addView(child, childParams);
                }
                wrapper.addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                parent.addView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                host = wrapper;
            }
        }
        // Added last to the host, so it is drawn above the content.
        StateView stateView = new StateView(parent.getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (hasActionBar) {
            params.topMargin = actionBarHeight(parent.getContext());
        }
        host.addView(stateView, generateParams(host, params));
        return stateView;
    }

    private static boolean isOverlayLayout(ViewGroup group) {
        return group instanceof android.widget.RelativeLayout
                || group instanceof androidx.constraintlayout.widget.ConstraintLayout
                || group instanceof androidx.coordinatorlayout.widget.CoordinatorLayout;
    }

    private static ViewGroup.LayoutParams generateParams(ViewGroup host, ViewGroup.MarginLayoutParams params) {
        // Each host type gets its own params class built from the margin params, so the top margin
        // survives; in a ConstraintLayout the view is also tied to all four parent edges so that
        // it fills the host.
        if (host instanceof androidx.constraintlayout.widget.ConstraintLayout) {
            androidx.constraintlayout.widget.ConstraintLayout.LayoutParams lp =
                    new androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(params);
            lp.topToTop = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID;
            lp.startToStart = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID;
            lp.endToEnd = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID;
            return lp;
        }
        if (host instanceof android.widget.RelativeLayout) {
            return new android.widget.RelativeLayout.LayoutParams(params);
        }
        if (host instanceof androidx.coordinatorlayout.widget.CoordinatorLayout) {
            return new androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams(params);
        }
        return new LayoutParams(params);
    }

    private static int actionBarHeight(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            // 0 when the theme defines no action bar size, so no margin is applied.
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Kept for a retry state; this view shows none, so the listener is not called.
     */
    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryClickListener = listener;
    }

    /**
     * Shows the spinner over the content.
     */
    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = new ProgressBar(getContext());
            // Created on first use and centred in the overlay; later calls reuse it.
            addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mLoadingView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        // Raised to the top of its host on every call, so views added to the host after injection
        // do not cover it.
        bringToFront();
    }

    /**
     * Shows the spinner in a modal dialog that the back key cannot close; showContent closes it.
     */
    public void showLoadingDialog() {
        Context context = getContext();
        // No dialog is built or shown for an activity that is finishing; a context that is not an
        // activity is not checked.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(context);
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoadingDialog.setContentView(new ProgressBar(context));
            mLoadingDialog.setCancelable(false);
            Window window = mLoadingDialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the spinner visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Built once and reused; a call while it is already showing does nothing.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Hides the loading state: the content is shown again.
     */
    public void showContent() {
        // Hides the whole overlay with its spinner, which also stops it from swallowing taps.
        setVisibility(GONE);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
