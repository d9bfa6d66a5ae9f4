/*
 * Builds and drives a drop-down PopupWindow for searching and picking a car type. Typing, the
 * keyboard search action, the search button and the clear icon all forward the query to
 * OnOrderByFilterCallBack.search. Results come back through setCarTypeData, which refills
 * sortList, the list handed to CartTypeAdapterAuto as its data. showFilterPopWindow must run
 * before show, because it creates the popup and the view references that show, setCarTypeData and
 * dismiss use. Closing the popup stores the adapter's selection in lastSelectItem and reports its
 * name, so the choice can be highlighted again after the next data refresh.
 */
package com.calrato.logisticsmerchant.ui.logistic_order.filter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.calrato.logistics.driver.R
import com.calrato.wps.library.config.ChooseCarTypeBean

/**
 * 车型筛选
 */
class SearchCarTypeByFilter(
    var onFilterCallBack: OnOrderByFilterCallBack?,
    isInitDefaultData: Boolean = true
) {
    /**
     * Used only as a prefix in log messages.
     */
    var fragmentIndex = ""
    val TAG = "SearchCarTypeByFilter"
    var sortList = ArrayList<ChooseCarTypeBean>()
    var sortAdapter = CartTypeAdapterAuto()
    var popupWindow: PopupWindow? = null
    /**
     * The selection remembered across data reloads; setCarTypeData finds it in new data by
     * equality to restore the highlighted row.
     */
    var lastSelectItem: ChooseCarTypeBean? = null
    var recyclerView_sort_emp: TextView? = null
    var recyclerViewSort: RecyclerView? = null
    var et_search: EditText? = null

    init {
        if (isInitDefaultData) {
            initQuickDateData()
        }
    }

    private fun initQuickDateData() {
        sortList.clear()
    }

    /**
     * Refills sortList in place rather than replacing it, so the adapter's data follows. A null or
     * empty list hides the RecyclerView and shows the empty-state text instead.
     */
    fun setCarTypeData(newData: ArrayList<ChooseCarTypeBean>?, selectPosition: Int = -1) {
        try {
            Log.d(TAG, "${fragmentIndex}setCarTypeData showKeyboard")
            sortList.clear()
            if (newData != null && newData.size != 0) {
                sortList.addAll(newData)

                // With no explicit position, the highlight follows lastSelectItem. indexOf returns
                // -1 when that item is null or absent, which clears the highlight; if the
                // remembered item is now third in the list, row 2 is highlighted.
                if (selectPosition < 0) {
                    val lastSelectPosition = sortList.indexOf(lastSelectItem)
                    sortAdapter.setSelectPosition(lastSelectPosition)
                }
                sortAdapter.notifyDataSetChanged()
                recyclerViewSort?.visibility = View.VISIBLE
                recyclerView_sort_emp?.visibility = View.GONE
            } else {
                recyclerViewSort?.visibility = View.GONE
                recyclerView_sort_emp?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Forgets the selection both here and in the adapter, so the next dismissal reports an empty
     * name and false.
     */
    fun clear() {
        lastSelectItem = null
        sortAdapter.setSelectPosition(-1)
    }

    fun showFilterPopWindow(context: Context) {
        Log.d(TAG, "$fragmentIndex showFilterPopWindow showKeyboard")
        // Each call inflates a fresh view and replaces every stored view reference and
        // popupWindow.
        val view = LayoutInflater.from(context).inflate(R.layout.sort_type_item_search, null)
        recyclerViewSort = view.findViewById<RecyclerView>(R.id.recyclerView_sort)
        recyclerView_sort_emp = view.findViewById<TextView>(R.id.recyclerView_sort_emp)
        et_search = view.findViewById<EditText>(R.id.et_search)
        val bottomView: View? = view.findViewById<View>(R.id.bottom_view)
        val tvSearch = view.findViewById<TextView>(R.id.tv_search)
        val cleanSearchTxT = view.findViewById<ImageView>(R.id.img_clean_search)
        et_search?.hint = "请输入车型"

        et_search?.isFocusable = true
        et_search?.isFocusableInTouchMode = true
        et_search?.requestFocus()
        et_search?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit, including clearing the field, sends a search with the full current text;
            // the clear icon is visible only while the field has text.
            override fun afterTextChanged(s: Editable?) {
                try {
                    if (s.toString().isEmpty()) {
                        cleanSearchTxT.visibility = View.GONE
                    } else {
                        cleanSearchTxT.visibility = View.VISIBLE
                    }
                    val selectText = et_search?.text.toString()
                    onFilterCallBack?.search(selectText)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        cleanSearchTxT?.setOnClickListener {
            try {
                // Empties the field, hides the clear icon and sends an empty query.
                et_search?.setText("")
                cleanSearchTxT.visibility = View.GONE
                onFilterCallBack?.search("")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        et_search?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                //键盘上的搜索按钮
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    try {
                        val selectText = et_search?.text.toString()
                        onFilterCallBack?.search(selectText)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false
            }
        })
        tvSearch.setOnClickListener {
            try {
                val selectText = et_search?.text.toString()
                onFilterCallBack?.search(selectText)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        popupWindow =
            PopupWindow(view, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        // Any dismissal, whether from an outside touch, the back key or dismiss(), goes through
        // dismissCallBack so the current selection is reported.
        popupWindow?.setOnDismissListener {
            dismissCallBack()
        }
        // Focusable so the EditText can take keyboard input; the transparent background together
        // with isOutsideTouchable lets a tap outside close the popup.
        popupWindow?.isFocusable = true
        popupWindow?.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow?.isOutsideTouchable = true
        val layoutManager = LinearLayoutManager(context)
        recyclerViewSort?.layoutManager = layoutManager
        recyclerViewSort?.adapter = sortAdapter
        // The adapter receives sortList as its data, and setCarTypeData later refills that same
        // list.
        sortAdapter.data = sortList
        sortAdapter.selectCallBack = object : CartTypeAdapterAuto.SelectCallBack {
            override fun select(select: Int, selectItem: ChooseCarTypeBean) {
                // Picking a row closes the popup, whose dismiss listener reports the new choice,
                // then hides the keyboard.
                popupWindow!!.dismiss()
                try {
                    et_search?.let { KeyboardUtils.hideSoftInput(it) }
                } catch (e: Exception) {

                }
            }

        }
        bottomView?.setOnClickListener {
            dismissCallBack()
        }

    }

    private fun showKeyboard() {
        try {
            Log.d(TAG, "showKeyboard")
            et_search?.let {
                KeyboardUtils.showSoftInput(it)
            }
        } catch (e: Exception) {

        }
    }


    /**
     * Stores the adapter's current selection as lastSelectItem and reports its name plus whether
     * its itemCode is non-empty. With no selection it reports an empty name and false.
     */
    private fun dismissCallBack() {
        try {
            popupWindow?.dismiss()

            val selectItem = sortAdapter.getSelectItem()
            lastSelectItem = selectItem
            if (selectItem != null) {
                onFilterCallBack?.dismiss(
                    selectItem.name, !TextUtils.isEmpty(selectItem.itemCode)
                )
            } else {
                onFilterCallBack?.dismiss("", false)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the popup only when it is showing; the dismiss listener then reports the selection.
     */
    fun dismiss() {
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
    }

    /**
     * popupWindow stays null until showFilterPopWindow runs; in that case nothing is displayed,
     * but show() is still sent to the callback.
     */
    fun show(displayDownView: View) {
        popupWindow?.showAsDropDown(displayDownView)
        onFilterCallBack?.show()
        try {
            showKeyboard()
            // When no data has loaded yet, asks the callback to search with the current text so
            // the list gets filled.
            if (sortList.size == 0) {
                val selectText = et_search?.text.toString()
                onFilterCallBack?.search(selectText)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Implemented by the caller: search receives the query text, and dismiss receives the chosen
     * name and whether that item has an itemCode.
     */
    interface OnOrderByFilterCallBack {
        fun show()
        fun dismiss(selectText: String?, isSelect: Boolean)
        fun search(selectText: String?)
    }
}
