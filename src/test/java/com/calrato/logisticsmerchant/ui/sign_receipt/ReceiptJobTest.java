/*
 * Robolectric tests of the sign-receipt screen opened from the 签回单 tile after an LHL login. They
 * read tab rows as SignOrderBean carrier numbers, read row views for the sort order, urge an
 * approval twice, tap rows into the upload page and open that page from a push notification. The
 * private helpers drive the views: row lays out a tab's list so the row at a position has a view,
 * urge always taps the urge control of the first row in tab 2, and clickText taps a view by its
 * text. Each test starts a backend, stops it in finally, and the user is forgotten afterwards.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.jpush.PushMessageReceiver;
import com.calrato.logisticsmerchant.MerchantFragmentActivity;
import com.calrato.logisticsmerchant.MerchantRun;
import com.calrato.logisticsmerchant.mode.beans.SignOrderBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.NotificationMessage;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

/** Sign receipts of an LHL driver: the tabs with their counts, and urging an approval once a day. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReceiptJobTest {

    @After
    public void forgetUser() throws Exception {
        // Runs after every test so a login never carries into the next one.
        MerchantRun.forgetUser();
    }

    @Test
    public void receiptsInApprovalAreUrgedOnceADay() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openTile(main, "签回单");
            ReceiptFragment receipts = (ReceiptFragment) host.getCurrentFragment();
            // it opens on 待签单 (to sign), the counts of both open tabs in their titles
            assertEquals(List.of("YD0001", "YD0005", "YD0006"), numbers(receipts, 1));
            // The counts in the titles match the rows: three in the to-sign tab read above and one
            // in the approval tab read below; the other two titles carry no count.
            assertEquals(List.of("全部", "待签单(3)", "审核中(1)", "已通过"), receipts.getTabTvs());
            // sorted by dispatch time, earliest first
            receipts.requireView().findViewById(R.id.tv_sort_type).performClick();
            // The sort menu is a popup window, taken as the application's latest one, and its
            // entry is picked by its text.
            MerchantRun.clickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.recyclerView_sort), "派车时间正序");
            AppRun.settle();
            List<String> shown = new ArrayList<>();
            // Row views are read rather than beans because the order on screen is what the sort
            // changes; tv_order_num shows TY consignment numbers, not the YD carrier numbers.
            for (int i = 0; i < 3; i++) {
                shown.add(((TextView) row(receipts, 1, i).findViewById(R.id.tv_order_num)).getText().toString());
            }
            assertEquals(List.of("TY1005", "TY1006", "TY1001"), shown);

            ((ViewPager) receipts.requireView().findViewById(R.id.viewpager)).setCurrentItem(2);
            AppRun.settle();
            assertEquals(List.of("YD0002"), numbers(receipts, 2));

            // The first urge of YD0002 today ends in a toast.
            urge(receipts);
            assertEquals("催批成功", ShadowToast.getTextOfLatestToast());
            // Main-looper time moves on two seconds before the second urge of the same receipt,
            // which the server refuses for the day with a dialog instead of a toast.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            urge(receipts);
            assertTrue(MerchantRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains("YD0002 今日已催批，请勿重复催批"));

            // the search page finds receipts by number
            receipts.requireView().findViewById(R.id.et_search).performClick();
            AppRun.settle();
            SearchReceiptFragment search = (SearchReceiptFragment) host.getCurrentFragment();
            ((android.widget.EditText) search.requireView().findViewById(R.id.et_search)).setText("BO0003");
            search.requireView().findViewById(R.id.tv_search).performClick();
            AppRun.settle();
            List<String> found = new ArrayList<>();
            // Receipt lists use recyclerView_receipt, not the recyclerView id of the order
            // screens.
            for (Object row : MerchantRun.rows(search.getFragments().get(0), R.id.recyclerView_receipt)) {
                found.add(((SignOrderBean) row).getCarrierOrderNo());
            }
            assertEquals(List.of("YD0003"), found);
        } finally {
            server.stop();
        }
    }

    /** An urge answered after the user has moved to the 全部 tab leaves the screen working. */
    @Test
    public void anUrgeAnsweredAfterLeavingItsTab() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openTile(main, "签回单");
            ReceiptFragment receipts = (ReceiptFragment) host.getCurrentFragment();
            ViewPager pager = receipts.requireView().findViewById(R.id.viewpager);
            pager.setCurrentItem(2);
            AppRun.settle();
            // This first urge is answered in full before the second one is made.
            urge(receipts);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // urged again, and the 全部 tab chosen before the answer comes
            row(receipts, 2, 0).findViewById(R.id.tv_tv_cuipi).performClick();
            // Passing false skips smooth scrolling, so the move to tab 0 happens at once, before
            // the reply arrives.
            pager.setCurrentItem(0, false);
            AppRun.settle();
            // After the late reply the screen still loads tab 0, and YD0002 is listed there.
            assertTrue(numbers(receipts, 0).contains("YD0002"));
        } finally {
            server.stop();
        }
    }

    /** A receipt to sign opens its upload page from its row; it needs a sign time, then goes to approval. */
    @Test
    public void signAReceiptFromItsRow() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openTile(main, "签回单");
            ReceiptFragment receipts = (ReceiptFragment) host.getCurrentFragment();
            // past its upload deadline a receipt opens nothing, a tip says why
            row(receipts, 1, 1).performClick();
            AppRun.settle();
            assertTrue(MerchantRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains("已超出回单上传时效要求无法上传，请联系运力采购处理！"));
            // The host still shows the receipts screen, so no upload page was opened.
            assertTrue(host.getCurrentFragment() instanceof ReceiptFragment);

            row(receipts, 1, 0).performClick();
            AppRun.settle();
            AddSignOrderFragment page = (AddSignOrderFragment) host.getCurrentFragment();
            View view = page.requireView();
            assertEquals("回单需客户签字盖章，拍清单号",
                    ((TextView) view.findViewById(R.id.tv_receipt_requirement)).getText().toString());
            // The upload page arrives with the receipt's sign order number already filled in.
            assertEquals("BO0001", ((TextView) view.findViewById(R.id.et_sign_order_no)).getText().toString());

            view.findViewById(R.id.btn_commit_sign_order).performClick();
            // A commit with no sign time chosen stops at this toast.
            assertEquals("请选择签收时间", ShadowToast.getTextOfLatestToast());

            view.findViewById(R.id.cl_sign_time).performClick();
            // The time picker's 确定 is tapped with whatever time it offers, which is enough for the
            // next commit to pass.
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            view.findViewById(R.id.btn_commit_sign_order).performClick();
            AppRun.settle();
            assertEquals("新增签回单成功", ShadowToast.getTextOfLatestToast());
            // The sign confirmation page is started with a data URI, so getDataString is checked
            // rather than an extra.
            Intent signPage = shadowOf(host).getNextStartedActivity();
            assertTrue(signPage.getDataString().contains("/order/sign/confirm?signHeadUuid=SH0001"));
        } finally {
            server.stop();
        }
    }

    /** A push naming a sent-back receipt opens it to upload again, with what was uploaded before. */
    @Test
    public void aPushOpensASentBackReceipt() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            MerchantRun.logInLhl();
            NotificationMessage push = new NotificationMessage();
            // The notification extras carry a url whose query names the sign head, sign relation,
            // carrier head, delivery and take uuids of the sent-back receipt.
            push.notificationExtras = "{\"url\":\"hyds://signSubmit?signHeadUuid=SH0005&signRelationUuid=SR0005"
                    + "&carrierHeadUuid=CH0005&takeDeliveryUuid=TD0005&takeUuid=TK1006\"}";
            Application app = RuntimeEnvironment.getApplication();
            // The receiver is called directly with the application as context, as on a tap of the
            // notification.
            new PushMessageReceiver().onNotifyMessageOpened(app, push);
            // The receiver starts an activity from the application; AppRun.open brings it up as
            // the host of the upload page.
            MerchantFragmentActivity host = (MerchantFragmentActivity) AppRun.open(shadowOf(app).getNextStartedActivity());
            AddSignOrderFragment page = (AddSignOrderFragment) host.getCurrentFragment();
            View view = page.requireView();
            assertEquals("BO0005", ((TextView) view.findViewById(R.id.et_sign_order_no)).getText().toString());
            // The sign time comes from the earlier upload, so the commit below needs no time
            // picked.
            assertEquals("2024-04-29", ((TextView) view.findViewById(R.id.tv_sign_time)).getText().toString());

            view.findViewById(R.id.btn_commit_sign_order).performClick();
            AppRun.settle();
            // A resubmission is told apart from a first submission by its toast text.
            assertEquals("重新签回单成功", ShadowToast.getTextOfLatestToast());
            assertTrue(shadowOf(host).getNextStartedActivity().getDataString()
                    .contains("/order/sign/confirm?signHeadUuid=SH0005"));
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first search for a TextView whose text equals the given string; it returns the result
     * of performClick, so a match with no click listener returns false and the search goes on to
     * later siblings.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the view of one row; findViewHolderForAdapterPosition gives null for rows with no
     * bound view, and itemView would then throw, so the list is laid out first.
     */
    private static View row(ReceiptFragment receipts, int tab, int position) {
        RecyclerView list = receipts.getFragments().get(tab).requireView().findViewById(R.id.recyclerView_receipt);
        // Both measure specs are 0, which is UNSPECIFIED with no size; the layout that follows
        // gives a box 1080 wide and 20000 high, tall enough that every row in these tests gets
        // bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Settled so the urge's answer, toast or dialog, is there when the caller checks.
     */
    private static void urge(ReceiptFragment receipts) throws Exception {
        row(receipts, 2, 0).findViewById(R.id.tv_tv_cuipi).performClick();
        AppRun.settle();
    }

    /**
     * Carrier numbers of a tab's receipts in adapter order, each row cast to SignOrderBean.
     */
    static List<String> numbers(ReceiptFragment receipts, int tab) {
        List<String> numbers = new ArrayList<>();
        for (Object row : MerchantRun.rows(receipts.getFragments().get(tab), R.id.recyclerView_receipt)) {
            numbers.add(((SignOrderBean) row).getCarrierOrderNo());
        }
        return numbers;
    }
}
