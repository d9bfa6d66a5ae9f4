/*
 * Shared steps for the merchant job tests, which run the whole app against the backend from
 * stubs.server. A test logs in through LoginActivity, picks the LHL tenant, then opens pages by
 * tapping Home or calling MerchantModel; every opener waits for the page's first load before
 * returning its host. The readers turn visible TextViews and list adapter data into plain lists
 * for assertions, and admin posts to the server's control endpoints. forgetUser must run after
 * each test, because login state survives in statics.
 */
package com.calrato.logisticsmerchant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.activity.LoginActivity;
import com.calrato.logistics.driver.dialog.ChrooseDialog;
import com.calrato.logistics.driver.model.TenantBean;
import com.calrato.logisticsmerchant.mode.beans.LogisticOrderBean;
import com.calrato.logisticsmerchant.ui.logistic_order.LogisticAdapter;
import com.qmuiteam.qmui.arch.QMUIFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

/** Test helper for the merchant jobs: the LHL login of 13800000002 and a look at the pages. */
public final class MerchantRun {

    /**
     * The login entered on the login screen; the server knows this account as a driver with two
     * tenants, LHL among them.
     */
    public static final String LHL_PHONE = "13800000002";
    public static final String LHL_PASSWORD = "Lhl@123456";

    /**
     * Holds only static helpers and is never instantiated.
     */
    private MerchantRun() {
    }

    /**
     * UserConfig keeps its instance (with the access token cached in it) and its preferences in
     * statics: after a test that logged in, the next test (a new Application) starts without them.
     */
    public static void forgetUser() throws Exception {
        AppRun.forgetCachedPreferences();
        // The cached UserConfig instance is cleared through reflection by setting the private
        // static field to null, so the next call builds it afresh.
        java.lang.reflect.Field field = com.calrato.logistics.driver.utils.UserConfig.class.getDeclaredField("mUserConfig");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Logs in as the two-tenant driver, picks the LHL tenant in the tenant dialog, returns MainActivity. */
    public static Activity logInLhl() throws Exception {
        // The user agreement box is checked first, then the password fields are filled and login
        // is clicked.
        Activity login = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((CheckBox) login.findViewById(R.id.ck_user_agreement)).setChecked(true);
        login.findViewById(R.id.tv_sms).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText(LHL_PHONE);
        ((EditText) login.findViewById(R.id.et_psw)).setText(LHL_PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        // settle lets the login request and its callbacks finish before the tenant dialog is
        // looked for.
        AppRun.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A driver with more than one tenant must get the choose dialog; without it the login flow
        // differs and the test stops here.
        assertTrue("no tenant dialog", dialog instanceof ChrooseDialog);
        ChrooseDialog chroose = (ChrooseDialog) dialog;
        List<?> tenants = chroose.getTenantInfoList();
        // Every tenant is checked, so if several carry the LHL flag the last one stays selected.
        for (int i = 0; i < tenants.size(); i++) {
            if ("LHL".equals(((TenantBean.TenantInfoListDTO) tenants.get(i)).tenantFlag)) {
                chroose.getTenantListAdapter().setSelectPosition(i);
            }
        }
        chroose.findViewById(R.id.tv_dialog_confirm).performClick();
        AppRun.settle();
        // Confirming the tenant starts the main screen, which is the next activity launched from
        // the login screen.
        return AppRun.openNext(login);
    }

    /** Opens the page in its host as MerchantModel does from the activity, and returns the host. */
    public static MerchantFragmentActivity openPage(Activity from, Class<? extends QMUIFragment> page) throws Exception {
        // The two-argument form, as the main activity calls it.
        MerchantModel.INSTANCE.startModelPage(from, page);
        return awaitPage(from);
    }

    /** Taps the Home tile that shows the title, as a user does, and returns the page's host. */
    public static MerchantFragmentActivity openTile(Activity main, String title) throws Exception {
        clickRow(main.findViewById(R.id.rv_applist), title);
        return awaitPage(main);
    }

    /** Taps Home's logistic order block, as a user does, and returns the page's host. */
    public static MerchantFragmentActivity openLogisticOrders(Activity main) throws Exception {
        main.findViewById(R.id.logistic_order).performClick();
        return awaitPage(main);
    }

    private static MerchantFragmentActivity awaitPage(Activity from) throws Exception {
        // The host is the next activity that the caller launched.
        MerchantFragmentActivity host = (MerchantFragmentActivity) AppRun.openNext(from);
        // pages load their first list a moment after their view is made (postDelayed)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppRun.settle();
        return host;
    }

    /** The texts of the visible TextViews under the view, in order. */
    public static List<String> texts(View view) {
        // Walks the view tree depth first, so texts come in layout order, parents before their
        // children.
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree; only each view's own flag is checked
        // on the way down.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped, so a row showing "A" and "" gives just ["A"].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The trip lines of the orders the logistic list shows. */
    public static List<String> logisticLines(Activity host) {
        // A hidden list counts as empty even when its adapter still holds data.
        RecyclerView list = host.findViewById(R.id.rv_content);
        List<String> lines = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE) {
            // The lines come from the adapter's data, not from views, so rows off screen are
            // included too.
            for (LogisticOrderBean order : ((LogisticAdapter) list.getAdapter()).getData()) {
                lines.add(order.getTripLine());
            }
        }
        return lines;
    }

    /** The records a page's list shows (BaseQuickAdapter data), empty while the list is hidden. */
    public static List<Object> rows(androidx.fragment.app.Fragment page, int listId) {
        // Same rule as logisticLines for any list backed by a BaseQuickAdapter: hidden gives
        // empty.
        RecyclerView list = page.requireView().findViewById(listId);
        List<Object> rows = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE) {
            rows.addAll(((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData());
        }
        return rows;
    }

    /** Clicks the first row of the list that shows the text. */
    public static void clickRow(RecyclerView list, String text) {
        // Measure specs of 0 mean UNSPECIFIED; laying out 20000 px tall creates child views for
        // every row, since a RecyclerView has children only for rows it has laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        // The first row whose visible texts include the exact string wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        // Fails the test when no row shows the text.
        throw new AssertionError("no row shows " + text);
    }

    /** Whether the stand-in server has a websocket open with that token. */
    public static boolean socketOpen(BackendServer server, String token) throws Exception {
        // The socket list is searched for the token in quotes, so a token that is only a prefix of
        // another does not match.
        return admin(server, "/stub-admin/sockets", "{}").contains("\"" + token + "\"");
    }

    /** The platform side's doing: POSTs JSON to a /stub-admin/ path of the stand-in server; returns the answer. */
    public static String admin(BackendServer server, String path, String json) throws Exception {
        // The leading slash is dropped, e.g. "/stub-admin/sockets" becomes "stub-admin/sockets",
        // so it is appended to a base URL that ends in a slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path.substring(1)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The body is written and the stream closed before reading, which sends the request.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        connection.disconnect();
        // Every admin call must answer with code 200; the whole answer is the failure message.
        assertTrue(answer, answer.contains("\"code\":200"));
        return answer;
    }
}
