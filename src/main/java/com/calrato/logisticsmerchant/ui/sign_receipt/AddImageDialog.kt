/*
 * Shows a centred dialog where the user picks an occurrence time and attaches up to nine photos,
 * then writes both back into a SelectImageTimeBean and passes it to a CustomDialogCallBack. The
 * init block stores the activity, fragment and bean, and init() then builds the window, wires the
 * views and calls updateData to fill the grid and time from the bean. Photos picked through
 * CameraUtil go to UploadFileViewModel.uploadImg with type 1. The dialog observes
 * uploadImageListLD and adds type-1 results to the adapter. On OK, the adapter's selected uploads
 * replace the bean's _Local_files and the time is copied before ok() is called, while the
 * callback's checkDate decides which dates can be picked.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.activity.ImageActivity
import com.calrato.logisticsmerchant.base.UploadFileViewModel
import com.calrato.logisticsmerchant.ui.addcardriver.image.AddCardImageAdapter
import com.calrato.logisticsmerchant.ui.addcardriver.image.ImageResultType
import com.calrato.logisticsmerchant.ui.addcardriver.image.OnImageClick
import com.calrato.logisticsmerchant.utils.CameraUtil
import com.calrato.comm_lib.utils.DeviceUtil
import com.calrato.wps.library.base.ViewModelFactory
import com.calrato.wps.library.config.NewImageModel
import com.calrato.wps.library.utils.MToastUtils
import com.calrato.wps.library.view.ShowSelectInputKeyValueView
import com.qmuiteam.qmui.arch.QMUIFragment

class AddImageDialog(context: FragmentActivity,fragment: QMUIFragment,selectOld:SelectImageTimeBean) :
    Dialog(context) {

    private var activity: FragmentActivity
    private var ok: TextView? = null
    private var cancel: TextView? = null
    private var rv_driveing: RecyclerView? = null
    private var ss_car_drivers: ShowSelectInputKeyValueView? = null
    private var ss_titleimage: ShowSelectInputKeyValueView? = null


    /**
     * 上传图片的viewmodel
     */
    var viewModel: UploadFileViewModel? = null

    var resultCallBack: CustomDialogCallBack? = null

    var mView: View? = null

    var rvCarPhotoAdapter: AddCardImageAdapter = AddCardImageAdapter()

    var fragment:QMUIFragment?

    var select:SelectImageTimeBean?

    /**
     * 定义上传图片接口监听
     */
    var observer: Observer<ImageResultType>? = null

    /**
     * Can be called again on a live dialog to reuse it for another bean. The adapter list is
     * replaced only when _Local_files is non-null, and the time only when uploadTime is non-null,
     * so a null keeps what is already shown.
     */
    fun updateData(selectOld: SelectImageTimeBean){
        select = selectOld
        selectOld._Local_files?.let {
            rvCarPhotoAdapter.setUploadImageList(it)
        }
        select?.uploadTime?.let {
            ss_car_drivers?.valueText = it
        }

        // Type "2" gets the loading-photo title. Any other type, including null, gets the
        // unloading-photo title.
        if ("2" == select?.type) {
            ss_titleimage?.setKeyText("装货拍照")
        }else{
            ss_titleimage?.setKeyText("卸货拍照")
        }
    }


    /**
     * The fields are assigned before init() because init() and updateData read activity and
     * select.
     */
    init {
        activity = context
        this.fragment = fragment
        select = selectOld
        init()
    }

    /**
     * requestWindowFeature must run before any content view is set on the window.
     */
    private fun init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setGravity(Gravity.CENTER)
        val localLayoutParams = window!!.attributes
        window!!.attributes = localLayoutParams
        window!!.setBackgroundDrawable(ColorDrawable(0))
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_addimage_layout, null)
        window!!.setContentView(mView!!)
        // The width is 75% of the device width, for example 1080 px gives 810 px; the height wraps
        // the content.
        localLayoutParams.width = (DeviceUtil.deviceWidth(context) * 0.75).toInt()
        localLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT

        window!!.attributes = localLayoutParams
        window!!.setGravity(Gravity.CENTER)
        ok = mView?.findViewById(R.id.tv_ok)
        cancel = mView?.findViewById(R.id.tv_cancel)
        ss_titleimage= mView?.findViewById(R.id.ss_titleimage)
        rv_driveing = mView?.findViewById(R.id.rv_driveing)
        ss_car_drivers = mView?.findViewById(R.id.ss_car_drivers)

        rvCarPhotoAdapter.isShowDelete = true

        // Cancel dismisses first and only then notifies the callback, if one is set.
        cancel?.setOnClickListener {
            dismiss()
            if (resultCallBack !=null){
                resultCallBack!!.cancel()
            }
        }
        ok?.setOnClickListener {
            // The time is checked before the photos, so a missing time is reported first.
            if (TextUtils.isEmpty(ss_car_drivers?.valueText)) {
                MToastUtils.show("请选择发生时间")
                return@setOnClickListener
            }
            // An adapter holding one entry or none blocks confirmation.
            if (rvCarPhotoAdapter.data?.size!! <= 1 ) {
                MToastUtils.show("请补充上传运输过程照片")
                return@setOnClickListener
            }

            dismiss()
            // The bean's list is cleared and refilled in place, so anyone holding the same list
            // sees the new photos. If _Local_files is null, no photos are stored.
            select?._Local_files?.clear()
            rvCarPhotoAdapter._UploadImageModel_select?.let {
                select?._Local_files?.addAll(it)
            }

            select?.uploadTime = ss_car_drivers?.valueText

            resultCallBack?.ok(select)
        }

        //初始化图片上传的viewmodel
        viewModel = ViewModelProvider(activity.viewModelStore, ViewModelFactory()).get(
            UploadFileViewModel::class.java
        )


        // With no callback set, enableDate returns false, so every picked date is rejected.
        ss_car_drivers?.setAutoSelectDataTime30("yyyy-MM-dd HH:mm",object : ShowSelectInputKeyValueView.CheckDataEnable{
            override fun enableDate(seleced: String): Boolean {

                if (resultCallBack !=null){
                   return resultCallBack!!.checkDate(seleced)
                }

                return false
            }

        })

        rv_driveing?.layoutManager = GridLayoutManager(context,3)
        //设置添加图片可上传个数为9个
        rvCarPhotoAdapter.maxImageCount=9
        rvCarPhotoAdapter.selectTAGPostion=0
        rv_driveing?.adapter = rvCarPhotoAdapter


        // This is non-null here because the constructor parameter is non-null.
        updateData(select!!)
        //上传图片监听
        observer = Observer { imageListResult: ImageResultType ->
            val type = imageListResult.type.toInt()
            val list = imageListResult.list
            // Only non-empty type-1 results are added, and type 1 is the code that addImage passes
            // to uploadImg.
            if (list != null && list.isNotEmpty() && type == 1) {
                rvCarPhotoAdapter.addUploadImageList(list)

            }
        }
        // The observation is tied to the activity's lifecycle, not the dialog's.
        viewModel?.uploadImageListLD?.observe(activity, observer!!)

        rvCarPhotoAdapter.onImageClick = object : OnImageClick {
            override fun addImage(view:View, helper:BaseViewHolder, item: NewImageModel, canSelect:Int) {

                // canSelect is forwarded as the number of images that may still be picked. The
                // results are uploaded with type 1 so the observer above adds them.
                CameraUtil.showPhotoDialog(
                    requireActivity(),
                    canSelect, false, "获取附件或图片信息用于申诉说明"
                ) { i, result, list ->
                    if (viewModel != null) {
                        viewModel!!.uploadImg(i, result, list, 1)
                    }
                }
            }


            override fun previewImge(
                view:View,
                helper: BaseViewHolder,
                item: NewImageModel,
                position: Int
            ) {
                try {
                    // Only the tapped image is previewed: a one-item list is put under "imageList"
                    // inside a bundle sent as the "bundle" extra.
                    var cpImg = ArrayList<String>()
                    cpImg.add(item.filePath)
                    val intent =
                        Intent(context, ImageActivity::class.java)
                    val bundle = Bundle()
                    bundle.putStringArrayList("imageList", cpImg)
                    intent.putExtra("bundle", bundle)
                    requireActivity().startActivity(intent)
                } catch (e: java.lang.Exception) {
                    // A failure to open the viewer is only logged, and the dialog stays open.
                    e.printStackTrace()
                }
            }

            override fun deleteImge(view:View, helper: BaseViewHolder, itemtemp: NewImageModel) {

            }
        }

    }

    /**
     * Returns the activity given to the constructor.
     */
    private fun requireActivity():FragmentActivity{
        return activity
    }

    override fun dismiss() {
        super.dismiss()
        viewModel?.uploadImageListLD?.observe(activity, observer!!)
    }

    fun setSelectCallBack(callBack: CustomDialogCallBack?) {
        resultCallBack = callBack
    }

    /**
     * ok receives the updated bean. checkDate decides whether a picked time string, in the
     * "yyyy-MM-dd HH:mm" format, is allowed.
     */
    interface CustomDialogCallBack {
        fun ok(select: SelectImageTimeBean?)
        fun cancel()
        fun checkDate(select: String?): Boolean
    }

}
