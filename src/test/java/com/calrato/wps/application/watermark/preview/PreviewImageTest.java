/*
 * Covers the watermark photo preview reached from the album's shared tab. The helpers log in, open
 * the album, switch its pager to the shared page and tap the first photo cell. The tests then
 * check the page's count, the long-press path to the scan result screen, and that a recreated
 * preview keeps its page count. tapSharedPhoto returns the album, not the preview, so a caller can
 * either open the recorded start or build it with its own controller.
 */
package com.calrato.wps.application.watermark.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.wps.application.view.HackyViewPager;
import com.calrato.wps.application.watermark.WatermarkRun;
import com.calrato.wps.application.watermark.online.AlbumFragment;
import com.ixletra.activity.CropIntent;
import com.ixletra.activity.ScanResultActivity;
import com.ixletra.showview.ZoomLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.BackendServer;

/** Job: photo preview — a counted (AI) photo shows its scan result; its menu opens the scan result screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PreviewImageTest {

    /** Home → 水印相册 → 与我共享 → the colleague's counted photo tapped: the preview opens. */
    public static Activity previewSharedPhoto() throws Exception {
        // openNext launches whatever the album recorded as its next start; the class check fails
        // fast if the tap reached another screen.
        Activity preview = AppRun.openNext(tapSharedPhoto());
        assertEquals(WaterMarkPreviewImageActivity.class, preview.getClass());
        return preview;
    }

    /** Home → 水印相册 → 与我共享 → the colleague's counted photo tapped; returns the album that starts the preview. */
    public static Activity tapSharedPhoto() throws Exception {
        Activity main = AppRun.logIn("13800000001", "Driver@123");
        main.findViewById(R.id.ll_shuiyin_photo).performClick();
        AppRun.settle();
        FragmentActivity album = (FragmentActivity) AppRun.openNext(main);
        AlbumFragment albumFragment = (AlbumFragment) album.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ((HackyViewPager) albumFragment.requireView().findViewById(R.id.vp_content)).setCurrentItem(1);
        AppRun.settle();
        RecyclerView list = WatermarkRun.laidOut(albumFragment.getShareListFragment().getView().findViewById(R.id.recyclerView));
        // Rows are scanned in order, and only the first one holding a cv_view image is tapped; if
        // no row has one, nothing is started and the caller's next-activity lookup fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View image = list.getChildAt(i).findViewById(R.id.cv_view);
            if (image != null) {
                image.performClick();
                break;
            }
        }
        return album;
    }

    @Test
    public void countedPhotoShowsItsScanAndOpensTheScanResult() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Activity preview = previewSharedPhoto();
            assertEquals("2", IntentDataHelper.getScanResult("wm0003").Local_count); // two points, one cancelled
            // ViewPager2 keeps its pages in an inner RecyclerView as its first child; that is laid
            // out by hand so page 0 exists.
            RecyclerView pages = (RecyclerView) ((ViewPager2) preview.findViewById(R.id.viewpager)).getChildAt(0);
            WatermarkRun.laidOut(pages);
            AppRun.settle();
            View page = pages.getChildAt(0);
            assertEquals("2", ((TextView) page.findViewById(R.id.share_tv_count)).getText().toString());

            ZoomLayout zoom = page.findViewById(R.id.zoomlayout);
            // The listener field is called directly instead of simulating a timed press.
            zoom.mOnLongClickListener.onLongClick(zoom); // a long press on the picture
            WatermarkRun.tapInLatestDialog("调整点数结果");
            // The menu item starts the scan result for a result; the test checks the target class
            // and that the bean handed over through CropIntent is the tapped photo before opening
            // it.
            Intent next = shadowOf(preview).getNextStartedActivityForResult().intent;
            assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("wm0003", CropIntent.onlineBean.uuid);
            Activity result = AppRun.open(next);
            assertEquals("2", ((TextView) result.findViewById(R.id.tv_titlecount)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The preview of the colleague's photos is turned (recreated for the new orientation): it stays on the same photos. */
    @Test
    public void previewStaysOpenWhenTurned() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            // Here the preview is built with a controller instead of AppRun, because the recreate
            // call below needs one.
            Intent open = shadowOf(tapSharedPhoto()).getNextStartedActivity();
            ActivityController<WaterMarkPreviewImageActivity> preview =
                    Robolectric.buildActivity(WaterMarkPreviewImageActivity.class, open).setup();
            AppRun.settle();
            int photos = ((ViewPager2) preview.get().findViewById(R.id.viewpager)).getAdapter().getItemCount();
            // recreate runs the destroy and create cycle of a configuration change; the page count
            // read before it is the one expected after.
            preview.recreate();
            AppRun.settle();
            assertFalse(preview.get().isFinishing());
            assertEquals(photos, ((ViewPager2) preview.get().findViewById(R.id.viewpager)).getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }
}
