/*
 * Exercises TopBar, which adds a wrapper into the given parent with a ContentLayout holding the
 * message and an optional action. The bar removes itself on timeout or on an action click and
 * reports to its callbacks. Time is driven by idling the main looper instead of waiting, so the
 * duration and the dismissal finish synchronously.
 */
package com.coder.zzq.smartshow.topbar.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopBarTest {

    @Test
    public void showsOnTopOfItsParentAndGoesAwayAfterItsDuration() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        final List<String> events = new ArrayList<>();
        // The parent is a bare FrameLayout; showing the bar adds exactly one child to it.
        TopBar topBar = TopBar.make(parent, "已保存", TopBar.LENGTH_SHORT);
        topBar.setCallback(new TopBar.Callback() {
            @Override
            public void onShown(TopBar topbar) {
                events.add("shown");
            }

            @Override
            public void onDismissed(TopBar topbar, int event) {
                events.add("dismissed " + event);
            }
        });
        topBar.show();

        assertEquals(1, parent.getChildCount());
        // That child is a wrapper whose first child is the ContentLayout.
        ContentLayout content = (ContentLayout) ((FrameLayout) parent.getChildAt(0)).getChildAt(0);
        assertEquals("已保存", content.getMessageView().getText().toString());
        // With no action set, the action view stays gone.
        assertEquals(View.GONE, content.getActionView().getVisibility());

        // Two seconds cover LENGTH_SHORT and the exit. After that the wrapper is gone, and the
        // callback has seen shown, then dismissed with the timeout event.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(0, parent.getChildCount());
        assertEquals("[shown, dismissed " + TopBar.Callback.DISMISS_EVENT_TIMEOUT + "]", events.toString());
    }

    @Test
    public void actionClickDismisses() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        final int[] clicks = {0};
        final int[] dismissEvent = {-1};
        TopBar topBar = TopBar.make(parent, "已删除", TopBar.LENGTH_INDEFINITE)
                .setAction("撤销", v -> clicks[0]++);
        topBar.addCallback(new TopBar.Callback() {
            @Override
            public void onDismissed(TopBar topbar, int event) {
                dismissEvent[0] = event;
            }
        });
        topBar.show();
        ContentLayout content = (ContentLayout) ((FrameLayout) parent.getChildAt(0)).getChildAt(0);
        TextView action = content.getActionView();
        assertEquals("撤销", action.getText().toString());
        action.performClick();
        // LENGTH_INDEFINITE never times out, so the half-second idle only lets the click-driven
        // dismissal finish, which reports the action event.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertEquals(1, clicks[0]);
        assertEquals(TopBar.Callback.DISMISS_EVENT_ACTION, dismissEvent[0]);
        assertEquals(0, parent.getChildCount());
    }
}
