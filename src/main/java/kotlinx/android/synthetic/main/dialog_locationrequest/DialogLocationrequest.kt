/*
 * Dialog properties for a CheckBox and two TextViews in dialog_locationrequest, found by id on
 * every read. bt_cancel and bt_confirm also exist in other dialog packages; the import picks which
 * one is used.
 */
package kotlinx.android.synthetic.main.dialog_locationrequest

import android.app.Dialog
import android.widget.CheckBox
import android.widget.TextView
import com.calrato.logistics.driver.R

/**
 * Views of layout dialog_locationrequest, read by id from the dialog's content view as the Kotlin
 * Android Extensions plugin did (the plugin no longer exists).
 */
val Dialog.cb_setting get() = findViewById<CheckBox>(R.id.cb_setting)
val Dialog.bt_cancel get() = findViewById<TextView>(R.id.bt_cancel)
val Dialog.bt_confirm get() = findViewById<TextView>(R.id.bt_confirm)
