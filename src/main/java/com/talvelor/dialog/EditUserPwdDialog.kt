/*
 * A bottom dialog that collects a user ID and a password, checks them, and hands the result to a
 * registered CallResult. initView looks up the views and routes their taps to onClick, and
 * initEvent guards the ID field while the user types. show focuses the ID field and asks for the
 * keyboard 200 ms later. A confirm tap accepts an ID from 1 to 100 and a password of exactly 6
 * characters, fills a UserPwdBean and passes it on; it does not dismiss the dialog itself.
 */
package com.talvelor.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.calrato.wps.R
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.widget.BaseBottomDialog
import com.talvelor.bean.UserPwdBean
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import java.util.Calendar

class EditUserPwdDialog(context: Context) : BaseBottomDialog(context), View.OnClickListener {
    var callResult: CallResult? = null
    private var et_user_id: EditText? = null
    private var et_user_pwd: EditText? = null
    private var tv_starttime: TextView? = null
    private var tv_endtime: TextView? = null
    private var tv_dialog_cancel: TextView? = null
    private var tv_dialog_confirm: TextView? = null
    private var selectStartTime: Long = 0
    private var selectEndTime: Long = 0
    /**
     * Created on the first valid confirm and reused afterwards, so later confirms hand the
     * callback the same instance with overwritten fields.
     */
    private var userPwdResultBean: UserPwdBean? = null
    private var item:UserPwdBean?=null
    fun setData(item: UserPwdBean?){
        this.item=item
    }
    override fun getLayout(): Int {
        return R.layout.ca_dialog_edit_userpwd
    }

    override fun initView() {
        super.initView()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        tv_dialog_cancel = mView.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_confirm = mView.findViewById(R.id.tv_dialog_confirm)
        et_user_id = mView.findViewById(R.id.et_user_id)
        et_user_pwd = mView.findViewById(R.id.et_user_pwd)
        tv_starttime = mView.findViewById(R.id.tv_starttime)
        tv_endtime = mView.findViewById(R.id.tv_endtime)

        tv_starttime?.setOnClickListener(this)
        tv_endtime?.setOnClickListener(this)
        tv_dialog_cancel?.setOnClickListener(this)
        tv_dialog_confirm?.setOnClickListener(this)
    }

    override fun show() {
        super.show()
        // The focus and keyboard request runs 200 ms after show returns, on the field's message
        // queue; failures are only printed.
        et_user_id?.postDelayed({
            try {
                et_user_id?.requestFocus()
                val inputManager =
                    et_user_id?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The flag 1 is InputMethodManager.SHOW_IMPLICIT.
                inputManager.showSoftInput(et_user_id, 1)
            }catch (e:Exception){
                e.printStackTrace()
            }

        }, 200)
    }

    override fun initEvent() {
        super.initEvent()
        et_user_id?.addTextChangedListener(object : TextWatcher {
            // Holds the field text as it was before each edit, refreshed in beforeTextChanged, so
            // afterTextChanged can roll a bad edit back.
            var old: String = et_user_id?.text.toString()
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                old = et_user_id?.text.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                try {
                    val userid = et_user_id?.text.toString()
                    // An empty field is accepted here so the user can clear it; confirm rejects it
                    // later.
                    if (TextUtils.isEmpty(userid))
                        return
                    // An out-of-range value reverts the edit: typing "1" after "10" gives 101,
                    // which is over 100, so the text goes back to "10". Non-numeric text makes
                    // toInt throw, and the catch below leaves it in place.
                    if (userid.toInt() > 100||userid.toInt()<=0) {
                        XToastUtils.show("请输入（1～100）")
                        // setText re-enters this watcher with the restored text, which passes the
                        // range check.
                        et_user_id?.setText(old)
                        et_user_id?.setSelection(old.length - 1)
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Registers the receiver for confirmed results; it has the same effect as assigning callResult
     * directly.
     */
    fun viewClick(call: CallResult) {
        callResult = call
    }

    override fun onClick(v: View) {
        // Every path out of onClick, early returns included, calls onClickEventExit to pair with
        // this enter call.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        if (v == tv_starttime) {
            // Start time has no action
        } else if (v == tv_endtime) {
            val instance = Calendar.getInstance()
            instance.add(Calendar.YEAR, 1)

        } else if (v === tv_dialog_cancel) {
            dismiss()
        } else if (v === tv_dialog_confirm) {
            try {
                val userid = et_user_id?.text.toString()
                val password = et_user_pwd?.text.toString()

                if (TextUtils.isEmpty(userid)) {
                    XToastUtils.show("请输入用户ID")
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                // Text that is not a number makes toInt throw here, so the catch at the end
                // swallows it: no toast is shown and nothing is submitted.
                if (userid.toInt() > 100||userid.toInt()<=0) {
                    XToastUtils.show("请输入（1～100）")
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                if (TextUtils.isEmpty(password)) {
                    XToastUtils.show("请输入密码")
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                // Only the character count is checked, so any six characters pass, digits or not.
                if (password.length != 6) {
                    XToastUtils.show("密码必须为6位")
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }

                if (userPwdResultBean == null)
                    userPwdResultBean = UserPwdBean()

                userPwdResultBean?.userId = userid

                userPwdResultBean?.password = password

                // With no callback registered, the checked values are stored in the bean but
                // delivered nowhere.
                callResult?.callResult(userPwdResultBean)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }
    interface CallResult {
        fun callResult(item: UserPwdBean?)
    }

}
