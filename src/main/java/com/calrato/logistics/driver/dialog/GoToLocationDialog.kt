/*
 * Shows a dialog in one of two modes: a plain message, or three picker rows (a pickup time, an
 * arrival time and a reason category fetched from the server). init sizes the window and finds the
 * views in mView, and initEvent attaches listeners to whichever of those views were found, then
 * starts the category request. Accepted picks are kept in public fields such as selectDate,
 * selectDate2 and lastCategoryCodeItem for the caller to read. Cancel notifies its listener and
 * dismisses; confirm only notifies its listener.
 */
package com.calrato.logistics.driver.dialog

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.CategoryCode
import com.calrato.logistics.driver.myinterface.OnConfirmListener
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.DateUtils
import com.calrato.logistics.driver.utils.DeviceUtil
import com.calrato.logistics.driver.utils.ToastUtil
import com.calrato.logistics.driver.widget.timeview.TimePickerHelper
import com.vise.xsnow.http.ViseHttp
import java.util.Calendar
import java.util.Date

class GoToLocationDialog(context: Context) : BaseDialog(context) {


    protected override fun getLayout(): Int {
        return R.layout.dialog_locationtips
    }

    var tv_message: TextView? = null
    var tv_value: TextView? = null
    var tv_value2: TextView? = null
    var tv_value3: TextView? = null

    var bt_confirm: TextView? = null
    var bt_cancel: TextView? = null

    var confirmListener: OnConfirmListener? = null
    var cancelListener: com.calrato.logistics.driver.myinterface.OnCancelListener? = null
    var cl_selectTime: ConstraintLayout? = null
    var cl_selectTime2: ConstraintLayout? = null
    var cl_selectTime3: ConstraintLayout? = null

    /**
     * These stay null until a pick passes the ordering check; each Str field holds the same pick
     * formatted as "yyyy-MM-dd HH:mm".
     */
    var selectDate: Date? = null
    var selectDate2: Date? = null
    var selectDateStr: String? = null
    var selectDateStr2: String? = null
    var tv_changedTime: TextView? = null
    var tv_title: TextView? = null

    override fun initEvent() {
        super.initEvent()
        // The dialog is dismissed whether or not a cancel listener is set.
        bt_cancel?.setOnClickListener(View.OnClickListener { view ->
            if (cancelListener != null) {
                cancelListener!!.cancelListener(bt_cancel!!)
            }

            dismiss()
        })

        //底部点击事件
        bt_confirm?.setOnClickListener(View.OnClickListener { view ->
            if (confirmListener != null) {
                confirmListener!!.confirmListener(bt_confirm!!)
            }
        })

        // selectDate changes only when a pick passes the check below, so it always matches the
        // time shown; dismissing the picker keeps the previous pick.
        cl_selectTime?.setOnClickListener(View.OnClickListener { view ->
            var now = Calendar.getInstance()
            // The picker starts from the current time and passes the chosen Date to the callback.
            TimePickerHelper.getSelectPickerHelper().selectMinCurrentV2(
                context,
                now,
                "预计提货时间"
            ) { date, v -> //回调
                try {
                    // The check runs only when an arrival time already exists. In both time
                    // callbacks isRightDate receives the arrival time first and the pickup time
                    // second, so the same rule is applied whichever row is changed.
                    if (selectDate2 != null && DateUtils.isRightDate(selectDate2!!, date)) {
                        ToastUtil.showLongToast("卸货要求时间不可小于提货要求时间")
                        return@selectMinCurrentV2
                    }
                    selectDate = date
                    selectDateStr = DateUtils.dateFormatStr(selectDate!!, "yyyy-MM-dd HH:mm");
                    tv_value?.setText(selectDateStr)
                    tv_value?.setTextColor(context.getColor(R.color.color333333))
                } catch (e: Exception) {
                }
            }.show()
        })

        cl_selectTime2?.setOnClickListener(View.OnClickListener { view ->
            var now = Calendar.getInstance()
            TimePickerHelper.getSelectPickerHelper().selectMinCurrentV2(
                context,
                now,
                "预计到达时间"
            ) { date, v -> //回调
                try {
                    // The arguments are swapped compared with the pickup callback because here the
                    // new date is the arrival time.
                    if (selectDate != null && DateUtils.isRightDate(date, selectDate!!)) {
                        ToastUtil.showLongToast("卸货要求时间不可小于提货要求时间")
                        return@selectMinCurrentV2
                    }
                    selectDate2 = date
                    selectDateStr2 = DateUtils.dateFormatStr(selectDate2!!, "yyyy-MM-dd HH:mm")
                    tv_value2?.setText(selectDateStr2)
                    tv_value2?.setTextColor(context.getColor(R.color.color333333))
                } catch (e: Exception) {
                }
            }.show()
        })

        cl_selectTime3?.setOnClickListener(View.OnClickListener { view ->
            if (categoryCodelist == null || categoryCodelist!!.size == 0) {
                getCatelist()
                return@OnClickListener
            }

            val pvMedicineKind =
                com.calrato.wps.library.utils.TimePickerHelper.getSelectPickerHelper()
                    .selectCustomeData(context, "原因分类", { position, option2, options3, v ->
                        try {
                            // The index is saved so that the picker reopens at the same item.
                            lastSelectPosition = position
                            lastCategoryCodeItem = categoryCodelist?.get(position)
                            if (lastCategoryCodeItem != null) {
                                tv_value3?.setText(lastCategoryCodeItem!!.categoryName)
                                tv_value3?.setTextColor(context.getColor(R.color.color333333))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    })

            // On the first open lastSelectPosition is null, and the picker keeps its own default
            // selection.
            if (lastSelectPosition != null) {
                pvMedicineKind.setSelectOptions(lastSelectPosition!!)
            }

            pvMedicineKind.setPicker(categoryCodelist)
            pvMedicineKind.show()
        })
        // Categories are fetched as soon as events are set up, so the list is usually ready by the
        // first tap.
        getCatelist()
    }

    override fun init(gravityType: Int) {
        // Gravity -1 gives a bottom sheet at full width. Any other value gives a centred dialog at
        // 85% of the device width; for example, a width of 1080 gives 918.
        window!!.let { dialogWindow ->

            val lp = dialogWindow.attributes
            dialogWindow.attributes = lp
            if (gravityType == -1) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                dialogWindow.setGravity(android.view.Gravity.BOTTOM)
            } else {
                lp.width = (DeviceUtil.deviceWidth(mContext) * 0.85).toInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                dialogWindow.attributes = lp
                dialogWindow.setGravity(android.view.Gravity.CENTER)
            }
        }
        // If a lookup throws, the exception is logged and the remaining fields stay null. The ?.
        // calls elsewhere then skip those views.
        try {

            tv_title = mView.findViewById(R.id.tv_title)
            tv_message = mView.findViewById(com.library.R.id.tv_message)
            cl_selectTime = mView.findViewById(R.id.cl_selectTime)
            cl_selectTime2 = mView.findViewById(R.id.cl_selectTime2)
            cl_selectTime3 = mView.findViewById(R.id.cl_selectTime3)
            tv_value = mView.findViewById(R.id.tv_value)
            tv_value2 = mView.findViewById(R.id.tv_value2)
            tv_value3 = mView.findViewById(R.id.tv_value3)
            tv_changedTime = mView.findViewById(R.id.tv_changedTime)
            bt_cancel = mView.findViewById(R.id.bt_cancel)
            bt_confirm = mView.findViewById(R.id.bt_confirm)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Type 2 shows only the message; every other type shows the picker rows and hides the message.
     * A null message throws, and an empty message keeps the current text.
     */
    fun setMessage(message: String?, type: Int) {
        if (type == 2) {
            cl_selectTime?.visibility = View.GONE
            cl_selectTime2?.visibility = View.GONE
            cl_selectTime3?.visibility = View.GONE
            tv_changedTime?.visibility = View.GONE

            tv_message?.visibility = View.VISIBLE
        } else {
            cl_selectTime?.visibility = View.VISIBLE
            cl_selectTime2?.visibility = View.VISIBLE
            cl_selectTime3?.visibility = View.VISIBLE
            tv_changedTime?.visibility = View.VISIBLE

            tv_message?.visibility = View.GONE
        }

        if (message!!.isNotEmpty())
            tv_message?.text = message
    }

    /**
     * A null label throws, and an empty label keeps the button's current text.
     */
    fun setConfigBtn(str: String?) {
        if (str!!.isNotEmpty())
            bt_confirm?.text = str
    }

    fun setConfirmClickListener(confirmListener: OnConfirmListener) {
        this.confirmListener = confirmListener
    }

    /**
     * The parameter is named confirmListener, but it is stored as the cancel listener.
     */
    fun setCancelClickListener(confirmListener: com.calrato.logistics.driver.myinterface.OnCancelListener) {
        this.cancelListener = confirmListener
    }

    /**
     * Filled by getCatelist, with lastSelectPosition used as an index into it. A later fetch
     * replaces the list without clearing the saved position.
     */
    var categoryCodelist: java.util.ArrayList<CategoryCode>? = null
    var lastSelectPosition: Int? = null
    var lastCategoryCodeItem: CategoryCode? = null
}

/**
 * Posts an empty parameter map with the global headers to the category endpoint.
 */
private fun GoToLocationDialog.getCatelist() {
    var param = HashMap<String, Any>()
    ViseHttp.POST(NetService.categoryList())
        .addHeaders(HeaderUtil.getGlobalHeader(param))
        .setJson(HttpUtil.postJson(param))
        .addHeaders(HeaderUtil.getGlobalHeader(param))
        .request(object :
            Response<BaseModel<ArrayList<CategoryCode>>>() {
            override fun onResponse(model: BaseModel<ArrayList<CategoryCode>>?) {
                // Only non-null data replaces the list, so a failed or empty response keeps the
                // earlier list. Nothing is done on completion.
                model?.data?.let { list ->
                    this@getCatelist.categoryCodelist = list;
                }

            }

            override fun complete() {
            }


        })
}
