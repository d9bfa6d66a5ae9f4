/*
 * Runs a drop-down popup for picking a start city. Each edit, search-key press or confirm tap in
 * the search box passes the current text to OnOrderByFilterCallBack.search, and setCityTypeData
 * replaces the city list shown below the box. showFilterPopWindow must run first, because it
 * inflates the views and builds the PopupWindow that show and dismiss then open and close.
 * sortList is shared by reference with StartCityAdapterAuto, which keeps track of the highlighted
 * row. Each time the popup closes, the adapter's selected city is saved as lastSelectItem and
 * reported through the callback's dismiss.
 */
package com.calrato.logisticsmerchant.ui.logistic_order.filter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.calrato.logistics.driver.R
import com.calrato.wps.library.config.ChooseCityBean

/**
 *带搜索城市过滤筛选
 */
class SearchStartCityByFilter(onFilterCallBack: OnOrderByFilterCallBack?, isInitDefaultData: Boolean = true) {

    /**
     * This stays null until showFilterPopWindow builds it, so show displays nothing before then.
     */
    var popupWindow: PopupWindow? = null
    var et_search: EditText? = null
    var recyclerViewSort: RecyclerView? = null
    var recyclerView_sort_emp: TextView? = null
    /**
     * This is used only as a prefix in log output.
     */
    var fragmentIndex = ""

    val TAG = "SearchCarTypeByFilter"
    var sortAdapter = StartCityAdapterAuto()
    /**
     * After showFilterPopWindow runs, this is the same list instance the adapter displays, so
     * clearing or filling it here changes the adapter's rows.
     */
    var sortList = ArrayList<ChooseCityBean>()
    var onFilterCallBack: OnOrderByFilterCallBack? = null
    /**
     * This holds the city reported at the last close, so it can be highlighted again when a new
     * list arrives.
     */
    var lastSelectItem: ChooseCityBean? = null

    init {
        this.onFilterCallBack = onFilterCallBack
        if (isInitDefaultData){
            initQuickDateData()
        }
    }

    /**
     * This only empties sortList, and init calls it only when isInitDefaultData is true.
     */
    private fun initQuickDateData() {
        sortList.clear()
    }

    /**
     * 外部设置数据
     */
    fun setCityTypeData(newData: ArrayList<ChooseCityBean>?, selectPosition: Int = -1) {
        try {
            Log.d(TAG, "$fragmentIndex" + "setCarTypeData showKeyboard")
            sortList.clear()
            // Null or empty input leaves sortList empty and replaces the list with the empty-state
            // text.
            if (newData == null || newData.size == 0) {
                recyclerViewSort?.visibility = View.GONE
                recyclerView_sort_emp?.visibility = View.VISIBLE
            } else {
                sortList.addAll(newData)
                // When no position is given, this looks for the remembered city in the new list by
                // equals. For example, if it now sits at index 3, row 3 is highlighted; if it is
                // absent, indexOf gives -1 and no row is highlighted.
                if (selectPosition < 0 && lastSelectItem != null) {
                    val index = sortList.indexOf(lastSelectItem!!)
                    sortAdapter.setSelectPosition(index)
                }
                sortAdapter.notifyDataSetChanged()
                recyclerViewSort?.visibility = View.VISIBLE
                recyclerView_sort_emp?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * This forgets the remembered city and removes the highlight, so the next setCityTypeData
     * highlights nothing.
     */
    fun clear() {
        lastSelectItem = null
        sortAdapter.setSelectPosition(-1)
    }

    @SuppressLint("NewApi")
    fun showFilterPopWindow(context: Context) {
        // A fresh view tree is inflated on each call, and the view fields are repointed at the new
        // views.
        val root = LayoutInflater.from(context).inflate(R.layout.sort_type_item_search, null)
        recyclerViewSort = root.findViewById(R.id.recyclerView_sort)
        recyclerView_sort_emp=root.findViewById(R.id.recyclerView_sort_emp)
        et_search = root.findViewById(R.id.et_search)
        val bottomView = root.findViewById<View>(R.id.bottom_view)
        val confirmView = root.findViewById<TextView>(R.id.tv_confrim)
        val imgClear = root.findViewById<ImageView>(R.id.img_clear)
        et_search?.hint = "请输入出发城市"
        et_search?.isFocusable = true
        et_search?.isFocusableInTouchMode = true
        et_search?.requestFocus()
        et_search?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The clear icon shows only while there is text, and every edit passes the whole
            // current text to search.
            override fun afterTextChanged(s: Editable?) {
                try {
                    if (s.toString().isEmpty()) {
                        imgClear.visibility = View.GONE
                    } else {
                        imgClear.visibility = View.VISIBLE
                    }
                    onFilterCallBack?.search(et_search?.text.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // setText("") also runs the text watcher above, which hides the icon and calls search too.
        imgClear?.setOnClickListener {
            try {
                et_search?.setText("")
                imgClear.visibility = View.GONE
                onFilterCallBack?.search("")
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        et_search?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                try {
                    onFilterCallBack?.search(et_search?.text.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Returning false leaves the key action to the default editor handling as well.
            false
        }

        confirmView.setOnClickListener {
            try {
                onFilterCallBack?.search(et_search?.text.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //设置弹窗内容view
        popupWindow = PopupWindow(root, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Every close, including a tap outside, goes through dismissCallBack, which records and
        // reports the selection.
        popupWindow!!.setOnDismissListener { dismissCallBack() }
        //设置可获取焦点
        popupWindow!!.isFocusable = true
        // This is a transparent background; older platform versions need a background set for
        // outside touches to close the popup.
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        //点击外部popueWindow消失
        popupWindow!!.isOutsideTouchable = true


        val manager2 = LinearLayoutManager(context)
        recyclerViewSort?.layoutManager = manager2
        recyclerViewSort?.adapter = sortAdapter

        // The adapter is handed the sortList object itself, so later setCityTypeData changes
        // appear after notifyDataSetChanged.
        sortAdapter.data = sortList
        sortAdapter.selectCallBack = object:StartCityAdapterAuto.SelectCallBack{
            override fun select(select: Int, selectItem: ChooseCityBean) {
                // Picking a row closes the popup, and the dismiss listener then runs
                // dismissCallBack, which reports the chosen city.
                popupWindow!!.dismiss()
                try {
                    et_search?.let { KeyboardUtils.hideSoftInput(it) }
                } catch (e: Exception) {
                }
            }
        }

        // A tap on the area below the list closes the popup through dismissCallBack, the same path
        // other closes take.
        bottomView?.setOnClickListener {
            dismissCallBack()
        }

    }

    /**
     * 弹出键盘
     */
    private fun showKeyboard() {
        try {
            Log.d(TAG, "showKeyboard")
            et_search?.let { KeyboardUtils.showSoftInput(it) }
        } catch (e: Exception) {
        }
    }


    private fun dismissCallBack() {
        try {
            popupWindow?.dismiss()
            // This is read after closing and holds the adapter's current highlight, or null when
            // no row is highlighted or the list is empty.
            lastSelectItem = sortAdapter.getSelectItem()

            // A selected city is reported by name with true; otherwise an empty string is reported
            // with false.
            if (lastSelectItem != null) {
                //关闭筛选栏
                onFilterCallBack?.dismiss(lastSelectItem!!.name, true)
            } else {
                onFilterCallBack?.dismiss("", false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This closes the popup only when it is open, and the close still reaches dismissCallBack
     * through the listener.
     */
    fun dismiss() {
        if (popupWindow?.isShowing==true){
            popupWindow?.dismiss()
        }
    }

    @SuppressLint("NewApi")
    fun show(displayDownView: View?) {
        // The popup is placed just below displayDownView, and then the callback is told that it
        // opened.
        popupWindow?.showAsDropDown(displayDownView)

        onFilterCallBack?.show()

        try {
            showKeyboard()

            // If no list is loaded yet, results are requested with whatever text is currently in
            // the search box.
            if (sortList.size == 0) {
                onFilterCallBack?.search(et_search?.text.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The caller implements this. dismiss receives the chosen name and whether one was chosen,
     * show fires on opening, and search receives the current search text.
     */
    interface OnOrderByFilterCallBack {
        fun dismiss(selectText: String?,isSelect:Boolean)
        fun show()
        fun search(selectText: String)
    }

}
