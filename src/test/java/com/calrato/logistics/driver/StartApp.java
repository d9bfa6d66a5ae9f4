/*
 * Runs the app once from its launcher activity against a locally started backend and records what
 * the app shows. start calls AppRun.startBackend before it touches the Application: with lazy
 * loading, RuntimeEnvironment.getApplication creates the Application at that point, and it must
 * read the settings already written. The test checks that the base URL arrived and opens the
 * launcher intent; when the start.agree property is true, it agrees on the dialog and opens the
 * next screen. report prints the visible texts of the screen and of any showing dialog through
 * printTexts, and draws both into a PNG under target.
 */
package com.calrato.logistics.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrato.logistics.driver.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.server.BackendServer;

/**
 * Starts the app (README "Start the app"): the stand-in backend on 127.0.0.1, the app's
 * environment settings pointed at it before the app's own Application starts (AppRun),
 * then the manifest's launcher activity. Prints the texts of the screen it reaches and saves it as
 * target/start-&lt;Activity&gt;.png. With -Dstart.agree=true it taps agree on the privacy dialog and
 * reports the screen that opens. Not part of the default test run (pom.xml surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Must come before getApplication below, because the lazily loaded Application is created
        // on that call and reads the preferences startBackend writes.
        BackendServer server = AppRun.startBackend();
        try {
            // Trimmed the same way AppRun trims the value it writes, so the two can be compared
            // directly.
            String baseUrl = server.getBaseUrl().replaceAll("/$", "");

            Application app = RuntimeEnvironment.getApplication();
            assertEquals(BaseApplication.class, app.getClass());
            // Proves the Application picked up the written debugBaseUrl rather than a built-in
            // address.
            assertEquals(baseUrl, BaseApplication.getInstance().getBaseUrl());
            System.out.println("[start] " + app.getClass().getName() + " on " + baseUrl);

            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertNotNull(launcher);
            Activity activity = AppRun.open(launcher);

            // Boolean.getBoolean reads a system property and is false when the property is absent
            // or not "true".
            if (Boolean.getBoolean("start.agree")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertNotNull("no dialog to agree to", dialog);
                // Assumes the latest dialog has a bt_confirm button; if it does not, findViewById
                // returns null and the click throws.
                dialog.findViewById(R.id.bt_confirm).performClick();
                System.out.println("[start] tapped agree");
                AppRun.settle();
                // settle first lets the work posted by the agree click run, so the screen it
                // starts is in the activity's queue.
                Intent next = shadowOf(activity).getNextStartedActivity();
                assertNotNull("agreeing opened no screen", next);
                activity = AppRun.open(next);
            }
            report(activity);
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.stop();
        }
    }

    private static void report(Activity activity) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog with an owner counts only when that owner is this activity; a showing
        // dialog with no owner always counts.
        boolean dialogShowing = dialog != null && dialog.isShowing() && dialog.getOwnerActivity() != null
                ? dialog.getOwnerActivity() == activity : dialog != null && dialog.isShowing();
        System.out.println("[start] screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        View dialogDecor = null;
        if (dialogShowing) {
            dialogDecor = dialog.getWindow().getDecorView();
            System.out.println("[start] dialog: " + dialog.getClass().getName());
            printTexts(dialogDecor);
        }

        // At least 1 pixel each way, because Bitmap.createBitmap rejects a zero size, for example
        // when the decor view has not been laid out.
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialogDecor != null) {
            // Translucent black drawn over the screen, so the dialog stands out on top of it.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog on the screen: a 1080-wide screen and a 900-wide dialog shift it
            // right by 90 px.
            canvas.translate((width - dialogDecor.getWidth()) / 2f, (height - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        // Named after the activity, so a later run that reaches the same screen overwrites the
        // file.
        File png = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] saved " + png.getAbsolutePath() + " (" + width + "x" + height + ")");
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped, and multi-line texts are indented on every line to match
            // the first.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace("\n", "\n  "));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
