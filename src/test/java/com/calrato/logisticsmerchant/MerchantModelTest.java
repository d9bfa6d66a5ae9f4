/*
 * Tests how MerchantModel starts pages. startModelPage puts the fragment class name and the
 * caller's bundle into an intent for MerchantFragmentActivity, adding FLAG_ACTIVITY_NEW_TASK only
 * when the caller is not an Activity. The host then builds that fragment with the bundle as its
 * arguments and finishes once the last page is popped. showUrl sends an ACTION_VIEW intent for the
 * link.
 */
package com.calrato.logisticsmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** MerchantModel opens a merchant page in MerchantFragmentActivity with its arguments, and links in the browser. */
@RunWith(RobolectricTestRunner.class)
public class MerchantModelTest {

    /**
     * A minimal page whose view is an empty FrameLayout; it is public and static so the host can
     * create it from the class name carried in the intent.
     */
    public static class PageFragment extends QMUIFragment {
        @Override
        protected View onCreateView() {
            return new FrameLayout(requireContext());
        }
    }

    @Test
    public void aPageStartsInTheHostWithItsArguments() {
        // The host reads the font scale from the KV store, which the Application initializes.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("webview_url_extra", "hyds://signSubmit?x=1");
        // Started from an Activity, the intent needs no new task.
        MerchantModel.INSTANCE.startModelPage(caller, bundle, PageFragment.class, false);

        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(MerchantFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // The host is launched with the very intent the caller sent, so it reads the same fragment
        // class and bundle.
        ActivityController<MerchantFragmentActivity> controller =
                Robolectric.buildActivity(MerchantFragmentActivity.class, started).setup();
        MerchantFragmentActivity host = controller.get();
        // The bundle reaches the page unchanged as its arguments.
        QMUIFragment page = host.getCurrentFragment();
        assertTrue(page instanceof PageFragment);
        assertEquals("hyds://signSubmit?x=1", page.requireArguments().getString("webview_url_extra"));

        // The last page popped finishes the host.
        page.popBackStack();
        assertTrue(host.isFinishing());
    }

    @Test
    public void withoutAnActivityThePageStartsInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // Started from the Application with no bundle, the intent needs FLAG_ACTIVITY_NEW_TASK and
        // still names the page class in EXTRA_FRAGMENT_CLASS.
        MerchantModel.INSTANCE.startModelPage(app, null, PageFragment.class, true);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(PageFragment.class.getName(),
                started.getStringExtra(MerchantFragmentActivity.EXTRA_FRAGMENT_CLASS));
    }

    @Test
    public void showUrlOpensTheLinkInTheBrowser() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // showUrl starts ACTION_VIEW with the URL parsed into the data URI, unchanged.
        MerchantModel.INSTANCE.showUrl(caller, "https://web.merchant.example/e-contract/#/sign");
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://web.merchant.example/e-contract/#/sign"), started.getData());
    }
}
