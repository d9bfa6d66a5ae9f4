/*
 * Drives the album's third tab from a logged-in home screen against a local BackendServer. Tapping
 * a class opens that class's photos, a group's more link opens the list of classes, and a place's
 * location icon opens the map; the test checks each started activity and its row or marker count.
 * The second test opens the album in select mode with a limit of 3 and checks that the limit
 * reaches the class list's intent. Each test starts the server first and stops it in finally.
 */
package com.calrato.wps.application.watermark.aiclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.wps.application.view.HackyViewPager;
import com.calrato.wps.application.watermark.WaterMarkStart;
import com.calrato.wps.application.watermark.WatermarkRun;
import com.calrato.wps.application.watermark.aiclass.list.AiClassListActivity;
import com.calrato.wps.application.watermark.map.MapMarkActivity;
import com.calrato.wps.application.watermark.map.MapMarkFragment;
import com.calrato.wps.application.watermark.online.AlbumFragment;
import com.calrato.wps.application.watermark.online.OnlinePicActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.BackendServer;

/** Job: the album's AI tab, a class's photos, all classes of a group, the photos on the map. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AiClassTest {

    /**
     * Counts the adapter's data entries after the list is laid out, so header or footer views that
     * BaseQuickAdapter adds are not counted; the cast fails if the list uses another adapter type.
     */
    private static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) WatermarkRun.laidOut(list).getAdapter()).getData().size();
    }

    /**
     * Pops the oldest intent the given activity started, so calls must follow the order in which
     * activities were started; it asserts the target class by name before opening that intent as a
     * FragmentActivity.
     */
    private static FragmentActivity next(Activity from, Class<?> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return (FragmentActivity) AppRun.open(intent);
    }

    @Test
    public void aiTabOpensClassesTheirPhotosAndTheMap() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Activity main = AppRun.logIn("13800000001", "Driver@123");
            main.findViewById(R.id.ll_shuiyin_photo).performClick();
            AppRun.settle();
            FragmentActivity album = next(main, OnlinePicActivity.class);
            AlbumFragment albumFragment = (AlbumFragment) album.getSupportFragmentManager().findFragmentById(android.R.id.content);
            ((HackyViewPager) album.findViewById(R.id.vp_content)).setCurrentItem(2);
            // Settling after the page switch lets the AI page load before its list is read.
            AppRun.settle();
            RecyclerView groups = albumFragment.getAIFragment().requireView().findViewById(R.id.recyclerView);
            assertEquals(6, rows(groups)); // 智能分类: 回单, 货物; 拍摄地点: two places

            // The text view holding the class name is mapped to its whole row, and the row is
            // clicked rather than the label.
            View receipt = groups.findContainingItemView(WatermarkRun.findText(groups, "回单"));
            receipt.performClick();
            FragmentActivity classList = next(album, AiClassListActivity.class);
            assertEquals(2, rows(classList.findViewById(R.id.recyclerView))); // its day and its photo

            // All three pages are started from the album, so each next call reads the album's
            // queue and the same groups list is reused.
            groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_click).performClick();
            FragmentActivity classes = next(album, AiClassActivity.class);
            assertEquals(2, rows(classes.findViewById(R.id.recyclerView)));

            groups.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.icon_location_ai).performClick();
            FragmentActivity map = next(album, MapMarkActivity.class);
            Fragment mapFragment = map.getSupportFragmentManager().findFragmentById(android.R.id.content);
            // The map fills its markers after the test moves on, so the count of two online photos
            // is polled rather than read once.
            assertTrue(WatermarkRun.waitFor(() -> ((MapMarkFragment) mapFragment).getOnlineBeanMap().size() == 2));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aClassOpenedWhileSelectingKeepsTheSelectionLimit() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Activity main = AppRun.logIn("13800000001", "Driver@123");
            new WaterMarkStart.WaterMarkStartBuilder().isSelectModel(true).setSelectMaxCount(3).build()
                    .startActivityForResultByCustomerClass(main, 404, OnlinePicActivity.class);
            FragmentActivity album = (FragmentActivity) AppRun.openNext(main);
            AlbumFragment albumFragment = (AlbumFragment) album.getSupportFragmentManager().findFragmentById(android.R.id.content);
            ((HackyViewPager) album.findViewById(R.id.vp_content)).setCurrentItem(2);
            AppRun.settle();
            RecyclerView groups = WatermarkRun.laidOut(albumFragment.getAIFragment().requireView().findViewById(R.id.recyclerView));
            groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_click).performClick();
            FragmentActivity classes = next(album, AiClassActivity.class);
            RecyclerView list = WatermarkRun.laidOut(classes.findViewById(R.id.recyclerView));
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent opened = shadowOf(classes).getNextStartedActivity();
            assertEquals(AiClassListActivity.class.getName(), opened.getComponent().getClassName());
            // A default of 0 makes a missing extra fail the check instead of passing it.
            assertEquals(3, opened.getIntExtra("selectMaxCount", 0));
        } finally {
            server.stop();
        }
    }
}
