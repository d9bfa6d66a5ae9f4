/*
 * Activity properties for a close icon, a SwipeRefreshLayout and a RecyclerView in
 * activity_recyclerview_transport. Each is a fresh findViewById on every read.
 */
package kotlinx.android.synthetic.main.activity_recyclerview_transport

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calrato.logistics.driver.R

/**
 * Views of layout activity_recyclerview_transport, read by id from the activity's content view as the Kotlin
 * Android Extensions plugin did (the plugin no longer exists).
 */
val Activity.top_img_close get() = findViewById<ImageView>(R.id.top_img_close)
val Activity.swipeLayout get() = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
/**
 * The name recyclerView is also declared on Dialog in dialog_transport_address. The receiver types
 * differ, so the two do not clash.
 */
val Activity.recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
