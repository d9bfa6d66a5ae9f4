/*
 * Drives a counted photo from the watermark preview into its scan-result screen and checks that
 * the chosen pipe type and loss flag survive a save of the edited points. The test starts the stub
 * backend, opens the shared-photo preview and long-presses the first page's zoom view. It then
 * picks the 调整点数结果 dialog entry and opens the result screen from the intent the preview started
 * for a result. Each click is followed by AppRun.settle() so that server answers land before the
 * next assertion. The final check reads the static CropIntent.scanPointResult, which only holds
 * the reloaded values once the save and the re-read have both finished.
 */
package com.ixletra.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.wps.application.watermark.WatermarkRun;
import com.calrato.wps.application.watermark.preview.PreviewImageTest;
import com.ixletra.activity.CropIntent;
import com.ixletra.showview.ZoomLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.BackendServer;

/** Job: the scan result of a counted photo — pipe-type tag and loss flag saved, points corrected and saved, the result reloaded. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScanResultTest {

    @Test
    public void tagAndLossAreSavedAndComeBackAfterEditingThePoints() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Activity preview = PreviewImageTest.previewSharedPhoto();
            // ViewPager2 keeps its pages in an inner RecyclerView at child 0, which must be laid
            // out before it has any page views to search.
            RecyclerView pages = WatermarkRun.laidOut((RecyclerView) ((ViewPager2) preview.findViewById(R.id.viewpager)).getChildAt(0));
            AppRun.settle();
            ZoomLayout zoom = pages.getChildAt(0).findViewById(R.id.zoomlayout);
            // The listener field is called directly rather than simulating a touch, so the long
            // press does not depend on gesture timing in the zoom view.
            zoom.mOnLongClickListener.onLongClick(zoom);
            WatermarkRun.tapInLatestDialog("调整点数结果");
            // The result screen is reached through the intent the preview started for a result;
            // AppRun.open turns that recorded intent into a running activity.
            Activity result = AppRun.open(shadowOf(preview).getNextStartedActivityForResult().intent);

            ViewGroup chips = result.findViewById(R.id.rv_pinglie_class);
            // The count comes from the pipe types the stub backend's rule returns, so changing
            // that rule's data changes this number.
            assertEquals(2, chips.getChildCount()); // the rule's pipe types: 圆管, 方管
            WatermarkRun.findText(chips, "方管").performClick();
            AppRun.settle();
            assertEquals("方管", ((TextView) result.findViewById(R.id.tv_title_type)).getText().toString());
            result.findViewById(R.id.tv_dingshun).performClick(); // loss: the same tag sent again with 定损
            AppRun.settle();

            result.findViewById(R.id.iv_editpic).performClick();
            AppRun.settle();
            View edit = result.findViewById(R.id.fl_scresultEdit);
            assertEquals(View.VISIBLE, edit.getVisibility());
            // Saving hides the edit panel only after the save round trip, so the visibility check
            // below also proves the save completed.
            edit.findViewById(R.id.tv_save).performClick(); // points as recognised: saved, then the result is read again
            AppRun.settle();
            assertEquals(View.GONE, edit.getVisibility());
            // The pipe type chosen before editing must still be present after the reload, which
            // shows that editing the points did not reset the tag.
            assertEquals("方管", CropIntent.scanPointResult.pipeTypeName);
            assertEquals("定损", CropIntent.scanPointResult.lossTypeName);
        } finally {
            server.stop();
        }
    }
}
