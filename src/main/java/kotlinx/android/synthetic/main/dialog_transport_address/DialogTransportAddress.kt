/*
 * Dialog properties for the RecyclerView and one TextView used as a button in
 * dialog_transport_address. Both are searched by id on every read.
 */
package kotlinx.android.synthetic.main.dialog_transport_address

import android.app.Dialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrato.logistics.driver.R

/**
 * Views of layout dialog_transport_address, read by id from the dialog's content view as the Kotlin
 * Android Extensions plugin did (the plugin no longer exists).
 */
val Dialog.recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)
val Dialog.bt_cancel get() = findViewById<TextView>(R.id.bt_cancel)
