/*
 * Drives the transport order screen under Robolectric against a backend that is started before
 * each test and stopped after it. Every test begins from openOrders, which logs in, opens the
 * screen, closes the tip dialog shown on opening and lets pending work settle. Tests reach each
 * tab's TransportOrderFragment through fragment(), read its order numbers from the adapter with
 * numbers(), and use row() to get a laid-out row to click. Dialogs, popups, toasts and started
 * activities are read back through Robolectric shadows, and AppRun.settle() follows every action
 * that loads data or opens a window.
 */
package com.calrato.logistics.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.fragment.TransportOrderFragment;
import com.calrato.logistics.driver.model.TransOrderModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

/** Jobs 11, 13, 14: the transport order list, calling a contact through a virtual number, pickup-time feedback. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TransPortOrderActivityTest {

    /**
     * A new backend per test: started in openOrders, stopped in stop.
     */
    private BackendServer server;
    /**
     * The transport order activity that every test acts on, set in openOrders.
     */
    private Activity orders;

    @Before
    public void openOrders() throws Exception {
        server = AppRun.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so that the virtual-number test ends in a started call intent and not
        // in a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity main = AppRun.logIn("13800000001", "Driver@123");
        // What the home tile 运输工单 starts.
        Intent intent = new Intent(main, TransPortOrderActivity.class);
        intent.putExtra("index", "0");
        orders = AppRun.open(intent);
        // The tip dialog shown on opening is closed through its cancel button before any test acts
        // on the list.
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_dialog_cancel).performClick();
        // Lets the list loads started by opening the screen finish, so each test sees tab 0
        // already filled.
        AppRun.settle();
    }

    @After
    public void stop() {
        // Stopped after each test so the next openOrders starts a fresh backend.
        server.stop();
    }

    @Test
    public void listsTheTabsSearchesAndOpensTheWebDetail() throws Exception {
        assertFalse(orders.isFinishing());
        // Tab 0 starts with two orders in this order; the search then leaves one, which becomes
        // row(0, 0).
        assertEquals(List.of("ZY202401010003", "ZY202401010001"), numbers(0));

        EditText search = orders.findViewById(R.id.et_search);
        search.setText("无锡");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.settle();
        assertEquals(List.of("ZY202401010003"), numbers(0));

        // The one row left after the search opens the web detail; only the path and uuid suffix of
        // the URL are checked, so the test holds whatever base URL is used, and the URL itself is
        // the failure message.
        row(0, 0).performClick();
        Intent web = shadowOf(orders).getNextStartedActivity();
        assertEquals(DSWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webview_url_extra"),
                web.getStringExtra("webview_url_extra").endsWith("/app-transport-order/#/transportDetail?uuid=SG0002"));
    }

    @Test
    public void processedTabFiltersByStatusAndSorts() throws Exception {
        ((ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(1);
        // ViewPager page 1 is the tab that fragment(1) finds, the fragment whose order status is
        // "2".
        AppRun.settle();
        assertEquals(View.VISIBLE, orders.findViewById(R.id.tv_shaixuan).getVisibility());
        assertEquals(List.of("ZY202312300001", "ZY202312290001"), numbers(1));

        // Filter popup: only 已作废 (void).
        orders.findViewById(R.id.tv_shaixuan).performClick();
        // The popup is found through the application shadow as its latest popup window, and its
        // content view holds the choice list.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView choices = popup.findViewById(R.id.recyclerView_sort);
        // The RecyclerView in the popup has not been laid out yet, so without this
        // findViewHolderForAdapterPosition would return null.
        layOut(choices);
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        popup.findViewById(R.id.tv_done).performClick();
        AppRun.settle();
        assertEquals(List.of("ZY202312290001"), numbers(1));

        // Reset, then sort popup: oldest first.
        orders.findViewById(R.id.tv_sort).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Reset clears the void filter so both orders come back; choice 0 then sorts oldest first,
        // which reverses the earlier order.
        popup.findViewById(R.id.tv_reset).performClick();
        choices = popup.findViewById(R.id.recyclerView_sort);
        layOut(choices);
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        popup.findViewById(R.id.tv_done).performClick();
        AppRun.settle();
        assertEquals(List.of("ZY202312290001", "ZY202312300001"), numbers(1));
    }

    @Test
    public void callsTheContactThroughAVirtualNumber() throws Exception {
        // Row 1 is ZY202401010001, whose contacts are reached through virtual numbers.
        row(0, 1).findViewById(R.id.tv_start_phone).performClick();
        AppRun.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog is prefilled with the number the driver logged in with in openOrders.
        assertEquals("13800000001", ((TextView) confirm.findViewById(R.id.tv_inputphone)).getText().toString());

        // Another own number: a short one is refused by the dialog.
        confirm.findViewById(R.id.tv_notmyphone).performClick();
        ((EditText) confirm.findViewById(R.id.et_inputphone)).setText("1380000");
        // Seven digits are refused: a toast asks for an 11-digit number and the dialog stays open.
        confirm.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请输入11位本机号码", latestToast());
        assertTrue(confirm.isShowing());

        ((EditText) confirm.findViewById(R.id.et_inputphone)).setText("13812345678");
        // With 11 digits the dialog closes and a call is started.
        confirm.findViewById(R.id.bt_confirm).performClick();
        AppRun.settle();
        assertFalse(confirm.isShowing());
        Intent call = shadowOf(orders).getNextStartedActivity();
        assertNotNull("no call started", call);
        // The dialled number comes from the server, so only its form is checked: "tel:", then 170
        // and eight more digits.
        assertTrue(call.getDataString(), call.getDataString().matches("tel:170\\d{8}"));
    }

    @Test
    public void reportsAPickupTimeDelayWithItsReason() throws Exception {
        // On row 1 the normal order button is hidden and the button that registers an expected
        // time is shown.
        assertEquals(View.GONE, row(0, 1).findViewById(R.id.tv_go_main_order).getVisibility());
        assertEquals("登记预计时间", ((TextView) row(0, 1).findViewById(R.id.tv_go_main_order_timeout)).getText().toString());
        row(0, 1).findViewById(R.id.tv_go_main_order_timeout).performClick();
        AppRun.settle();
        Dialog feedback = ShadowDialog.getLatestDialog();

        // Confirming before anything is picked gives the toast that lists the three required
        // fields.
        feedback.findViewById(R.id.bt_confirm).performClick();
        assertEquals("提货要求时间/卸货要求时间/原因分类，必填", latestToast());

        // Each row opens a picker, and pickFirst accepts the value it opens on; the third row is
        // the reason, whose first choice ends up in tv_value3.
        pickFirst(feedback, R.id.cl_selectTime);
        pickFirst(feedback, R.id.cl_selectTime2);
        pickFirst(feedback, R.id.cl_selectTime3);
        assertEquals("交通拥堵", ((TextView) feedback.findViewById(R.id.tv_value3)).getText().toString());

        feedback.findViewById(R.id.bt_confirm).performClick();
        AppRun.settle();
        assertEquals("提交成功", latestToast());
        assertFalse(feedback.isShowing());
        // The server marks the order's rows as changed; the list shows it on its next load.
        orders.findViewById(R.id.img_delete).performClick();
        fragment(0).setSearchModel(new com.calrato.logistics.driver.model.SubOrderQueryModel());
        AppRun.settle();
        assertEquals(View.VISIBLE, row(0, 1).findViewById(R.id.tv_changedTime).getVisibility());
    }

    @Test
    public void anArrivalPickerClosedWithoutAChoiceStillKeepsALaterPickupOut() throws Exception {
        row(0, 1).findViewById(R.id.tv_go_main_order_timeout).performClick();
        AppRun.settle();
        Dialog feedback = ShadowDialog.getLatestDialog();
        pickFirst(feedback, R.id.cl_selectTime2);
        // Time moves on by one hour after the arrival time was picked; the arrival picker is then
        // reopened and cancelled, so the arrival value keeps the earlier time.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        feedback.findViewById(R.id.cl_selectTime2).performClick();
        AppRun.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish_cancel).performClick();
        AppRun.settle();
        // The pickup value is read before the refused pick, so the test can show that the refusal
        // leaves it unchanged.
        String pickupBefore = ((TextView) feedback.findViewById(R.id.tv_value)).getText().toString();

        // The pickup picker opens on the current time, now an hour after the arrival time.
        pickFirst(feedback, R.id.cl_selectTime);
        assertEquals("卸货要求时间不可小于提货要求时间", latestToast());
        assertEquals(pickupBefore, ((TextView) feedback.findViewById(R.id.tv_value)).getText().toString());
    }

    /** Opens a picker from the dialog's row and confirms what it shows. */
    private static void pickFirst(Dialog dialog, int rowId) throws Exception {
        // Each click is followed by settle so that getLatestDialog returns the picker this click
        // opened.
        dialog.findViewById(rowId).performClick();
        AppRun.settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        View finish = picker.findViewById(R.id.tv_finish);
        // Pickers differ in layout: when there is no tv_finish, the confirm button is found by its
        // text in the picker window's view tree.
        if (finish == null) {
            finish = withText(picker.getWindow().getDecorView(), "确定");
        }
        finish.performClick();
        AppRun.settle();
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals the string exactly. It returns null when nothing matches, and the click in
     * pickFirst then throws NullPointerException.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Maps the tab index to the fragment's order status, tab 0 to "1" and tab 1 to "2". It throws
     * AssertionError while that tab's fragment has not been created yet.
     */
    private TransportOrderFragment fragment(int tab) {
        List<TransportOrderFragment> list = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
            if (f instanceof TransportOrderFragment) {
                list.add((TransportOrderFragment) f);
            }
        }
        for (TransportOrderFragment f : list) {
            if (("" + (tab + 1)).equals(f.getOrderStatus())) {
                return f;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Reads the adapter's data, not its views, so rows that were never laid out are still counted.
     */
    private List<String> numbers(int tab) {
        List<String> numbers = new ArrayList<>();
        for (TransOrderModel model : fragment(tab).getAdapter().getData()) {
            numbers.add(model.getTransportDetailNo());
        }
        return numbers;
    }

    /**
     * Lays the list out first so that view holders exist; a position that does not fit in the
     * laid-out height has no holder, and itemView then throws NullPointerException.
     */
    private View row(int tab, int position) {
        RecyclerView list = fragment(tab).getView().findViewById(R.id.recyclerview);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Measures at exactly 1080 px wide and at most 6000 px high, then lays the view out at its
     * measured height, which creates view holders for every row that fits.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** The latest toast's text: ToastUtil shows it in its own view. */
    private static String latestToast() {
        // Fails with "no toast" when nothing was shown. ToastUtil's own layout holds the text in
        // R.id.text; a plain toast falls back to the shadow's text.
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        if (toast.getView() instanceof ViewGroup) {
            TextView text = toast.getView().findViewById(R.id.text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
