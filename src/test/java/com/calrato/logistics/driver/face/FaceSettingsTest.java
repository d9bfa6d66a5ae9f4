/*
 * Checks two pieces of face-check setup. QualityConfigManager is a shared singleton: it parses the
 * quality level named by a Const from a raw resource into the config that getConfig then returns.
 * ExampleApplication keeps a static registry of named screens that a single destroyActivity call
 * finishes together.
 */
package com.calrato.logistics.driver.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calrato.logistics.driver.face.manager.QualityConfigManager;
import com.calrato.logistics.driver.face.model.Const;
import com.calrato.logistics.driver.face.model.QualityConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceSettingsTest {

    @Test
    public void qualityLevelsAreReadFromTheRawResource() {
        QualityConfigManager manager = QualityConfigManager.getInstance();
        // Each readQualityFile replaces the manager's current config, so the normal config is
        // captured before the high level is read.
        manager.readQualityFile(RuntimeEnvironment.getApplication(), Const.QUALITY_NORMAL);
        QualityConfig normal = manager.getConfig();
        assertNotNull(normal);
        assertEquals(0.5f, normal.getBlur(), 0.001f);
        assertEquals(40f, normal.getMinIllum(), 0.001f);
        assertEquals(220f, normal.getMaxIllum(), 0.001f);

        manager.readQualityFile(RuntimeEnvironment.getApplication(), Const.QUALITY_HIGH);
        // The high level allows a smaller yaw, that is a tighter limit on head turn, than the
        // normal level.
        assertTrue(manager.getConfig().getYaw() < normal.getYaw());
    }

    @Test
    public void destroyActivityFinishesTheRegisteredScreens() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        // Both screens are registered under their names, and one destroyActivity call must finish
        // each of them.
        ExampleApplication.addDestroyActivity(first, "FaceVerificaActivity");
        ExampleApplication.addDestroyActivity(second, "FaceLivenessExpActivity");
        ExampleApplication.destroyActivity();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
