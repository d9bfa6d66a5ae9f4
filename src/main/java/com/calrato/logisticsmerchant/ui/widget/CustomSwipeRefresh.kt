/*
 * Lifting a finger while the parent SwipeRefreshLayout's progress spinner still has a rotation of
 * exactly -0.125 makes this layout call the parent's private scale-down animation. Reflection
 * reaches three private parent members: the progress drawable, startScaleDownAnimation and the
 * refresh listener. Each is resolved lazily once, and a failed lookup is cached as null. Each
 * touch event is then passed to the parent.
 */
package com.calrato.logisticsmerchant.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Animation
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class CustomSwipeRefresh : SwipeRefreshLayout {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attributeSet: AttributeSet) : super(
        context,
        attributeSet
    ) {
    }

    /**
     * 手指抬起时若进度圈仍处于初始角度，反射调用父类的 startScaleDownAnimation 收起刷新圈
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val bool: Boolean = ev != null && ev.action == MotionEvent.ACTION_UP

        // The non-short-circuit `and` resolves mProgress on the very first touch. A null drawable
        // makes the comparison false.
        val b = bool and (mProgress?.progressRotation == -0.125f)
        if (b) {
            // This step is skipped if the method lookup failed. A null listener is passed through
            // unchanged.
            mScaleDownFunc?.invoke(this, mRefreshListener)
        }

        return super.dispatchTouchEvent(ev)
    }

    private val mProgress by lazy {
        try {
            val field = superClazz.getDeclaredField("mProgress")
            field.isAccessible = true
            return@lazy field.get(this) as CircularProgressDrawable
        }catch (e:Exception){
            e.printStackTrace()
        }
        return@lazy null
    }
    /**
     * The superclass is read from the runtime class, so it is SwipeRefreshLayout when this class
     * is instantiated directly.
     */
    private val superClazz by lazy {
        this::class.java.superclass
    }

    private val mScaleDownFunc by lazy {
        try {
            val startScaleDownAnimation =
                superClazz.getDeclaredMethod(
                    "startScaleDownAnimation",
                    Animation.AnimationListener::class.java
                )
            startScaleDownAnimation?.isAccessible = true
            return@lazy startScaleDownAnimation
        }catch (e:Exception){
            e.printStackTrace()
        }
        return@lazy null
    }

    private val mRefreshListener by lazy {
        try{
            val field = superClazz.getDeclaredField("mRefreshListener")
            field?.isAccessible = true
            val any = field?.get(this)
            // A value of any other type yields null.
            if (any is Animation.AnimationListener) {
                return@lazy any
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
        return@lazy null
    }
}
