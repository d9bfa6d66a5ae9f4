/*
 * Dialog properties for an EditText and two TextViews used as buttons in dialog_refruse_order.
 * Each is looked up by id on every read, so nothing is cached.
 */
package kotlinx.android.synthetic.main.dialog_refruse_order

import android.app.Dialog
import android.widget.EditText
import android.widget.TextView
import com.calrato.logistics.driver.R

/**
 * Views of layout dialog_refruse_order, read by id from the dialog's content view as the Kotlin
 * Android Extensions plugin did (the plugin no longer exists).
 */
val Dialog.et_str get() = findViewById<EditText>(R.id.et_str)
val Dialog.bt_cancel get() = findViewById<TextView>(R.id.bt_cancel)
val Dialog.bt_confirm get() = findViewById<TextView>(R.id.bt_confirm)
