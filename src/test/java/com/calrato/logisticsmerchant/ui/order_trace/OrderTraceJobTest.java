/*
 * Robolectric test of the order-trace screen reached from the 物流订单 tile after an LHL login. It
 * reads each tab's rows as OrderBean carrier order numbers, taps a row to check the detail page it
 * starts, moves the ViewPager to another tab and runs the search page. Each test starts its own
 * backend and stops it in a finally block, and the @After hook forgets the user, so neither a
 * login nor a server outlives a test. Tabs are addressed by their index in the fragment's
 * getFragments() list.
 */
package com.calrato.logisticsmerchant.ui.order_trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logisticsmerchant.MerchantFragmentActivity;
import com.calrato.logisticsmerchant.MerchantRun;
import com.calrato.logisticsmerchant.mode.beans.OrderBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

/** Order trace of an LHL driver: the tabs show the driver's carrier orders of their track type. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OrderTraceJobTest {

    /**
     * Runs after every test, pass or fail, so the next test logs in from a clean state.
     */
    @After
    public void forgetUser() throws Exception {
        MerchantRun.forgetUser();
    }

    @Test
    public void theTabsShowTheOrdersOfTheirTrackType() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openTile(main, "物流订单");
            OrderFragment trace = (OrderFragment) host.getCurrentFragment();
            // it opens on 承运中 (in carriage)
            assertEquals(List.of("YD0001", "YD0002"), numbers(trace, 1));
            // a row shows its goods with weight and count, its accept time; a tap opens it by its own uuid
            RecyclerView carriage = trace.getFragments().get(1).requireView().findViewById(R.id.recyclerView);
            MerchantRun.clickRow(carriage, "TY1001");
            List<String> shown = MerchantRun.texts(carriage);
            assertTrue(shown.toString(), shown.contains("日用品 1.5吨 20.0件")
                    && shown.contains("2024-04-27 17:30:00（2024-04-27 18:00:00）派车"));
            // Only the end of the URL is checked, so the host part can follow whatever address the
            // backend runs on.
            assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("webview_url_extra").endsWith("/trace/detail?uuid=CO0001"));

            ((ViewPager) trace.requireView().findViewById(R.id.viewpager)).setCurrentItem(2);
            // Settled after the page switch so tab 2 has its rows before they are read.
            AppRun.settle();
            assertEquals(List.of("YD0003"), numbers(trace, 2));

            // the search page finds orders of any track by number
            trace.requireView().findViewById(R.id.cl_search).performClick();
            AppRun.settle();
            // The search page replaces the trace fragment in the same host, so it is taken from
            // getCurrentFragment.
            SearchOrderFragment search = (SearchOrderFragment) host.getCurrentFragment();
            ((EditText) search.requireView().findViewById(R.id.et_search)).setText("YD0004");
            search.requireView().findViewById(R.id.tv_search).performClick();
            AppRun.settle();
            List<String> found = new ArrayList<>();
            for (Object row : MerchantRun.rows(search.getFragments().get(0), R.id.recyclerView)) {
                found.add(((OrderBean) row).getCarrierOrderNo());
            }
            // YD0004 is in neither tab read above, which shows the search is not limited to the
            // open tab's track type.
            assertEquals(List.of("YD0004"), found);
        } finally {
            server.stop();
        }
    }

    /**
     * Collects a tab's carrier order numbers in row order; each row is cast to OrderBean, so
     * pointing this at a list of another bean type fails with ClassCastException.
     */
    static List<String> numbers(OrderFragment trace, int tab) {
        List<String> numbers = new ArrayList<>();
        for (Object row : MerchantRun.rows(trace.getFragments().get(tab), R.id.recyclerView)) {
            numbers.add(((OrderBean) row).getCarrierOrderNo());
        }
        return numbers;
    }
}
