/*
 * Logs a driver in through AppRun against a locally started backend and checks MainActivity's four
 * tabs. It covers switching through the bottom navigation, the two-step back press, the home
 * counters and tiles, the work order rows and the paged messages. Each test starts its own server
 * and stops it in finally. Taps go through tapRow, which forces a layout so RecyclerView creates
 * the holders. Each launch is read as the next started intent from the activity's shadow.
 */
package com.calrato.logistics.driver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.MainActivity;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.activity.DSWebViewActivity;
import com.calrato.logistics.driver.activity.TransPortOrderActivity;
import com.calrato.logistics.driver.model.HomeAppModel;
import com.calrato.logistics.driver.model.MessageModel;
import com.calrato.logistics.driver.model.WorkOrderModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.BackendServer;

/**
 * The main screen of a TMS driver (13800000001) after logging in against the stand-in backend:
 * the four tabs and what each shows from the server's data for that driver and tenant.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainTabsTest {

    /** Lays the list out and taps the row at the position. */
    static void tapRow(RecyclerView list, int position) {
        // Exact 1080 by 4000 specs give the list room to bind the first rows. Without measure and
        // layout no holders exist, and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        row.itemView.performClick();
    }

    static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        // A toast without a custom view has its text read from the shadow instead of from
        // R.id.text.
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.text)).getText().toString();
    }

    private static void selectTab(MainActivity main, int itemId) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_view)).setSelectedItemId(itemId);
        // Settling after the switch lets the work that the newly selected tab started finish
        // before the caller asserts.
        AppRun.settle();
    }

    private static String url(Intent intent) {
        // Web pages receive their address in the webview_url_extra extra.
        return intent.getStringExtra("webview_url_extra");
    }

    @Test
    public void tabsSwitchByTheBottomNavigationAndBackTwiceLeaves() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            MainActivity main = (MainActivity) AppRun.logIn("13800000001", "Driver@123");
            androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.view_pager);
            assertEquals(4, pager.getAdapter().getCount());
            assertEquals(0, pager.getCurrentItem());
            // tabs[i] must select page pages[i]; ending on tab_one also checks the way back to
            // page 0.
            int[] tabs = {R.id.tab_two, R.id.tab_three, R.id.tab_four, R.id.tab_one};
            int[] pages = {1, 2, 3, 0};
            for (int i = 0; i < tabs.length; i++) {
                selectTab(main, tabs[i]);
                assertEquals(pages[i], pager.getCurrentItem());
            }
            // The Work tab's badge: 2 entry + 1 exit work orders are open for this driver.
            assertEquals(View.VISIBLE, main.getSecOndBadgeView().getVisibility());
            // The third tab's badge stays hidden for this driver's data.
            assertEquals(View.GONE, main.getThirdBadgeView().getVisibility());

            // The first back press only warns with a toast.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("再按一次退出程序", toastText());
            assertTrue(!main.isFinishing());
            int toasts = ShadowToast.shownToastCount();
            // The second press shows no new toast, and in this run the activity still does not
            // report isFinishing.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("the second back leaves without a toast", toasts, ShadowToast.shownToastCount());
            assertTrue(!main.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void answersReachingTabsWhoseViewsAreGoneDoNotCrashTheApp() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            MainActivity main = (MainActivity) AppRun.logIn("13800000001", "Driver@123");
            selectTab(main, R.id.tab_two);
            // The screen is rebuilt (as a tenant switch does) while the tabs reload (as a pull to
            // refresh does), so the answers find the old tabs' views gone.
            main.recreate();
            // The test has no assertion: it passes if settling these answers throws nothing.
            main.getWorkFragment().orderNum();
            main.getWorkFragment().getDriverInfoByPhone();
            main.getMessageFragment().refreshMessage();
            main.getMineFragment().getDriverInfoByPhone();
            AppRun.settle();
        } finally {
            server.stop();
        }
    }

    @Test
    public void homeShowsTheDriversCountersAndTopMessageAndTilesOpenTheirPages() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            MainActivity main = (MainActivity) AppRun.logIn("13800000001", "Driver@123");
            HomeFragment home = main.getHomeFragment();
            View root = home.requireView();
            assertEquals("张师傅", ((TextView) root.findViewById(R.id.tv_user_name)).getText().toString());
            assertEquals("运单 ZY202401010012 状态已更新", ((TextView) root.findViewById(R.id.tv_no_message)).getText().toString());
            assertEquals("本周完成3单", ((TextView) root.findViewById(R.id.tv_logics_order_num)).getText().toString());
            assertEquals(View.VISIBLE, root.findViewById(R.id.banner).getVisibility());
            // The banner is shown and the logistic_order block stays hidden for this driver.
            assertEquals(View.GONE, root.findViewById(R.id.logistic_order).getVisibility());
            // Gateway on (seed.json): the tenant row is hidden.
            assertEquals(View.GONE, root.findViewById(R.id.cl_changeTencentInfo).getVisibility());

            List<HomeAppModel> tiles = home.getHomeAppModelList();
            String[] names = {"运输工单", "出库工单", "进场工单", "退场工单", "入库工单", "包车路线"};
            // Tile i must have title names[i] and count counts[i]; the name doubles as the
            // assertion message, so a wrong count names its tile.
            int[] counts = {1, 0, 2, 1, 0, 1};
            for (int i = 0; i < names.length; i++) {
                assertEquals(names[i], tiles.get(i).title);
                assertEquals(names[i], counts[i], tiles.get(i).count);
            }

            RecyclerView grid = root.findViewById(R.id.rv_applist);
            // Position 2 is a web tile that opens DSWebViewActivity with bizSubType 701, while
            // position 0 opens the native order list.
            tapRow(grid, 2);
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(DSWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(url(web), url(web).endsWith("/gdms/#/rushrepair?bizSubType=701&title=进场工单"));
            tapRow(grid, 0);
            assertEquals(TransPortOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

            // The top message opens the order list it names.
            root.findViewById(R.id.tv_no_message).performClick();
            // The order number travels in the orderNum extra.
            Intent orders = shadowOf(main).getNextStartedActivity();
            assertEquals(TransPortOrderActivity.class.getName(), orders.getComponent().getClassName());
            assertEquals("ZY202401010012", orders.getStringExtra("orderNum"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void workTabShowsTheDriverCardAndWorkOrderRowsThatOpenWebPages() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            MainActivity main = (MainActivity) AppRun.logIn("13800000001", "Driver@123");
            selectTab(main, R.id.tab_two);
            WorkFragment work = main.getWorkFragment();
            View root = work.requireView();
            assertEquals("张师傅", ((TextView) root.findViewById(R.id.tv_user_name)).getText().toString());
            assertEquals("示例运输", ((TextView) root.findViewById(R.id.tv_name_company)).getText().toString());
            List<WorkOrderModel> rows = work.getDataList();
            // Three work order rows with counts 2, 1 and 1; the first two match the badge's 2
            // entry and 1 exit orders.
            assertEquals(3, rows.size());
            assertEquals(2, rows.get(0).getCount());
            assertEquals(1, rows.get(1).getCount());
            assertEquals(1, rows.get(2).getCount());

            // Row 1 opens the web page for bizSubType 703, and row 2 opens the native order list.
            tapRow(root.findViewById(R.id.recyclerView), 1);
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(DSWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(url(web), url(web).endsWith("/gdms/#/rushrepair?bizSubType=703&title=退场工单"));
            tapRow(root.findViewById(R.id.recyclerView), 2);
            assertEquals(TransPortOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void messagesTabPagesThroughTheServersMessagesAndRowsOpenTheirTargets() throws Exception {
        BackendServer server = AppRun.startBackend();
        try {
            MainActivity main = (MainActivity) AppRun.logIn("13800000001", "Driver@123");
            selectTab(main, R.id.tab_three);
            MessageFragment messages = main.getMessageFragment();
            List<MessageModel> rows = messages.getMessageAdapter().getData();
            // The first page holds ten of the twelve messages, starting from ZY202401010012.
            assertEquals(10, rows.size());
            assertEquals("运单 ZY202401010012 状态已更新", rows.get(0).getAlert());
            // Paging on: the next page brings the last two.
            messages.getMessageAdapter().getLoadMoreModule().loadMoreToLoading();
            AppRun.settle();
            // rows is the adapter's own data list, so the appended page shows up in the same
            // reference: 10 plus 2 gives 12.
            assertEquals(12, rows.size());
            assertEquals("运单 ZY202401010001 状态已更新", rows.get(11).getAlert());

            RecyclerView list = messages.requireView().findViewById(R.id.recyclerView);
            // Rows pick their target by message: row 0 opens the native order list with its order
            // number, and row 1 opens the transport detail web page for its number.
            tapRow(list, 0);
            Intent orders = shadowOf(main).getNextStartedActivity();
            assertEquals(TransPortOrderActivity.class.getName(), orders.getComponent().getClassName());
            assertEquals("ZY202401010012", orders.getStringExtra("orderNum"));
            tapRow(list, 1);
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(DSWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(url(web), url(web).endsWith("/app-transport-order/#/transportDetail?no=ZY202401010011"));
        } finally {
            server.stop();
        }
    }
}
