/*
 * TextView that shows a clock advancing by one second per tick. start schedules handler message 1,
 * and each handling adds 1000 ms to currentTime, formats it with patternFormat and posts the next
 * tick one second later. stop clears pending messages. An optional owner set through setContext is
 * held weakly, and while that owner is alive, detaching from the window does not stop the clock.
 */
package com.calrato.wps.application.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 每秒自增刷新的时间显示控件
 */
public class TimeCountTextView extends AppCompatTextView {

    private WeakReference<Object> flag;
    private final Handler mHandler = new MyHandler(this);

    /**
     * This starts from wall-clock time at construction. Each tick adds a fixed 1000 ms, so the
     * shown time follows handler delivery and not the system clock.
     */
    private long currentTime = System.currentTimeMillis();
    private String patternFormat = "yyyy年MM月dd日 HH:mm:ss";
    private boolean isRunning = false;

    public TimeCountTextView(Context context, AttributeSet attrS) {
        super(context, attrS);
    }

    private void countDown() {
        try {
            currentTime = currentTime + 1000;
            Date date = new Date(currentTime);
            // A new formatter is built per tick using the default locale and time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patternFormat);
            String str = simpleDateFormat.format(date);
            setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void start() {
        // Pending ticks are removed first so that repeated start calls do not run two chains.
        stop();
        isRunning = true;
        mHandler.sendEmptyMessage(1);
    }

    public void start(String patternFormat, long currentTime) {
        // A null or empty pattern keeps the previous one, while currentTime is always replaced:
        // start(null, 0) first shows the epoch plus one second in the default time zone.
        if (!TextUtils.isEmpty(patternFormat)) {
            this.patternFormat = patternFormat;
        }
        this.currentTime = currentTime;
        start();
    }

    public void stop() {
        isRunning = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without a live owner, detaching stops the clock; with one, ticks continue off screen.
        if (flag == null || flag.get() == null) {
            stop();
        }
    }

    public void setContext(Object context) {
        flag = new WeakReference<>(context);
    }

    private class MyHandler extends Handler {

        WeakReference<TimeCountTextView> timerView;

        MyHandler(TimeCountTextView timeCountTextView) {
            timerView = new WeakReference<>(timeCountTextView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {


                // stop here clears earlier queued messages only; the tick and the repost below
                // still happen in this same call.
                if (flag == null || flag.get() == null) {
                    stop();
                }
                TimeCountTextView mTextView = timerView.get();
                if (mTextView != null) {
                    mTextView.countDown();
                }

                // The repost happens on every message 1, whether or not the view is still
                // referenced.
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

}
