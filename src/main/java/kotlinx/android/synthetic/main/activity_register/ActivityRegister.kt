/*
 * Activity properties for the registration layout: phone and password fields, an SMS TextView, an
 * agreement checkbox and its text links. Each read searches the content view again.
 */
package kotlinx.android.synthetic.main.activity_register

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.calrato.logistics.driver.R

/**
 * Views of layout activity_register, read by id from the activity's content view as the Kotlin
 * Android Extensions plugin did (the plugin no longer exists).
 */
val Activity.et_phone get() = findViewById<EditText>(R.id.et_phone)
/**
 * The names here match those in the login package and use the same R ids. The imported package
 * only picks the declaration, and the search always runs on the activity it is called on.
 */
val Activity.et_psw get() = findViewById<EditText>(R.id.et_psw)
val Activity.tv_send_sms get() = findViewById<TextView>(R.id.tv_send_sms)
val Activity.tv_login get() = findViewById<TextView>(R.id.tv_login)
val Activity.ck_user_agreement get() = findViewById<CheckBox>(R.id.ck_user_agreement)
val Activity.tv_check_tv get() = findViewById<TextView>(R.id.tv_check_tv)
val Activity.tv_agreement_or_privacy get() = findViewById<TextView>(R.id.tv_agreement_or_privacy)
val Activity.tv_agreement_privacy get() = findViewById<TextView>(R.id.tv_agreement_privacy)
