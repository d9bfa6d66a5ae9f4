package com.calrato.logisticsmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrato.logistics.driver.R;
import com.calrato.logisticsmerchant.ui.widget.CustomSwipeRefresh;
import com.calrato.wps.library.view.ShowSelectInputKeyValueView;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlinx.android.synthetic.main.item_image_show.view.ItemImageShowViewKt;

/** The merchant module's layouts inflate, with the view classes its code casts their ids to. */
@RunWith(RobolectricTestRunner.class)
public class MerchantLayoutsTest {

    private static final int[] LAYOUTS = {
            R.layout.dialog_addimage_layout, R.layout.dialog_dispatch_car_layout, R.layout.dialog_info_tip,
            R.layout.dialog_logistic_ok, R.layout.dialog_photo, R.layout.dialog_sign_order_tip_layout,
            R.layout.filter_item, R.layout.filter_item_type, R.layout.filter_item_type_js,
            R.layout.filter_item_type_ss, R.layout.fragment_add_sign_order, R.layout.fragment_choose_city,
            R.layout.fragment_dispatchcar, R.layout.fragment_logisticorder, R.layout.fragment_logisticorder_item,
            R.layout.fragment_receipt, R.layout.fragment_recyclerview_layout, R.layout.fragment_search_order,
            R.layout.fragment_search_receipt, R.layout.fragment_shippingstatement, R.layout.fragment_splash,
            R.layout.fragment_websocket1, R.layout.item_city_level1, R.layout.item_city_level2,
            R.layout.item_city_tv, R.layout.item_date_layout, R.layout.item_date_layout_filter,
            R.layout.item_image_show, R.layout.item_image_show_new, R.layout.item_image_show_new_add,
            R.layout.item_image_show_new_none, R.layout.item_js_fragment, R.layout.item_logistc_order,
            R.layout.item_order_fragment_genzhong, R.layout.item_order_fragment_new,
            R.layout.item_order_status_layout, R.layout.item_receipt_fragment, R.layout.item_sample_photo,
            R.layout.item_sort_layout, R.layout.order_status_item, R.layout.receipt_item_fragment_layout,
            R.layout.recyclerview_layout, R.layout.sort_type_item, R.layout.sort_type_item_search,
    };

    private static Context context() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    private static View inflate(int layout) {
        return LayoutInflater.from(context()).inflate(layout, new FrameLayout(context()), false);
    }

    @Test
    public void everyLayoutInflates() {
        for (int layout : LAYOUTS) {
            assertNotNull(inflate(layout));
        }
    }

    @Test
    public void idsHaveTheClassesTheCodeCastsTo() {
        View list = inflate(R.layout.fragment_logisticorder_item);
        assertTrue(list.findViewById(R.id.swipe_refresh_layout) instanceof CustomSwipeRefresh);
        assertTrue(list.findViewById(R.id.no_order) instanceof QMUIWindowInsetLayout2);
        assertTrue(list.findViewById(R.id.qmui_sort_type) instanceof ConstraintLayout);
        assertTrue(list.findViewById(R.id.tv_isOffer) instanceof TextView);

        View items = inflate(R.layout.recyclerview_layout);
        assertTrue(items.findViewById(R.id.qmui_button) instanceof QMUILinearLayout);
        assertTrue(items.findViewById(R.id.order_trace_swipe_refresh_layout) instanceof SwipeRefreshLayout);
        assertTrue(items.findViewById(R.id.recyclerView) instanceof RecyclerView);

        View filter = inflate(R.layout.filter_item_type);
        assertTrue(filter.findViewById(R.id.skv_kaohezhouqi) instanceof ShowSelectInputKeyValueView);
        assertTrue(filter.findViewById(R.id.recyclerView_timetype) instanceof RecyclerView);

        View search = inflate(R.layout.sort_type_item_search);
        assertTrue(search.findViewById(R.id.et_search) instanceof EditText);
        assertTrue(search.findViewById(R.id.recyclerView_sort_emp) instanceof TextView);
    }

    @Test
    public void syntheticViewPropertiesReadTheItemViews() {
        View item = inflate(R.layout.item_image_show);
        ImageView show = ItemImageShowViewKt.getImage_Show(item);
        assertEquals(R.id.image_Show, show.getId());
        assertEquals(R.id.image_delete, ItemImageShowViewKt.getImage_delete(item).getId());
    }
}
