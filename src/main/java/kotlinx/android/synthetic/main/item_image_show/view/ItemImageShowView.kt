/*
 * Two View properties that find an ImageView and its delete icon under any view, usually a list
 * item's root. They search that view's subtree on every read.
 */
package kotlinx.android.synthetic.main.item_image_show.view

import android.view.View
import android.widget.ImageView
import com.calrato.logistics.driver.R

/**
 * Views of layout item_image_show, read by id from an inflated item view (such as a view
 * holder's itemView) as the Kotlin Android Extensions plugin did (the plugin no longer exists).
 */
val View.image_Show get() = findViewById<ImageView>(R.id.image_Show)
val View.image_delete get() = findViewById<ImageView>(R.id.image_delete)
