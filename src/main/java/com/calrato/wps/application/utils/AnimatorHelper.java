/*
 * Static helpers that build and immediately start property animations on a View: grow-in, vertical
 * shake, shrink-out, alpha fade-in and a springy bounce. Each AnimatorSet variant sets the
 * duration, applies a DecelerateInterpolator to the whole set, runs X and Y together where both
 * exist, and attaches the optional listener before start so its start callback fires.
 */
package com.calrato.wps.application.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AnimatorHelper {
    /**
     * 播放渐大入场动画
     *
     * @param mLeaveTv  View
     * @param duration  时间
     * @param mListener 监听
     */
    public static AnimatorSet scaleView(View mLeaveTv, long duration, AnimatorListenerAdapter mListener) {
        AnimatorSet mAnimatorSet = new AnimatorSet();
        // Three keyframes split the run into two equal halves of interpolated time: 0.5 to 0.75,
        // then 0.75 to 1.0.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mLeaveTv, "scaleX", 0.5f, 0.75f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mLeaveTv, "scaleY", 0.5f, 0.75f, 1.0f);
        mAnimatorSet.setDuration(duration);
        mAnimatorSet.setInterpolator(new DecelerateInterpolator());
        mAnimatorSet.play(scaleX).with(scaleY);
        if (mListener != null) {
            mAnimatorSet.addListener(mListener);
        }
        mAnimatorSet.start();
        // The started set is returned so a caller can cancel or end it.
        return mAnimatorSet;
    }

    /**
     * 播放上下抖动动画，最后恢复初始位置
     */
    public static AnimatorSet scaleViewMove(View mLeaveTv, long duration, AnimatorListenerAdapter mListener) {
        AnimatorSet mAnimatorSet = new AnimatorSet();
        //在 -12 与 12 之间往复三次，最后回到初始位置
        ObjectAnimator translation = ObjectAnimator.ofFloat(mLeaveTv, "translationY",  -12f, 12f, -12f, 12f, -12f, 12f, 0f);

        mAnimatorSet.setDuration(duration);
        mAnimatorSet.setInterpolator(new DecelerateInterpolator());
        mAnimatorSet.play(translation);
        if (mListener != null) {
            mAnimatorSet.addListener(mListener);
        }
        mAnimatorSet.start();
        return mAnimatorSet;
    }

    /**
     * 播放移除view的动画
     */
    public static void removeView(View mLeaveTv, long duration, AnimatorListenerAdapter mListener) {
        AnimatorSet mAnimatorSet = new AnimatorSet();
        // The view is only scaled to 0; nothing here detaches it, so it stays in its parent at
        // zero size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mLeaveTv, "scaleX", 1.0f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mLeaveTv, "scaleY", 1.0f, 0f);
        mAnimatorSet.setDuration(duration);
        mAnimatorSet.setInterpolator(new DecelerateInterpolator());
        mAnimatorSet.play(scaleX).with(scaleY);
        if (mListener != null) {
            mAnimatorSet.addListener(mListener);
        }
        mAnimatorSet.start();
    }

    /**
     * 透明度渐变
     */
    public static void startAlphaAnimation(View view, boolean isShowTranslation) {
        // When the flag is false or the view is null, nothing runs and alpha is left unchanged.
        if (!isShowTranslation || view == null) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1.0f);
        animator.addUpdateListener(animation -> {
            float currentValue = (float) animation.getAnimatedValue();
            view.setAlpha(currentValue);
        });
        animator.setDuration(500).start();

    }

    /**
     * 播放弹性缩放动画
     */
    public static void scaleViewBig(View mLeaveTv, AnimatorListenerAdapter listenerAdapter) {
        AnimatorSet mAnimatorSet = new AnimatorSet();
        // Eleven keyframes give ten segments of 130 ms each across the fixed 1300 ms (500 * 2 +
        // 300). The scale swings ever smaller around 1 and ends at 1.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mLeaveTv, "scaleX", 0.8f, 1f, 0.7f, 1.3f, 0.8f, 1.2f, 0.9f, 1.1f, 0.95f, 1.05f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mLeaveTv, "scaleY", 0.8f, 1f, 0.7f, 1.3f, 0.8f, 1.2f, 0.9f, 1.1f, 0.95f, 1.05f, 1f);
        mAnimatorSet.setDuration(500 * 2 + 300);
        mAnimatorSet.setInterpolator(new DecelerateInterpolator());
        mAnimatorSet.play(scaleX).with(scaleY);
        if (listenerAdapter != null) {
            mAnimatorSet.addListener(listenerAdapter);
        }
        mAnimatorSet.start();
    }
}
