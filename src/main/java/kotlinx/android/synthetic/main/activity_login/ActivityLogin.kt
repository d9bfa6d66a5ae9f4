/*
 * Typed Activity properties for every view that activity_login exposes: tab labels and their
 * underline views, phone and password fields, checkboxes and text links. Each read searches the
 * content view again, so nothing is cached. Each declared type must match the view in the layout,
 * or using the result fails with ClassCastException.
 */
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.calrato.logistics.driver.R

/**
 * Views of layout activity_login, read by id from the activity's content view as the Kotlin
 * Android Extensions plugin did (the plugin no longer exists).
 */
val Activity.tv_pwd get() = findViewById<TextView>(R.id.tv_pwd)
val Activity.view_pwd get() = findViewById<View>(R.id.view_pwd)
val Activity.tv_sms get() = findViewById<TextView>(R.id.tv_sms)
val Activity.view_sms get() = findViewById<View>(R.id.view_sms)
val Activity.et_phone get() = findViewById<EditText>(R.id.et_phone)
val Activity.tv_psw_tab get() = findViewById<TextView>(R.id.tv_psw_tab)
val Activity.et_psw get() = findViewById<EditText>(R.id.et_psw)
val Activity.img_delete_psw get() = findViewById<ImageView>(R.id.img_delete_psw)
val Activity.cv_psw_visible get() = findViewById<CheckBox>(R.id.cv_psw_visible)
/**
 * tv_send_sms, tv_login, et_phone and other names also appear in the register and change-password
 * packages. The import decides which one is used, and it always searches whatever activity it is
 * called on.
 */
val Activity.tv_send_sms get() = findViewById<TextView>(R.id.tv_send_sms)
val Activity.tv_login get() = findViewById<TextView>(R.id.tv_login)
val Activity.ck_user_agreement get() = findViewById<CheckBox>(R.id.ck_user_agreement)
val Activity.tv_check_tv get() = findViewById<TextView>(R.id.tv_check_tv)
val Activity.tv_agreement_or_privacy get() = findViewById<TextView>(R.id.tv_agreement_or_privacy)
val Activity.tv_agreement_privacy get() = findViewById<TextView>(R.id.tv_agreement_privacy)
val Activity.tv_register get() = findViewById<TextView>(R.id.tv_register)
val Activity.tv_change_env get() = findViewById<TextView>(R.id.tv_change_env)
