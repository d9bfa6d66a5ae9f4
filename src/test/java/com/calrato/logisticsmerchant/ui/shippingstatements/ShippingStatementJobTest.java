/*
 * Robolectric test of the shipping-statement screen opened from the 运输结算单 tile: it reads the
 * settlement numbers of the first tab, moves the ViewPager to tab 4 and reads that tab's rows. The
 * test owns a backend stopped in finally, and the user is forgotten after it.
 */
package com.calrato.logisticsmerchant.ui.shippingstatements;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logisticsmerchant.MerchantFragmentActivity;
import com.calrato.logisticsmerchant.MerchantRun;
import com.calrato.logisticsmerchant.ui.shippingstatements.item.bean.ShippingStateBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

/** Shipping statements of an LHL driver: newest first, one state per tab. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShippingStatementJobTest {

    @After
    public void forgetUser() throws Exception {
        // Runs after every test so the login does not carry into the next one.
        MerchantRun.forgetUser();
    }

    @Test
    public void theTabsShowTheStatementsOfTheirState() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openTile(main, "运输结算单");
            ShippingStatementFragment statements = (ShippingStatementFragment) host.getCurrentFragment();
            // Tab 0 lists all three statements, which the per-state tab below narrows to one.
            assertEquals(List.of("JS202404001", "JS202404002", "JS202403001"), numbers(statements, 0));

            ((ViewPager) statements.requireView().findViewById(R.id.viewpager)).setCurrentItem(4);
            // Settled so tab 4 has loaded before its rows are read.
            AppRun.settle();
            assertEquals(List.of("JS202403001"), numbers(statements, 4));
        } finally {
            server.stop();
        }
    }

    /**
     * Same walk as in the order-trace test, but rows are ShippingStateBean and the key read is the
     * settlement number.
     */
    static List<String> numbers(ShippingStatementFragment statements, int tab) {
        List<String> numbers = new ArrayList<>();
        for (Object row : MerchantRun.rows(statements.getFragments().get(tab), R.id.recyclerView)) {
            numbers.add(((ShippingStateBean) row).getSettlementNo());
        }
        return numbers;
    }
}
