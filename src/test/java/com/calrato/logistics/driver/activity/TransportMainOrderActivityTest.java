/*
 * Tests the sub-order list and the main order screen by starting them directly with the extras
 * they read. Every test logs in against a fresh stub backend in logIn, and stop shuts it down. The
 * tests check that sub-order rows open their web detail only for non-pending lists. They check the
 * order head, the address dialog and the route map. They also check that an unknown main-order
 * uuid leaves the head empty and the map button inert.
 */
package com.calrato.logistics.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import stubs.server.BackendServer;

/**
 * Jobs 16, 17: sub-orders, the main order's head and addresses, and its route map. Nothing in the
 * app opens these screens: they start from the intents the manifest declares them for.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TransportMainOrderActivityTest {

    private BackendServer server;
    private Activity main;

    @Before
    public void logIn() throws Exception {
        server = AppRun.startBackend();
        main = AppRun.logIn("13800000001", "Driver@123");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void subOrdersOpenTheirWebDetailUnlessPending() throws Exception {
        Activity list = AppRun.open(new Intent(main, TransPortDetailListActivity.class)
                .putExtra("uuid", "TH0001").putExtra("type", "done"));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        layOut(rows);
        // TH0001 has two sub-orders in the seed. The first opens the SG0001 detail.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        assertTrue(web.getStringExtra("webview_url_extra").endsWith("/app-transport-order/#/transportDetail?uuid=SG0001"));

        Activity pending = AppRun.open(new Intent(main, TransPortDetailListActivity.class)
                .putExtra("uuid", "TH0001").putExtra("type", "pending"));
        rows = pending.findViewById(R.id.recyclerView);
        layOut(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking a pending row starts no activity.
        assertNull(shadowOf(pending).getNextStartedActivity());
    }

    @Test
    public void mainOrderShowsItsHeadAddressesAndRouteMap() throws Exception {
        Activity head = AppRun.open(new Intent(main, TransportMainOrderActivity.class)
                .putExtra("transportHeadUuid", "TH0001"));
        assertEquals("YS202401010001", text(head, R.id.tv_order_no));
        assertEquals("调度员刘", text(head, R.id.tv_carrier_name));
        assertEquals("上海市浦东新区示例路1号", text(head, R.id.tv_address_1));
        assertEquals("苏州市工业园区示例街2号", text(head, R.id.tv_address_2));

        head.findViewById(R.id.ll_detail_address).performClick();
        Dialog addresses = ShadowDialog.getLatestDialog();
        RecyclerView stops = addresses.findViewById(R.id.recyclerView);
        assertEquals(3, stops.getAdapter().getItemCount());
        // Dismissed before the map is opened, so the map test starts with no dialog over the head
        // screen.
        addresses.dismiss();

        head.findViewById(R.id.btn_go_map).performClick();
        Activity map = AppRun.openNext(head);
        // Lets the map's delayed posts, up to 300 ms, run before the mileage and camera are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Mileage the server worked out from the stops' coordinates, one row per stop.
        assertTrue(text(map, R.id.tv_total_km), text(map, R.id.tv_total_km).matches("\\d+\\.\\dkm"));
        assertEquals(3, ((ListView) map.findViewById(R.id.list_view)).getAdapter().getCount());
        // The computed route was drawn and the camera fitted to the stops (Shanghai–Wuxi–Suzhou).
        LatLng centre = ((MapView) map.findViewById(R.id.mapView)).getMap().getCameraPosition().target;
        // Tolerances of 0.2° latitude and 0.3° longitude allow for how the camera fits the three
        // stops.
        assertEquals(31.36, centre.latitude, 0.2);
        assertEquals(120.9, centre.longitude, 0.3);
    }

    @Test
    public void unknownMainOrderLeavesTheHeadEmpty() throws Exception {
        Activity head = AppRun.open(new Intent(main, TransportMainOrderActivity.class)
                .putExtra("transportHeadUuid", "TH9999"));
        assertEquals("", text(head, R.id.tv_order_no));
        head.findViewById(R.id.btn_go_map).performClick();
        // With no order loaded the map button starts nothing.
        assertNull(shadowOf(head).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same layout helper as in the transport order test: 1080 px exact width, up to 6000 px
     * height.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }
}
