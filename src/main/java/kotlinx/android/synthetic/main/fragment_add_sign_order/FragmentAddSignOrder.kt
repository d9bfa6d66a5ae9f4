/*
 * Fragment properties for fragment_add_sign_order. Each one reads the fragment's root view with
 * view!!, so reading a property before onCreateView has returned a view, or after onDestroyView,
 * throws NullPointerException. Every read also repeats the findViewById search, so a caller that
 * uses a view often should keep it in a local value.
 */
package kotlinx.android.synthetic.main.fragment_add_sign_order

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.calrato.logistics.driver.R
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

/**
 * Views of layout fragment_add_sign_order, read by id from the fragment's view as the Kotlin
 * Android Extensions plugin did (the plugin no longer exists).
 */
val Fragment.iv_top_back get() = view!!.findViewById<ImageView>(R.id.iv_top_back)
val Fragment.tv_top_title get() = view!!.findViewById<TextView>(R.id.tv_top_title)
val Fragment.qmui_warning_info get() = view!!.findViewById<QMUILinearLayout>(R.id.qmui_warning_info)
val Fragment.tv_warning_info get() = view!!.findViewById<TextView>(R.id.tv_warning_info)
val Fragment.et_sign_order_no get() = view!!.findViewById<EditText>(R.id.et_sign_order_no)
val Fragment.qmui_look_logistic_order_detail get() =
    view!!.findViewById<QMUIRoundButton>(R.id.qmui_look_logistic_order_detail)
val Fragment.cl_sign_time get() = view!!.findViewById<ConstraintLayout>(R.id.cl_sign_time)
val Fragment.tv_sign_time get() = view!!.findViewById<TextView>(R.id.tv_sign_time)
val Fragment.rv_photo get() = view!!.findViewById<RecyclerView>(R.id.rv_photo)
/**
 * The bu1 and bu2 groups mirror each other. Each has a ConstraintLayout container, a marker
 * TextView, a label and a sample-photo RecyclerView, and each group has its own ids.
 */
val Fragment.cl_sign_bu1 get() = view!!.findViewById<ConstraintLayout>(R.id.cl_sign_bu1)
val Fragment.tv_must_icon_sign_bu1 get() = view!!.findViewById<TextView>(R.id.tv_must_icon_sign_bu1)
val Fragment.tv_bu1 get() = view!!.findViewById<TextView>(R.id.tv_bu1)
val Fragment.rv_sample_photos_bu1 get() = view!!.findViewById<RecyclerView>(R.id.rv_sample_photos_bu1)
val Fragment.cl_sign_bu2 get() = view!!.findViewById<ConstraintLayout>(R.id.cl_sign_bu2)
val Fragment.tv_must_icon_sign_bu2 get() = view!!.findViewById<TextView>(R.id.tv_must_icon_sign_bu2)
val Fragment.tv_bu2 get() = view!!.findViewById<TextView>(R.id.tv_bu2)
val Fragment.rv_sample_photos_bu2 get() = view!!.findViewById<RecyclerView>(R.id.rv_sample_photos_bu2)
/**
 * QMUILinearLayout is the QMUI library's layout class, so the view with this id in the layout must
 * be of that class.
 */
val Fragment.qmui_receipt_requirement get() =
    view!!.findViewById<QMUILinearLayout>(R.id.qmui_receipt_requirement)
val Fragment.receipt_requirement_title get() = view!!.findViewById<TextView>(R.id.receipt_requirement_title)
/**
 * Typed only as View, so only View's own methods can be used without a cast.
 */
val Fragment.view_line_divide get() = view!!.findViewById<View>(R.id.view_line_divide)
val Fragment.tv_receipt_requirement get() = view!!.findViewById<TextView>(R.id.tv_receipt_requirement)
val Fragment.receipt_sample get() = view!!.findViewById<TextView>(R.id.receipt_sample)
val Fragment.tv_look_big_picture_tip get() = view!!.findViewById<TextView>(R.id.tv_look_big_picture_tip)
val Fragment.rv_receipt_sample_photos get() = view!!.findViewById<RecyclerView>(R.id.rv_receipt_sample_photos)
val Fragment.btn_commit_sign_order get() = view!!.findViewById<Button>(R.id.btn_commit_sign_order)
