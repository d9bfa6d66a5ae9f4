/*
 * Drives the logistic order screen end to end against the backend from stubs.server: each test
 * logs in as the LHL driver, opens the list from Home, and acts on rows as a user would. The list
 * contents and the result of each action come from the server, so assertions compare trip lines
 * before and after. Rows are read through row(), which forces the list to lay out every row first.
 * Some tests change the server's data through MerchantRun.admin before logging in.
 */
package com.calrato.logisticsmerchant.ui.logistic_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logisticsmerchant.MerchantFragmentActivity;
import com.calrato.logisticsmerchant.MerchantRun;
import com.calrato.logisticsmerchant.mode.beans.OrderBean;
import com.calrato.logisticsmerchant.ui.order_trace.DispatchCarFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubs.server.BackendServer;

/** Logistic orders of an LHL driver: the list and the order actions, as the server decides. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogisticOrderJobTest {

    /**
     * Login state lives in statics and would leak into the next test.
     */
    @After
    public void forgetUser() throws Exception {
        MerchantRun.forgetUser();
    }

    /** The Home block opens the offered orders; accepting one opens its e-contract and drops it from the list. */
    @Test
    public void acceptAnOfferedOrder() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openLogisticOrders(main);
            // The server's initial offer list, in order; row 0 is 上海-苏州.
            assertEquals(List.of("上海-苏州", "杭州-宁波", "上海-南京"), MerchantRun.logisticLines(host));
            // the goods chip: name/count to carry/unit
            assertTrue(MerchantRun.texts(row(host, 0)).contains("日用品/20.0/件"));

            // The grab button opens a confirm dialog, and now_dispatch_carLO is its confirm
            // button.
            row(host, 0).findViewById(R.id.tv_Ordergrabbing).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.now_dispatch_carLO).performClick();
            // Settled twice so that work posted while the first settle runs also finishes before
            // the checks.
            AppRun.settle();
            AppRun.settle();

            // Accepting opens the order's e-contract in the browser, carrying row 0's consignment
            // number TY0001.
            Intent contract = shadowOf(host).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, contract.getAction());
            assertTrue(contract.getDataString().contains("e-contract/#/sign?consignmentNo=TY0001"));
            // The accepted row is gone and the other two keep their order.
            assertEquals(List.of("杭州-宁波", "上海-南京"), MerchantRun.logisticLines(host));
        } finally {
            server.stop();
        }
    }

    /** Rejecting needs a reason (the app's toast, the dialog stays); with one the server drops the order. */
    @Test
    public void rejectNeedsAReason() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openLogisticOrders(main);
            // Row 2 is 上海-南京.
            row(host, 2).findViewById(R.id.tv_cancelOrder).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Confirming with the reason box still empty.
            dialog.findViewById(R.id.now_dispatch_carLO).performClick();
            AppRun.settle();
            // Only the app's toast appears, the dialog stays open, and the list still has all
            // three rows, so nothing reached the server.
            assertEquals("拒绝理由不能为空", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertEquals(3, MerchantRun.logisticLines(host).size());

            ((EditText) dialog.findViewById(R.id.et_dialog_contentLO)).setText("车辆已满载");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the click throttle
            // With a reason filled in, the confirm closes the dialog and the server drops row 2.
            dialog.findViewById(R.id.now_dispatch_carLO).performClick();
            AppRun.settle();
            AppRun.settle();
            assertFalse(dialog.isShowing());
            assertEquals(List.of("上海-苏州", "杭州-宁波"), MerchantRun.logisticLines(host));
        } finally {
            server.stop();
        }
    }

    /** A grab order is grabbed at its current price and leaves the list; a car is dispatched for it from the dialog. */
    @Test
    public void grabAFixedPriceOrder() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openLogisticOrders(main);
            // Row 1 (杭州-宁波) shows the grab label, which marks it as a grab order.
            View grab = row(host, 1).findViewById(R.id.tv_Ordergrabbing);
            assertEquals("我要抢单", ((android.widget.TextView) grab).getText().toString());
            grab.performClick();
            // Grabbing removes row 1 and leaves rows 0 and 2.
            ShadowDialog.getLatestDialog().findViewById(R.id.now_dispatch_carLO).performClick();
            AppRun.settle();
            assertEquals(List.of("上海-苏州", "上海-南京"), MerchantRun.logisticLines(host));

            // dispatch a car now: the grabbed order waits for one, the dispatched take orders are listed apart
            View dispatchNow = null;
            // A dispatch dialog opens after the grab; the last shown dialog holding a
            // now_dispatch_car button is used.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.now_dispatch_car) != null) {
                    dispatchNow = dialog.findViewById(R.id.now_dispatch_car);
                }
            }
            dispatchNow.performClick();
            // The dispatch page loads its list after a delay, as awaitPage allows for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            AppRun.settle();
            // Dispatching replaces the host's current page with DispatchCarFragment.
            DispatchCarFragment dispatch = (DispatchCarFragment) host.getCurrentFragment();
            // Tab 0 lists carrier orders still waiting for a car, the grabbed one (YD-TY0002)
            // among them.
            assertEquals(List.of("YD0001", "YD-TY0002"), carrierOrderNumbers(dispatch, 0));
            // the grabbed order's row shows its mileage; a tap opens it by the carrier order's own uuid
            RecyclerView waiting = dispatch.getFragments().get(0).requireView().findViewById(R.id.recyclerView);
            MerchantRun.clickRow(waiting, "TY0002");
            assertTrue(MerchantRun.texts(waiting).contains("共152.0km"));
            assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("webview_url_extra").endsWith("?uuid=CO-CS0002"));
            ((ViewPager) dispatch.requireView().findViewById(R.id.viewpager)).setCurrentItem(1);
            AppRun.settle();
            assertEquals(List.of("YD0002"), carrierOrderNumbers(dispatch, 1));
        } finally {
            server.stop();
        }
    }

    /** The start-city picker's choice goes to the server, which lists only orders leaving from there. */
    @Test
    public void filterByStartCity() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openLogisticOrders(main);
            // The city button opens a picker page as the host's current fragment.
            host.findViewById(R.id.tv_city).performClick();
            AppRun.settle();
            View picker = host.getCurrentFragment().requireView();
            RecyclerView cities = picker.findViewById(R.id.rv_choose_cartype);
            // A province is tapped first to show its cities, then the city.
            MerchantRun.clickRow(cities, "浙江省");
            MerchantRun.clickRow(cities, "杭州市");
            // The top-right button confirms, returning to the list, which reloads filtered.
            picker.findViewById(R.id.tv_top_right).performClick();
            AppRun.settle();
            assertEquals(List.of("杭州-宁波"), MerchantRun.logisticLines(host));
            // The city button now shows the chosen city.
            assertEquals("杭州市", ((android.widget.TextView) host.findViewById(R.id.tv_city)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The car types come from the server; the one picked filters the list there. */
    @Test
    public void filterByCarType() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openLogisticOrders(main);
            host.findViewById(R.id.tv_car_type).performClick();
            AppRun.settle();
            // The car type filter belongs to the first tab's fragment inside
            // LogisticOrderFragment.
            LogisticOrderItemFragment orders = (LogisticOrderItemFragment)
                    ((LogisticOrderFragment) host.getCurrentFragment()).getFragments().get(0);
            // The filter's choices are shown in a popup window, so rows are found in its content
            // view.
            View popup = orders.getCarTypeFilter().getPopupWindow().getContentView();
            MerchantRun.clickRow(popup.findViewById(R.id.recyclerView_sort), "9.6米高栏");
            AppRun.settle();
            // Only 上海-苏州 is filtered out by the server.
            assertEquals(List.of("杭州-宁波", "上海-南京"), MerchantRun.logisticLines(host));
        } finally {
            server.stop();
        }
    }

    /** Rows show the trip's mileage; re-sorted, a fixed-price row in an auction row's place shows none of its bids. */
    @Test
    public void aFixedPriceRowShowsNoAuctionTextAfterARefresh() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            // Adds a fourth order with starting price 900.00, 2 bids and 5 views; priceSourceType
            // 4 makes it an auction row at the end of the list.
            MerchantRun.admin(server, "/stub-admin/logistic/publish",
                    "{\"consignmentUuid\":\"CS0009\",\"consignmentNo\":\"TY0009\",\"priceSourceType\":4,\"consignmentType\":1,"
                            + "\"tripLine\":\"苏州-无锡\",\"requiredTime\":\"2024-04-30 09:00:00\",\"startingPrice\":\"900.00\","
                            + "\"currentBidPrice\":\"950.00\",\"numberOfBids\":\"2\",\"numberOfViews\":\"5\",\"goodsList\":[]}");
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openLogisticOrders(main);
            // Row 0 shows the mileage label and its value as separate texts.
            assertTrue(MerchantRun.texts(row(host, 0)).containsAll(List.of("距离里程：", "98.5公里")));
            // The auction text is the starting price with the bid and view counts: ¥900.00, 2
            // bids, 5 views.
            assertTrue(MerchantRun.texts(row(host, 3)).contains("¥900.00 出价2次，查看5次"));

            host.findViewById(R.id.tv_sort_type).performClick();
            // The sort choices appear in a popup window, found through the application's latest
            // one.
            View sorts = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
            MerchantRun.clickRow(sorts.findViewById(R.id.recyclerView_sort), "提货日期升序");
            AppRun.settle();
            // Sorted by pickup date ascending, the auction order moves to the top.
            assertEquals(List.of("苏州-无锡", "杭州-宁波", "上海-苏州", "上海-南京"), MerchantRun.logisticLines(host));
            // Row 3 is now 上海-南京, a fixed-price order that may reuse the auction row's view; it
            // must not keep the bid text.
            assertFalse(MerchantRun.texts(row(host, 3)).contains("¥900.00 出价2次，查看5次"));
        } finally {
            server.stop();
        }
    }

    /**
     * Reads the carrier order numbers from one tab of the dispatch page, in list order.
     */
    private static List<String> carrierOrderNumbers(DispatchCarFragment dispatch, int tab) {
        List<String> numbers = new java.util.ArrayList<>();
        for (Object row : MerchantRun.rows(dispatch.getFragments().get(tab), R.id.recyclerView)) {
            numbers.add(((OrderBean) row).getCarrierOrderNo());
        }
        return numbers;
    }

    /**
     * The tall layout ensures a view holder exists for the position, since
     * findViewHolderForAdapterPosition finds only rows that have been laid out.
     */
    static View row(Activity host, int position) {
        RecyclerView list = host.findViewById(R.id.rv_content);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
