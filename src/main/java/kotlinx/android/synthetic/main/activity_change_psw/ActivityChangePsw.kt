/*
 * Typed Activity properties for activity_change_psw: a TextView, a Button, three EditTexts and two
 * CheckBoxes. Each read calls findViewById again, so nothing is cached. They return null until
 * this layout is the activity's content view.
 */
package kotlinx.android.synthetic.main.activity_change_psw

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.calrato.logistics.driver.R

/**
 * Views of layout activity_change_psw, read by id from the activity's content view as the Kotlin
 * Android Extensions plugin did (the plugin no longer exists).
 */
val Activity.tv_send_sms get() = findViewById<TextView>(R.id.tv_send_sms)
val Activity.bt_submit get() = findViewById<Button>(R.id.bt_submit)
val Activity.et_sms get() = findViewById<EditText>(R.id.et_sms)
val Activity.et_new_psw get() = findViewById<EditText>(R.id.et_new_psw)
val Activity.et_new_psw_r get() = findViewById<EditText>(R.id.et_new_psw_r)
val Activity.ck_new_psw get() = findViewById<CheckBox>(R.id.ck_new_psw)
val Activity.ck_new_psw_r get() = findViewById<CheckBox>(R.id.ck_new_psw_r)
