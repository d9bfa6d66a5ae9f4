/*
 * Builds a centered dialog 85% of the screen's real width with a title, content text, a two-column
 * grid of tenant entries and confirm, cancel and close controls. Both constructors build all views
 * right away in init, so callers can adjust them before show. The tenant list comes later through
 * setTenantInfoList, which stores the list and hands it to the adapter. Confirm passes the entry
 * at the adapter's selectPosition to the callback, while cancel and close notify the callback and
 * dismiss, in opposite orders. setCallBack and setSelectCallBack both replace the same single
 * callback.
 */
package com.calrato.logistics.driver.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.adapter.TenantListAdapter
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.model.TenantBean

class ChrooseDialog : Dialog {
    var mView: View? = null
    /**
     * One callback serves all three controls; when it is null, each click only dismisses.
     */
    private var callBack: CustomDialogCallBack? = null
    public fun setCallBack(callBack: CustomDialogCallBack?){
        this.callBack = callBack
    }
    private var tv_dialog_cancel: TextView? = null
    private var rv_listcontent: RecyclerView?=null
    private var tv_dialog_confirm: TextView? = null
    private var tv_dialog_messagetitle: TextView? = null
    private var tv_dialog_conent: TextView? = null
    private var iv_dismiss: View?=null
    /**
     * Its selectPosition decides which list entry confirm reports.
     */
    val tenantListAdapter=TenantListAdapter()
    constructor(
        context: Context,
        title:String,
        content:String,
        confirmTxt:String,
        cancelTxt:String
    ) : super(context) {
        init(title,content,confirmTxt,cancelTxt)
    }

    constructor(
        context: Context,
        title:String,
        content:String,
        confirmTxt:String,
        cancelTxt:String,
        gravity:Int
    ) : super(context) {
        init(title,content,confirmTxt,cancelTxt,gravity)
    }

    /**
     * -100 is not greater than 0, so this overload leaves the content text's gravity as the layout
     * defines it.
     */
    private fun init(title:String,content:String,confirmTxt:String,cancelTxt:String){
        init(title,content,confirmTxt,cancelTxt,-100)
    }
    private fun init(title:String,content:String,confirmTxt:String,cancelTxt:String,gravity:Int ) {
        // Must come before content is added, because Android rejects window feature requests after
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setGravity(Gravity.CENTER)
        val params = window!!.attributes
        window!!.attributes = params
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 去除空的矩形背景色
        val inflater = LayoutInflater.from(context)
        mView = inflater.inflate(R.layout.lib_dialog_chroose, null)
        window!!.setContentView(mView!!)
        // Width comes from the real display width, e.g. 1080 px gives (1080 * 0.85).toInt() = 918
        // px.
        params.width = (getScreenWidth() * 0.85).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = params
        window!!.setGravity(Gravity.CENTER)
        tv_dialog_cancel = mView?.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_confirm = mView?.findViewById(R.id.tv_dialog_confirm)
        tv_dialog_messagetitle = mView?.findViewById(R.id.tv_dialog_messagetitle)
        rv_listcontent = mView?.findViewById(R.id.rv_listcontent)
        rv_listcontent?.layoutManager= GridLayoutManager(context,2)
        rv_listcontent?.adapter=tenantListAdapter
        tv_dialog_conent = mView?.findViewById(R.id.tv_dialog_conent)
        // Only positive values such as Gravity.CENTER are applied to the content text.
        if (gravity>0){
            tv_dialog_conent?.gravity=gravity
        }
        iv_dismiss=mView?.findViewById(R.id.iv_dismiss)
        // Cancel notifies the callback before dismissing, while close dismisses first and then
        // calls the callback's dismiss.
        tv_dialog_cancel?.setOnClickListener(View.OnClickListener {
            callBack?.cancel()
            dismiss()
        })
        iv_dismiss?.setOnClickListener(View.OnClickListener {
            dismiss()
            callBack?.dismiss()
        })
        tv_dialog_confirm?.setOnClickListener(View.OnClickListener {
            // With no list set, the safe call yields null, so confirm receives null.
            val selectPosition = tenantListAdapter.selectPosition
            this.getCallBack()?.confirm(getTenantInfoList()?.get(selectPosition))
            dismiss()
        })
        tv_dialog_conent?.setText(content)

        // A null or empty label hides the button instead of showing blank text.
        if (!TextUtils.isEmpty(cancelTxt)) {
            tv_dialog_cancel?.text=cancelTxt
            tv_dialog_cancel?.visibility=View.VISIBLE
        } else {
            tv_dialog_cancel?.visibility=View.GONE
        }
        if (!TextUtils.isEmpty(confirmTxt)) {
            tv_dialog_confirm?.text=confirmTxt
            tv_dialog_confirm?.visibility=View.VISIBLE
        } else {
            tv_dialog_confirm?.visibility=View.GONE
            // With confirm hidden, cancel's end margin is zeroed so no gap is left where confirm
            // was. The cast requires the button's parent to be a LinearLayout.
            val params = tv_dialog_cancel?.layoutParams as LinearLayout.LayoutParams
            params.marginEnd = 0
        }
        tv_dialog_messagetitle?.text=title
    }

    /**
     * Exposes the content view so callers can restyle or replace its text after construction.
     */
    public fun getContentTextView():TextView?{
        return tv_dialog_conent
    }


    private var tenantInfoList:ArrayList<TenantBean.TenantInfoListDTO>? = null

    fun getTenantInfoList():ArrayList<TenantBean.TenantInfoListDTO>?{
        return tenantInfoList
    }

    /**
     * The same list reference is kept, so a later confirm reads the entry from whatever this list
     * holds at click time.
     */
    fun setTenantInfoList(list:ArrayList<TenantBean.TenantInfoListDTO>?){
        tenantInfoList = list
        tenantListAdapter.setList(tenantInfoList)
    }

    /**
     * Reads the application's WindowManager. From API 17, getRealSize includes system bars, while
     * older devices fall back to getSize, which excludes them.
     */
    public fun getScreenWidth(): Int {
        val wm = BaseApplication.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.defaultDisplay.getRealSize(point)
        } else {
            wm.defaultDisplay.getSize(point)
        }
        return point.x
    }

    public fun getCallBack():CustomDialogCallBack?{
        return callBack
    }


    /**
     * Writes the same callback field as setCallBack, so whichever setter runs last wins.
     */
    public fun setSelectCallBack(callBack: CustomDialogCallBack?){
        this.callBack=callBack
    }

}
