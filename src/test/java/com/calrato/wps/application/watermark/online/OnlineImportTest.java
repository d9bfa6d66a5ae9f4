/*
 * Drives import-by-link end to end against the BackendServer. After logging in, the test opens the
 * watermark editor with the link-import box checked and a photo link typed in. Tapping the photo
 * list starts the album for a result, and the test waits until the online album's list holds six
 * rows. The server is started first and always stopped in the finally block, so the next test
 * starts a fresh one.
 */
package com.calrato.wps.application.watermark.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.CameraInit;
import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.wps.application.watermark.EditMyWaterMarkActivity;
import com.calrato.wps.application.watermark.WatermarkRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.BackendServer;

/** Job: importing a photo from its link into the online album (type/saveUrl). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnlineImportTest {

    @Test
    public void linkedPhotoIsImportedIntoMyPhotos() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            AppRun.logIn("13800000001", "Driver@123");
            Activity edit = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), EditMyWaterMarkActivity.class));
            ((CheckBox) edit.findViewById(R.id.cb_check_importurl)).setChecked(true);
            ((EditText) edit.findViewById(R.id.et_url)).setText(
                    CameraInit.getInstance().getHomeUrl() + "logistics-merchant/#/image/info?uuid=wm0003"); // 李师傅's photo
            edit.findViewById(R.id.ll_photolist).performClick();
            // Under Robolectric the editor only records the album start for a result, so the album
            // is launched by hand from that recorded intent.
            FragmentActivity album = (FragmentActivity) AppRun.open(shadowOf(edit).getNextStartedActivityForResult().intent);
            AppRun.settle();
            AlbumFragment fragment = (AlbumFragment) album.getSupportFragmentManager().findFragmentById(android.R.id.content);
            // The list is filled asynchronously from the server, so the test polls until the row
            // count reaches six; asserting at once would see an unfilled list.
            WatermarkRun.waitFor(() -> OnlineAlbumTest.items(fragment.getOnlinePicFragment().getView()) == 6);
            View mine = fragment.getOnlinePicFragment().getView();
            assertEquals(6, OnlineAlbumTest.items(mine)); // the imported photo's day, 2024-06-03, joins my two days
            // The date header is searched in the laid-out recycler, since its rows exist only
            // after layout.
            assertNotNull(WatermarkRun.findText(WatermarkRun.laidOut(mine.findViewById(R.id.recyclerView)), "2024-06-03"));
        } finally {
            server.stop();
        }
    }
}
