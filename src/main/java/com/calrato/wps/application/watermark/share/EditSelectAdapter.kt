/*
 * Shows the chosen contacts as rows followed by one text input row, which is kept as the last item
 * of `data`, and reports edits and removals through `EditSelectCallBack`. The adapter is itself
 * the text watcher, key listener and editor-action listener for whichever `EditText` was bound
 * most recently (`et_input`). Typed text and search actions go to `editSelect_input`. Removing a
 * contact goes to `editSelect_delete`, with `true` for a header tap or `removeAndAdd(false)` and
 * `false` for backspace on an empty field. `beforeTextChanged` records whether the field was empty
 * in `isClear`, and `onKey` reads that flag to decide whether backspace removes the last contact.
 */
package com.calrato.wps.application.watermark.share

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.R
import com.calrato.wps.application.Constants
import com.calrato.wps.application.utils.AnimatorHelper
import com.calrato.wps.application.view.CircleImageView
import com.calrato.wps.application.watermark.bean.ContactBean

class EditSelectAdapter : BaseMultiItemQuickAdapter<ContactBean, SelectContactViewHolder>(), LoadMoreModule, TextWatcher, View.OnKeyListener, TextView.OnEditorActionListener {
    /**
     * Overwritten with every item passed to `convert`, so it holds the last bean bound, whatever
     * its type.
     */
    var onLineBean: ContactBean? = null
    /**
     * Cleared when a header removal animation starts and set again 100 ms after it ends, so taps
     * during the 260 ms animation are ignored.
     */
    var isCanClick: Boolean = true

    companion object {
        const val type_contact: Int = 0
        const val type_Input: Int = 1
    }

    var editSlectCallBack: EditSelectCallBack? = null
    /**
     * Only this one `EditText` carries the adapter's listeners; `convert` moves them here whenever
     * an input row is bound.
     */
    var et_input: EditText? = null
    /**
     * Assigned from outside; when it is null, the click re-enable and the scroll to the end are
     * skipped.
     */
    var selectcontactlist: RecyclerView? = null
    val selectMap: HashMap<String, ContactBean> = HashMap()
    /**
     * Outlives rebinding: `convert` puts it back into a newly bound input row, and backspace
     * removal clears it.
     */
    var inputText: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectContactViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            type_contact -> SelectContactViewHolder(inflater.inflate(R.layout.ca_item_edit_selectcontact, parent, false))
            type_Input -> SelectContactViewHolder(inflater.inflate(R.layout.ca_item_edit_input, parent, false))
            else -> {
                // Unknown view types fall back to the base adapter's holder.
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }


    override fun convert(holder: SelectContactViewHolder, onLineBean: ContactBean) {
        try {
            this.onLineBean = onLineBean

            if (onLineBean._type == type_contact) {
                val ivHeader: CircleImageView = holder.getView(R.id.iv_header)
                // Resets any scale left on a recycled header before it is shown again.
                ivHeader.scaleX = 1f
                ivHeader.scaleY = 1f
                // The literal text "null" is treated the same as a missing photo URL.
                if (TextUtils.isEmpty(onLineBean.cphotoUrl) || "null" == onLineBean.cphotoUrl) {
                    ivHeader.setImageResource(R.mipmap.ca_head_default)
                } else {
                    Glide.with(context).load(onLineBean.cphotoUrl).into(ivHeader)
                }



                ivHeader.setOnClickListener {
                    if (isCanClick) {
                        isCanClick = false
                        AnimatorHelper.removeView(ivHeader, 260, object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                // The bean is removed from `data` and reported with `true` only
                                // after the animation ends.
                                data.remove(onLineBean)
                                editSlectCallBack?.editSelect_delete(true, onLineBean)
                                // A size of 1 means only the input row is left, so this row is
                                // removed and the input row is rebound to switch its hint and
                                // icon; otherwise the whole list is refreshed.
                                if (data.size == 1) {
                                    holder.adapterPosition.let { it1 -> notifyItemRemoved(it1) }
                                    notifyItemChanged(data.size - 1)
                                } else {
                                    notifyDataSetChanged()
                                }
                                selectcontactlist?.postDelayed(Runnable { isCanClick = true }, 100)

                            }
                        })
                    }
                }
            } else if (onLineBean._type == type_Input) {
                // The listeners are taken off the old field before it is cleared, so that clear
                // does not reach `afterTextChanged` or overwrite `inputText`.
                et_input?.setOnKeyListener(null)
                et_input?.removeTextChangedListener(this)
                et_input?.setOnEditorActionListener(null)
                et_input?.setText("")

                // The new holder's field may still carry listeners from an earlier bind, so it is
                // detached and cleared in the same way.
                et_input = holder.getView<EditText>(R.id.tv_name);
                et_input?.setOnKeyListener(null)
                et_input?.removeTextChangedListener(this)
                et_input?.setOnEditorActionListener(null)
                et_input?.setText("")

                // The text is restored before the watcher is added, so restoring it does not echo
                // back to the callback.
                et_input?.setText(inputText);
                et_input?.setSelection(inputText.length)
                LogUtil.e("onKey", "复用")
                et_input?.addTextChangedListener(this);
                et_input?.setOnKeyListener(this);
                val view1: ImageView = holder.getView<ImageView>(R.id.iv_select)
                // More than one item means at least one contact precedes the input row: the icon
                // is hidden and the shorter hint is shown.
                if (data.size > 1) {
                    view1.visibility = View.GONE
                    et_input?.hint = "搜索"
                } else {
                    view1.visibility = View.VISIBLE
                    et_input?.hint = "请输入关键字"
                }
                et_input?.setOnEditorActionListener(this)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * 编辑输入框获取焦点
     */
    fun focuseEditText() {
        // This requires an input row to have been bound first, because it works on `et_input`.
        et_input?.isFocusable = true
        et_input?.isFocusableInTouchMode = true
        et_input?.requestFocus()
        val inputManager = et_input?.context?.getSystemService(Context.INPUT_METHOD_SERVICE)
        (inputManager as InputMethodManager).showSoftInput(et_input, 0)


    }

    /**
     * 更新数据
     */
    fun removeAndAdd(isAdd: Boolean, contactBean: ContactBean) {
        try {

            if (isAdd) {
                // Inserts just before the input row. For example, `[A, input]` has size 2, so `i`
                // is 1 and the list becomes `[A, B, input]`. An empty list clamps `i` to 0.
                var i: Int = (data.size - 1)
                if (i < 0) i = 0
                data.add(i, contactBean)
                notifyItemInserted(i)
                //刷新输入框
                notifyItemChanged(data.size - 1)
            } else {
                // Matches by `indexOf`; a bean that is not in the list changes nothing and reports
                // nothing.
                val indexOf: Int = data.indexOf(contactBean)
                if (indexOf >= 0) {
                    data.removeAt(indexOf)
                    editSlectCallBack?.editSelect_delete(true, contactBean)
                    notifyItemRemoved(indexOf)
                    //刷新输入框
                    notifyItemChanged(data.size - 1)
                }
            }
            //滚动到最后一个
            selectcontactlist?.scrollToPosition(data.size - 1)
        } catch (e: Exception) {

        }
    }

    /**
     * Starts as true, so backspace on a field that has never been typed in removes a contact
     * straight away.
     */
    private var isClear: Boolean = true
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        try {
            val toString: String = et_input?.text.toString()
            // This flag is read by `onKey`. For example, if the field holds "a", the first
            // backspace sees "a", sets the flag to false and deletes the letter. The key-up then
            // only resets the flag, and the next backspace, which causes no text change, removes a
            // contact.
            isClear = TextUtils.isEmpty(toString)
            if (Constants.isDebug) {
                LogUtil.e("onKey", "beforeTextChanged " + toString + "  size:" + toString.length)
            }
        } catch (e: Exception) {

        }

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (Constants.isDebug) {
            try {
                val toString: String = et_input?.text.toString()
                LogUtil.e("onKey", "onTextChanged " + toString + "  size:" + toString.length)

            } catch (e: Exception) {

            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        try {
            // Read back from the field rather than from `s`; every change is forwarded.
            inputText = et_input?.text.toString()
            if (Constants.isDebug) {
                LogUtil.e("onKey", "afterTextChanged " + inputText + "  size:" + inputText.length)
            }

            editSlectCallBack?.editSelect_input(inputText)
        } catch (e: Exception) {

        }
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        try {
            if (event != null) {
                // Only the key-up of backspace is handled; every other key returns false.
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (Constants.isDebug) {
                        LogUtil.e("onKey", "keycode:" + keyCode + "+ " + et_input?.text.toString())
                    }
                    if (isClear) {
                        // `size - 2` is the last contact before the input row. For example, `[A,
                        // B, input]` gives 1 and removes B. With only the input row it gives -1,
                        // and nothing is removed.
                        var keyPosition = data.size - 2
                        if (keyPosition >= 0 && keyPosition < data.size) {
                            inputText = ""
                            val bean = data.removeAt(keyPosition)
                            editSlectCallBack?.editSelect_delete(false, bean)
                            notifyItemRemoved(keyPosition)
                            //刷新输入框
                            if (data.size == 1) {
                                notifyItemChanged(data.size - 1)
                            }
                        }
                        // The event is consumed whenever the field was empty, even if no contact
                        // was removed.
                        return true
                    } else {
                        isClear = true
                    }
                }
            }
        } catch (e: Exception) {


        }
        return false
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search action forwards the text. It returns false, so the editor's default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            try {

                inputText = et_input?.text.toString()
                editSlectCallBack?.editSelect_input(inputText)
            } catch (e: Exception) {
            }
        }
        return false
    }

    interface EditSelectCallBack {
        fun editSelect_input(text: String?)

        /**
         * 删除联系人（输入框）
         */
        fun editSelect_delete(isclickDelete: Boolean, item: ContactBean?)
    }
}
