/*
 * Checks the first launch of the app. The launcher intent from the manifest opens LaunchActivity,
 * which shows PrivacyPolicyDialog. Agreeing sets the opened flag in UserConfig, finishes the
 * screen and starts LoginActivity. A second launch then skips the dialog. Declining finishes the
 * screen without starting anything. The class does not use LazyApplication, and each test first
 * drops the cached preferences, so every test begins as a first run.
 */
package com.calrato.logistics.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logistics.driver.dialog.PrivacyPolicyDialog;
import com.calrato.logistics.driver.utils.UserConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A first run: the manifest's launcher intent opens LaunchActivity, which asks for the privacy
 * consent. Agreeing opens the login screen and is remembered; declining closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void forgetCachedPreferences() throws Exception {
        // A stored opened flag from an earlier test would make LaunchActivity skip the dialog
        // these tests expect.
        AppRun.forgetCachedPreferences();
    }

    private static ActivityController<LaunchActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, not named directly, so a changed launcher entry fails here.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launcher);
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so a dialog shown during any of them is visible
        // on return.
        return Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
    }

    private static PrivacyPolicyDialog showingPrivacyDialog(ActivityController<LaunchActivity> controller) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog);
        assertTrue(dialog.isShowing());
        // An identity check: the dialog on screen must be the same instance the activity keeps.
        assertTrue(controller.get().getPrivacyPolicyDialog() == dialog);
        return (PrivacyPolicyDialog) dialog;
    }

    @Test
    public void launcherIntentShowsPrivacyDialogOnFirstRun() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        showingPrivacyDialog(launch());
    }

    @Test
    public void agreeingOpensLoginAndTheNextLaunchGoesStraightThere() {
        ActivityController<LaunchActivity> first = launch();
        PrivacyPolicyDialog dialog = showingPrivacyDialog(first);

        dialog.findViewById(R.id.bt_confirm).performClick();
        // Runs what the click posted to the main looper, such as the dismiss and the start of the
        // next screen, before the checks read their results.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertTrue(first.get().isFinishing());
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserConfig.getInstance().getIsOpened());

        // Cleared so that getLatestDialog returns null unless the second launch shows a new
        // dialog.
        ShadowDialog.reset();
        // Same test, same preferences: the consent stored by the first launch must send this one
        // straight to login.
        ActivityController<LaunchActivity> second = launch();
        assertNull(second.get().getPrivacyPolicyDialog());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(second.get().isFinishing());
        Intent again = shadowOf(second.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void decliningClosesTheApp() {
        ActivityController<LaunchActivity> controller = launch();
        PrivacyPolicyDialog dialog = showingPrivacyDialog(controller);

        dialog.findViewById(R.id.bt_cancel).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // The flag stays unset, so the next launch asks for consent again.
        assertFalse(UserConfig.getInstance().getIsOpened());
    }
}
