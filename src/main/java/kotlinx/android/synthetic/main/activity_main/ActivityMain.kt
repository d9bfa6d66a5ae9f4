/*
 * Two Activity properties for the main layout: a NoSwipeViewPager and a BottomNavigationView. Both
 * are looked up by id on every read.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.widget.NoSwipeViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Views of layout activity_main, read by id from the activity's content view as the Kotlin
 * Android Extensions plugin did (the plugin no longer exists).
 */
val Activity.view_pager get() = findViewById<NoSwipeViewPager>(R.id.view_pager)
val Activity.bottom_nav_view get() = findViewById<BottomNavigationView>(R.id.bottom_nav_view)
