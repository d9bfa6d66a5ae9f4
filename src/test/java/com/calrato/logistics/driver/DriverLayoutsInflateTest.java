package com.calrato.logistics.driver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The driver app's dialog, fragment, item and popup layouts inflate, with the views the code looks up. */
@RunWith(RobolectricTestRunner.class)
public class DriverLayoutsInflateTest {

    private static final int[] LAYOUTS = {
            R.layout.choose_map_dialog, R.layout.custom_toast, R.layout.dialog_addimage_layout,
            R.layout.dialog_del_account, R.layout.dialog_dispatch_car_layout, R.layout.dialog_gettel,
            R.layout.dialog_image, R.layout.dialog_info_tip, R.layout.dialog_locationtips,
            R.layout.dialog_logistic_ok, R.layout.dialog_photo, R.layout.dialog_photo_old,
            R.layout.dialog_share, R.layout.dialog_sign_order_tip_layout, R.layout.dialog_updata,
            R.layout.dialog_versoion_controll, R.layout.filter_item, R.layout.filter_item_type,
            R.layout.filter_item_type_js, R.layout.filter_item_type_ss, R.layout.fragment_choose_city,
            R.layout.fragment_dispatchcar, R.layout.fragment_home, R.layout.fragment_logisticorder,
            R.layout.fragment_logisticorder_item, R.layout.fragment_message, R.layout.fragment_mine,
            R.layout.fragment_order,
            R.layout.fragment_receipt, R.layout.fragment_recyclerview_layout,
            R.layout.fragment_search_order, R.layout.fragment_shippingstatement,
            R.layout.fragment_splash, R.layout.fragment_websocket1, R.layout.fragment_work,
            R.layout.image_layout_app, R.layout.item_address, R.layout.item_app,
            R.layout.item_city_level1, R.layout.item_city_level2, R.layout.item_city_tv,
            R.layout.item_date_layout, R.layout.item_date_layout_filter, R.layout.item_date_layout_tag,
            R.layout.item_home_file, R.layout.item_home_rollview_textview, R.layout.item_image_show_new,
            R.layout.item_image_show_new_add, R.layout.item_image_show_new_none,
            R.layout.item_js_fragment, R.layout.item_line_map, R.layout.item_logistc_order,
            R.layout.item_message_type_detail, R.layout.item_message_type_text_only,
            R.layout.item_new_transport_order, R.layout.item_order_fragment_genzhong,
            R.layout.item_order_fragment_new, R.layout.item_order_status_layout,
            R.layout.item_pending_order, R.layout.item_receipt_fragment, R.layout.item_sample_photo,
            R.layout.item_sort_layout, R.layout.item_sort_layout_old, R.layout.item_tenant,
            R.layout.item_work_fragment, R.layout.layout_badge_view, R.layout.layout_popup_view,
            R.layout.lib_dialog_chroose, R.layout.lib_pickerview_custom_all,
            R.layout.lib_pickerview_custom_time, R.layout.lib_pickerview_custom_time2,
            R.layout.lib_pickerview_custom_time3, R.layout.my_item, R.layout.my_itemv2,
            R.layout.my_itemv2_title, R.layout.order_status_item, R.layout.receipt_item_fragment_layout,
            R.layout.recyclerview_layout, R.layout.recyclerview_transport,
            R.layout.selector_list_dialog_tips, R.layout.sign_activity, R.layout.sort_layout_pop,
            R.layout.sort_type_item, R.layout.sort_type_item_search, R.layout.textview_only,
            R.layout.title_text_only, R.layout.update_fragment,
    };

    private Context context() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        return context;
    }

    @Test
    public void everyLayoutInflates() {
        Context context = context();
        List<String> failed = new ArrayList<>();
        for (int layout : LAYOUTS) {
            try {
                assertNotNull(LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false));
            } catch (Throwable t) {
                failed.add(context.getResources().getResourceEntryName(layout) + ": " + t);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void textsTheCodeReadsFromTheLayoutAreThere() {
        View view = LayoutInflater.from(context()).inflate(R.layout.dialog_versoion_controll, null);
        assertTrue(((TextView) view.findViewById(R.id.tv_message)).getText().length() > 0);
        String agreement = context().getString(R.string.privacy_dialog_tv_1);
        assertTrue(agreement.contains(context().getString(R.string.user_agreement)));
        assertTrue(agreement.contains(context().getString(R.string.privacy_policy)));
        assertTrue(context().getString(R.string.tv_del_account).contains(context().getString(R.string.kefu_phone_1)));
    }
}
