/*
 * Seeds the local photo table for the logged-in account through WatermarkRun and opens the local
 * photo page outside select mode. It checks upload, delete, retry and day grouping by polling the
 * table's statuses and flags. Uploads are set off by a posted network-available event or by the
 * uploading list's control button. Each test stops its BackendServer in finally, and the
 * day-grouping test also restores the default time zone there.
 */
package com.calrato.wps.application.watermark.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.wps.application.android_and_js_interface.NetWorkStateChangeEvent;
import com.calrato.wps.application.manager.TimerTaskHelper;
import com.calrato.wps.application.watermark.WaterMarkStart;
import com.calrato.wps.application.watermark.WatermarkRun;
import com.calrato.wps.application.watermark.uploading.UploadingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import stubs.server.BackendServer;

/** Jobs: local (offline) photos, their upload through UploadWorker, the abnormal-time flag, delete, the uploading list's retry. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocalPicTest {

    private static final String ACCOUNT = "SJ13800000001";
    /**
     * Milliseconds in a day, 24 × 3600 × 1000 = 86,400,000; the L suffix makes the product a long,
     * so now ± DAY stays in long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Starts the local photo page from the given activity with request code 404, not in select
     * mode and with a limit of -1, then opens and returns the activity that start queued.
     */
    private static Activity openLocalPhotos(Activity from) throws Exception {
        new WaterMarkStart.WaterMarkStartBuilder().isSelectModel(false).setSelectMaxCount(-1).build()
                .startActivityForResultByCustomerClass(from, 404, LocalPicActivity.class);
        return AppRun.openNext(from);
    }

    @Test
    public void uploadsSelectedPhotosButNotOnesShotAfterTheServerTime() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Activity main = AppRun.logIn("13800000001", "Driver@123");
            long now = System.currentTimeMillis();
            WatermarkRun.storeLocalPhoto(ACCOUNT, 0, now - DAY);
            WatermarkRun.storeLocalPhoto(ACCOUNT, 0, now + DAY); // the phone's clock was a day ahead
            Activity local = openLocalPhotos(main);

            // TimerTaskHelper is a shared singleton, so it is released and reconfigured here; the
            // looper is then advanced so its interval has passed before the network event is
            // posted.
            TimerTaskHelper.INSTANCE.release();
            TimerTaskHelper.INSTANCE.setCheckLegal(false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the helper asks at most every 4 s
            // Posting network-available on the default EventBus is what this test relies on to
            // start the time check and the upload pass.
            EventBus.getDefault().post(new NetWorkStateChangeEvent(NetWorkStateChangeEvent.NetWorkAvailable));
            // The earlier photo's flag may be unset or 0, but the one dated a day ahead must read
            // 1.
            assertTrue(WatermarkRun.waitFor(() -> Arrays.asList(null, 1).equals(WatermarkRun.localTimeAbnormal())
                    || Arrays.asList(0, 1).equals(WatermarkRun.localTimeAbnormal())));
            local.finish();
            local = openLocalPhotos(main); // opened again, it shows the flag
            local.findViewById(R.id.select_all).performClick();
            local.findViewById(R.id.tv_bottom_right).performClick();
            assertEquals("1 张照片拍摄时间异常，不可使用。\n1 张已添加到上传列表中", WatermarkRun.toastText());
            // After the tap only the earlier photo moves, to -1; the flagged one stays at 0.
            assertTrue(WatermarkRun.waitFor(() -> Arrays.asList(-1, 0).equals(WatermarkRun.localStatuses())));
        } finally {
            server.stop();
        }
    }

    @Test
    public void deletesSelectedPhotosAfterConfirming() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Activity main = AppRun.logIn("13800000001", "Driver@123");
            WatermarkRun.storeLocalPhoto(ACCOUNT, 0, System.currentTimeMillis() - DAY);
            Activity local = openLocalPhotos(main);
            local.findViewById(R.id.select_all).performClick();
            local.findViewById(R.id.iv_delete).performClick();
            // Delete only asks for confirmation; the dialog's button is found by its text in the
            // window's view tree and clicked.
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView sure = findText(dialog.getWindow().getDecorView(), "删了吧");
            sure.performClick();
            assertTrue(WatermarkRun.waitFor(() -> WatermarkRun.localStatuses().isEmpty()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedUploadIsRetriedFromTheUploadingList() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Activity main = AppRun.logIn("13800000001", "Driver@123");
            WatermarkRun.storeLocalPhoto(ACCOUNT, 3, System.currentTimeMillis() - DAY);
            Activity local = openLocalPhotos(main);
            local.findViewById(R.id.iv_more).performClick();
            Intent next = shadowOf(local).getNextStartedActivity();
            assertEquals(UploadingActivity.class.getName(), next.getComponent().getClassName());
            Activity uploading = AppRun.open(next);
            RecyclerView list = uploading.findViewById(R.id.recyclerView);
            // Giving the list a 1080 × 1920 size lays out its rows; without this,
            // findViewHolderForAdapterPosition(0) returns null and the click below throws.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_control).performClick();
            assertTrue(WatermarkRun.waitFor(() -> Arrays.asList(-1).equals(WatermarkRun.localStatuses())));
        } finally {
            server.stop();
        }
    }

    @Test
    public void photoShotEarlyInTheMorningIsListedUnderItsOwnDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // In Asia/Shanghai (UTC+8) a 07:00 shot is 23:00 UTC of the day before, so grouping by UTC
        // would put the photo under the wrong header.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        BackendServer server = WatermarkRun.start();
        try {
            Activity main = AppRun.logIn("13800000001", "Driver@123");
            Calendar shot = Calendar.getInstance();
            shot.add(Calendar.DAY_OF_MONTH, -1);
            shot.set(Calendar.HOUR_OF_DAY, 7);
            WatermarkRun.storeLocalPhoto(ACCOUNT, 0, shot.getTimeInMillis());
            Activity local = openLocalPhotos(main);
            RecyclerView list = local.findViewById(R.id.recyclerView);
            // The expected header uses the same pattern and the changed default zone, so it names
            // the shot's own local day.
            String day = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(shot.getTime());
            assertTrue(WatermarkRun.waitFor(() -> WatermarkRun.findText(WatermarkRun.laidOut(list), day) != null));
        } finally {
            server.stop();
            // Restoring the saved zone keeps this change from leaking into later tests in the same
            // JVM.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given string; contentEquals compares any CharSequence, spans included, and null means no
     * match anywhere in the tree.
     */
    static TextView findText(android.view.View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
