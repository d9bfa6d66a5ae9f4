/*
 * Dialog properties for the message TextView and two TextViews used as buttons in dialog_tips.
 * Each is found by id every time it is read.
 */
package kotlinx.android.synthetic.main.dialog_tips

import android.app.Dialog
import android.widget.TextView
import com.calrato.logistics.driver.R

/**
 * Views of layout dialog_tips, read by id from the dialog's content view as the Kotlin
 * Android Extensions plugin did (the plugin no longer exists).
 */
val Dialog.tv_message get() = findViewById<TextView>(R.id.tv_message)
val Dialog.bt_cancel get() = findViewById<TextView>(R.id.bt_cancel)
val Dialog.bt_confirm get() = findViewById<TextView>(R.id.bt_confirm)
