/*
 * Fragment properties for fragment_search_receipt: a title bar, a search row with clear and search
 * controls, a TabLayout, sort and filter controls with arrow images, and a ViewPager. Each one
 * goes through view!!, so it must be read only while the fragment has a view. Every read repeats
 * the search.
 */
package kotlinx.android.synthetic.main.fragment_search_receipt

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.calrato.logistics.driver.R
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2

/**
 * Views of layout fragment_search_receipt, read by id from the fragment's view as the Kotlin
 * Android Extensions plugin did (the plugin no longer exists).
 */
val Fragment.tv_top_title get() = view!!.findViewById<TextView>(R.id.tv_top_title)
val Fragment.iv_top_back get() = view!!.findViewById<ImageView>(R.id.iv_top_back)
val Fragment.search_layout get() = view!!.findViewById<LinearLayout>(R.id.search_layout)
val Fragment.et_search get() = view!!.findViewById<EditText>(R.id.et_search)
val Fragment.img_clear get() = view!!.findViewById<ImageView>(R.id.img_clear)
val Fragment.tv_search get() = view!!.findViewById<TextView>(R.id.tv_search)
val Fragment.tab_layout get() = view!!.findViewById<TabLayout>(R.id.tab_layout)
/**
 * Typed as QMUIWindowInsetLayout2, so the layout has to declare that exact class for this id.
 */
val Fragment.qmui_sort_type get() = view!!.findViewById<QMUIWindowInsetLayout2>(R.id.qmui_sort_type)
val Fragment.tv_sort_type get() = view!!.findViewById<TextView>(R.id.tv_sort_type)
val Fragment.iv_arrow get() = view!!.findViewById<ImageView>(R.id.iv_arrow)
val Fragment.tv_all get() = view!!.findViewById<TextView>(R.id.tv_all)
val Fragment.iv_arrow_second get() = view!!.findViewById<ImageView>(R.id.iv_arrow_second)
val Fragment.tv_filter get() = view!!.findViewById<TextView>(R.id.tv_filter)
val Fragment.v_line_flag get() = view!!.findViewById<View>(R.id.v_line_flag)
/**
 * Named like the Activity viewpager in the activity_transport package. This one is on Fragment and
 * searches only the fragment's own view.
 */
val Fragment.viewpager get() = view!!.findViewById<ViewPager>(R.id.viewpager)
