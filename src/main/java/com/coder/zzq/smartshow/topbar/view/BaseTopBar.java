/*
 * Shows a bar of content at the top of a parent view and removes it again, telling registered
 * callbacks each time. show() attaches the root layout, fades the content in and, for a finite
 * duration, posts a timeout on the main-thread handler. The timeout, dismiss() or a subclass
 * calling dispatchDismiss() fades the content out and detaches the view 180 ms later. mShown stops
 * show and dismiss from running twice, and both runnables are cancelled so a stale timer or
 * removal cannot act on a later showing.
 */
package com.coder.zzq.smartshow.topbar.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示在父布局顶部的短暂提示条：{@link #show()} 把它加到父布局，时长到了（见 {@link #setDuration(int)}）、
 * 点了动作或 {@link #dismiss()} 时移除，并通知已添加的 {@link BaseCallback}。
 *
 * @param <B> 具体的 topbar 类型
 */
public abstract class BaseTopBar<B extends BaseTopBar<B>> {

    /** 内容淡入淡出的时长（毫秒） */
    static final int ANIMATION_FADE_DURATION = 180;
    /** {@link TopBar#LENGTH_SHORT} 的显示时长（毫秒） */
    private static final int SHORT_DURATION_MS = 1500;
    /** {@link TopBar#LENGTH_LONG} 的显示时长（毫秒） */
    private static final int LONG_DURATION_MS = 2750;

    /**
     * Static and bound to the main looper, so every timeout and delayed removal, for every bar,
     * runs on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final ViewGroup mTargetParent;
    private final Context mContext;
    /** topbar 的根布局，第一个子视图是内容 */
    protected final TopbarBaseLayout mView;
    private final ContentViewCallback mContentViewCallback;
    private int mDuration;
    private boolean mShown;
    private List<BaseCallback<B>> mCallbacks;

    /**
     * Posted by dispatchDismiss to detach the view once the fade-out has had its 180 ms.
     */
    private final Runnable mRemoveRunnable = new Runnable() {
        @Override
        public void run() {
            mTargetParent.removeView(mView);
        }
    };

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dispatchDismiss(TopBar.Callback.DISMISS_EVENT_TIMEOUT);
        }
    };

    protected BaseTopBar(@NonNull ViewGroup parent, @NonNull View content,
                         @NonNull ContentViewCallback contentViewCallback) {
        mTargetParent = parent;
        mContext = parent.getContext();
        mContentViewCallback = contentViewCallback;
        // The content becomes the first child of the root layout.
        mView = new TopBar.TopbarLayout(mContext);
        mView.addView(content);
    }

    @NonNull
    public Context getContext() {
        return mContext;
    }

    /**
     * @param duration {@link TopBar#LENGTH_SHORT}、{@link TopBar#LENGTH_LONG}、
     *                 {@link TopBar#LENGTH_INDEFINITE} 或毫秒数
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public B setDuration(int duration) {
        // Only read when show() posts its timer, so changing it while the bar is showing does not
        // alter the running timeout.
        mDuration = duration;
        return (B) this;
    }

    public int getDuration() {
        return mDuration;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public B addCallback(BaseCallback<B> callback) {
        if (callback == null) {
            return (B) this;
        }
        if (mCallbacks == null) {
            mCallbacks = new ArrayList<>();
        }
        mCallbacks.add(callback);
        return (B) this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public B removeCallback(BaseCallback<B> callback) {
        if (callback == null || mCallbacks == null) {
            return (B) this;
        }
        mCallbacks.remove(callback);
        return (B) this;
    }

    /**
     * 加到父布局顶部并显示；非 {@link TopBar#LENGTH_INDEFINITE} 时到时自动消失。
     */
    @SuppressWarnings("unchecked")
    public void show() {
        if (mShown) {
            return;
        }
        mShown = true;
        // A dismiss less than 180 ms ago still has its removal pending; cancelling it stops that
        // removal from detaching this new showing.
        sHandler.removeCallbacks(mRemoveRunnable);
        // addView throws if the view still has a parent, so any earlier attachment is dropped
        // first.
        mTargetParent.removeView(mView);
        mTargetParent.addView(mView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentViewCallback.animateContentIn(0, ANIMATION_FADE_DURATION);
        if (mCallbacks != null) {
            // Walks backwards, so the newest callback hears first, and one that removes itself
            // during the call does not make the loop skip another.
            for (int i = mCallbacks.size() - 1; i >= 0; i--) {
                mCallbacks.get(i).onShown((B) this);
            }
        }
        int timeout = timeoutMillis();
        if (timeout > 0) {
            sHandler.postDelayed(mTimeoutRunnable, timeout);
        }
    }

    /** 手动移除 */
    public void dismiss() {
        dispatchDismiss(TopBar.Callback.DISMISS_EVENT_MANUAL);
    }

    /**
     * 移除 topbar 并通知回调
     *
     * @param event 消失原因，见 {@link TopBar.Callback} 的 DISMISS_EVENT_*
     */
    @SuppressWarnings("unchecked")
    protected void dispatchDismiss(int event) {
        // Cleared before the mShown check, so the timeout is cancelled on every path, including a
        // dismiss of a bar that is already hidden.
        sHandler.removeCallbacks(mTimeoutRunnable);
        if (!mShown) {
            return;
        }
        mShown = false;
        mContentViewCallback.animateContentOut(0, ANIMATION_FADE_DURATION);
        // Removal waits for the fade so the animation is seen; show() cancels it if the bar comes
        // back first.
        sHandler.postDelayed(mRemoveRunnable, ANIMATION_FADE_DURATION);
        if (mCallbacks != null) {
            for (int i = mCallbacks.size() - 1; i >= 0; i--) {
                mCallbacks.get(i).onDismissed((B) this, event);
            }
        }
    }

    /**
     * LENGTH_SHORT gives 1500, LENGTH_LONG 2750, LENGTH_INDEFINITE 0, and any other value, e.g.
     * 4000, is used as is; a result of 0 or less posts no timer.
     */
    private int timeoutMillis() {
        if (mDuration == TopBar.LENGTH_INDEFINITE) {
            return 0;
        } else if (mDuration == TopBar.LENGTH_SHORT) {
            return SHORT_DURATION_MS;
        } else if (mDuration == TopBar.LENGTH_LONG) {
            return LONG_DURATION_MS;
        }
        return mDuration;
    }
}
