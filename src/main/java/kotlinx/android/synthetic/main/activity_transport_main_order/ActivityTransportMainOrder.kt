/*
 * Activity properties for activity_transport_main_order: order number and state, carrier, vehicle
 * info, an address container with two address lines, and a map button. Each is looked up by id on
 * every read, with nothing cached.
 */
package kotlinx.android.synthetic.main.activity_transport_main_order

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.calrato.logistics.driver.R

/**
 * Views of layout activity_transport_main_order, read by id from the activity's content view as the Kotlin
 * Android Extensions plugin did (the plugin no longer exists).
 */
val Activity.tv_order_no get() = findViewById<TextView>(R.id.tv_order_no)
val Activity.tv_order_statue get() = findViewById<TextView>(R.id.tv_order_statue)
val Activity.tv_carrier get() = findViewById<TextView>(R.id.tv_carrier)
val Activity.tv_carrier_name get() = findViewById<TextView>(R.id.tv_carrier_name)
val Activity.tv_car_info get() = findViewById<TextView>(R.id.tv_car_info)
val Activity.ll_detail_address get() = findViewById<LinearLayout>(R.id.ll_detail_address)
/**
 * The address TextViews are searched from the activity root like every other view here, not
 * through ll_detail_address.
 */
val Activity.tv_address_1 get() = findViewById<TextView>(R.id.tv_address_1)
val Activity.tv_address_2 get() = findViewById<TextView>(R.id.tv_address_2)
val Activity.btn_go_map get() = findViewById<Button>(R.id.btn_go_map)
