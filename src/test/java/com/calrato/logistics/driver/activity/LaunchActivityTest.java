package com.calrato.logistics.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logistics.driver.dialog.PrivacyPolicyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A first run: the manifest's launcher intent opens LaunchActivity, which asks for the privacy consent. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void launcherIntentShowsPrivacyDialogOnFirstRun() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof BaseApplication);

        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launcher);
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());

        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, launcher).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog);
        assertTrue(dialog.isShowing());
        assertTrue(controller.get().getPrivacyPolicyDialog() == dialog);
    }
}
