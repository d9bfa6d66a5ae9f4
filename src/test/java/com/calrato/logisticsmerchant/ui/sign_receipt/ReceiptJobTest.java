package com.calrato.logisticsmerchant.ui.sign_receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logisticsmerchant.MerchantFragmentActivity;
import com.calrato.logisticsmerchant.MerchantRun;
import com.calrato.logisticsmerchant.mode.beans.SignOrderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

/** Sign receipts of an LHL driver: the tabs with their counts, and urging an approval once a day. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReceiptJobTest {

    @Test
    public void receiptsInApprovalAreUrgedOnceADay() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            Activity main = MerchantRun.logInLhl();
            MerchantFragmentActivity host = MerchantRun.openPage(main, ReceiptFragment.class);
            ReceiptFragment receipts = (ReceiptFragment) host.getCurrentFragment();
            // it opens on 待签单 (to sign), the counts of both open tabs in their titles
            assertEquals(List.of("YD0001"), numbers(receipts, 1));
            assertEquals(List.of("全部", "待签单(1)", "审核中(1)", "已通过"), receipts.getTabTvs());

            ((ViewPager) receipts.requireView().findViewById(R.id.viewpager)).setCurrentItem(2);
            AppRun.settle();
            assertEquals(List.of("YD0002"), numbers(receipts, 2));

            urge(receipts);
            assertEquals("催批成功", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            urge(receipts);
            assertTrue(MerchantRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains("YD0002 今日已催批，请勿重复催批"));
        } finally {
            server.stop();
        }
    }

    private static void urge(ReceiptFragment receipts) throws Exception {
        RecyclerView list = receipts.getFragments().get(2).requireView().findViewById(R.id.recyclerView_receipt);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.tv_tv_cuipi).performClick();
        AppRun.settle();
    }

    static List<String> numbers(ReceiptFragment receipts, int tab) {
        List<String> numbers = new ArrayList<>();
        for (Object row : MerchantRun.rows(receipts.getFragments().get(tab), R.id.recyclerView_receipt)) {
            numbers.add(((SignOrderBean) row).getCarrierOrderNo());
        }
        return numbers;
    }
}
