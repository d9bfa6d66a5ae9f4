/*
 * Animates a view's layout height between two pixel values with a ValueAnimator, writing each
 * frame's value into the view's layout params and showing or hiding the view around the animation.
 * The Activity overload measures the view's content height to expand it from zero, or collapses it
 * from its current layout height, then hands both ends to the five-argument overload.
 */
package com.calrato.logistics.driver.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Point
import android.util.Log
import android.view.View

object AnimatorUtil {

    /**
     * @description 给view 执行一个height的动画
     */
    fun animHeightToView(v: View, start: Int, end: Int, isToShow: Boolean, duration: Long) {

        val animator = ValueAnimator.ofInt(start, end)

        // The same params object is changed on every frame and reassigned to the view so the new
        // height is picked up.
        val layoutParams = v.layoutParams

        animator.addUpdateListener { animation ->

            val h = animation.animatedValue as Int

            layoutParams.height = h

            v.layoutParams = layoutParams

            v.requestLayout()

            // Visibility is switched only once a frame's height is above zero, so the first
            // zero-height frame of an expand leaves the view as it was.
            if (isToShow && h > 0) {
                v.visibility = View.VISIBLE
            }
            Log.e("mgg", "Animation Animating Current Value $h")
        }

        animator.addListener(object :AnimatorListenerAdapter(){
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Hiding waits for the final frame, so a collapsing view shrinks visibly before it
                // turns GONE.
                if (!isToShow) {
                    v.visibility = View.GONE
                }
            }
        })

        animator.duration = duration

        animator.start()

    }
    fun animHeightToView(context:Activity,v: View, isToShow: Boolean, duration: Long) {

        if (isToShow){
            val defaultDisplay = context.windowManager.defaultDisplay
            val size = Point()
            defaultDisplay.getSize(size) //测量内容高度
            // Width is capped at the display width with AT_MOST and height is UNSPECIFIED, so
            // measuredHeight is the full content height at that width.
            v.measure(
                View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            animHeightToView(v, 0, v.measuredHeight, isToShow, duration)
        } else {
            // Collapses from whatever height was last written into the layout params, for example
            // the measured height left there by an earlier expand.
            animHeightToView(v, v.layoutParams.height, 0, isToShow, duration)
        }
    }
}
