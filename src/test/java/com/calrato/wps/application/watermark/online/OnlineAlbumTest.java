/*
 * Opens the online album from the home screen and checks its first tab, its shared-with-me tab and
 * the share flow, counting the data rows of each page's list. Deleting and sharing both go through
 * a dialog whose option is tapped by its label. Sharing hands the selected photo ids to the
 * contact search page, and a multi-select pick there ends with a success toast and the page
 * finishing. Each test starts a BackendServer and stops it in finally.
 */
package com.calrato.wps.application.watermark.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.wps.application.view.HackyViewPager;
import com.calrato.wps.application.watermark.WatermarkRun;
import com.calrato.wps.application.watermark.share.ShareContactSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;

import stubs.server.BackendServer;

/** Jobs: the online album (my photos, shared with me; delete) and sharing photos with a colleague. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnlineAlbumTest {

    /** Home → 水印相册: the album on its first tab, my photos loaded. */
    static AlbumFragment openAlbum(String phone, String password) throws Exception {
        // The album is reached by tapping the home entry and opening the activity that tap queued;
        // its class is checked before the hosted AlbumFragment is returned.
        Activity main = AppRun.logIn(phone, password);
        main.findViewById(R.id.ll_shuiyin_photo).performClick();
        AppRun.settle();
        FragmentActivity album = (FragmentActivity) AppRun.openNext(main);
        assertEquals(OnlinePicActivity.class, album.getClass());
        AppRun.settle();
        return (AlbumFragment) album.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The rows of the page's list (day headers and photos), without the load-more footer. */
    static int items(View page) {
        RecyclerView list = WatermarkRun.laidOut(page.findViewById(R.id.recyclerView));
        // The cast to BaseQuickAdapter fails if the page's list uses another adapter type.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void myPhotosAreListedByDayAndDeleted() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            AlbumFragment album = openAlbum("13800000001", "Driver@123");
            View mine = album.getOnlinePicFragment().getView();
            assertEquals(4, items(mine)); // two days, a header and a photo each

            mine.findViewById(R.id.select_all).performClick();
            mine.findViewById(R.id.iv_delete).performClick();
            // Delete asks first; tapping the dialog's confirm label removes the photos, and the
            // page then reloads.
            WatermarkRun.tapInLatestDialog("删了吧");
            AppRun.settle();
            assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_empty).getVisibility()); // the reloaded page came back empty
        } finally {
            server.stop();
        }
    }

    @Test
    public void sharedWithMeTabListsColleaguesPhotos() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            AlbumFragment album = openAlbum("13800000001", "Driver@123");
            ((HackyViewPager) album.requireView().findViewById(R.id.vp_content)).setCurrentItem(1);
            // Tab 1 of the view pager is the shared-with-me page; settling lets it load before its
            // list is counted.
            AppRun.settle();
            View shared = album.getShareListFragment().getView();
            assertEquals(2, items(shared)); // one day: its header and 李师傅's photo
            assertTrue(WatermarkRun.findText(WatermarkRun.laidOut(shared.findViewById(R.id.recyclerView)), "2024-06-03") != null);
        } finally {
            server.stop();
        }
    }

    @Test
    public void photosAreSharedWithAColleague() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            AlbumFragment album = openAlbum("13800000001", "Driver@123");
            View mine = album.getOnlinePicFragment().getView();
            mine.findViewById(R.id.select_all).performClick();
            mine.findViewById(R.id.tv_bottom_right).performClick();
            WatermarkRun.tapInLatestDialog("分享给他人");
            // Choosing share in the dialog starts the contact search from the album's activity,
            // carrying one id per selected photo, two here.
            Intent search = shadowOf(album.requireActivity()).getNextStartedActivity();
            assertEquals(ShareContactSearchActivity.class.getName(), search.getComponent().getClassName());
            assertEquals(2, ((ArrayList<?>) search.getSerializableExtra("uuidList")).size());

            Activity contacts = AppRun.open(search);
            RecyclerView list = WatermarkRun.laidOut(contacts.findViewById(R.id.recyclerView));
            assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size()); // everyone but me
            // The same iv_more button first switches the list into multi-select and, pressed again
            // below, confirms the pick; the list is laid out again in between so its rows reflect
            // the new mode.
            contacts.findViewById(R.id.iv_more).performClick(); // multi-select
            WatermarkRun.laidOut(list);
            // The colleague's row is found by its full display label and clicked as a whole row.
            list.findContainingItemView(WatermarkRun.findText(list, "李师傅(SJ13800000002)_承运司机")).performClick();
            contacts.findViewById(R.id.iv_more).performClick();
            WatermarkRun.tapInLatestDialog("分享");
            AppRun.settle();
            assertEquals("分享成功", WatermarkRun.toastText());
            assertTrue(contacts.isFinishing());
        } finally {
            server.stop();
        }
    }
}
