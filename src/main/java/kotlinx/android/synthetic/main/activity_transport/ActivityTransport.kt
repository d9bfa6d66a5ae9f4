/*
 * Activity properties for activity_transport: a top container, a search field with a delete icon,
 * a TabLayout, two TextViews and a ViewPager. Each is looked up by id on every read.
 */
package kotlinx.android.synthetic.main.activity_transport

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.calrato.logistics.driver.R
import com.google.android.material.tabs.TabLayout

/**
 * Views of layout activity_transport, read by id from the activity's content view as the Kotlin
 * Android Extensions plugin did (the plugin no longer exists).
 */
val Activity.top_layout get() = findViewById<LinearLayout>(R.id.top_layout)
val Activity.et_search get() = findViewById<EditText>(R.id.et_search)
val Activity.img_delete get() = findViewById<ImageView>(R.id.img_delete)
val Activity.tab_layout get() = findViewById<TabLayout>(R.id.tab_layout)
val Activity.tv_sort get() = findViewById<TextView>(R.id.tv_sort)
val Activity.tv_shaixuan get() = findViewById<TextView>(R.id.tv_shaixuan)
/**
 * This viewpager is declared on Activity. The one in the fragment_search_receipt package is
 * declared on Fragment and searches the fragment's view instead.
 */
val Activity.viewpager get() = findViewById<ViewPager>(R.id.viewpager)
