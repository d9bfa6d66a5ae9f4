/*
 * Runs the screen where a sign-back receipt is either created (status 0) or re-submitted (status
 * 30, the default). initView reads the arguments, registers the LiveData observers and then fires
 * the detail and requirement requests, whose responses fill the form. Receipt photos live in
 * showList, which photoAdapter shares by reference, and a trailing add tile always stays last. The
 * two optional process-photo sections (bu1 for uploadfile, bu2 for downloadfile) are driven by
 * selectImageAllList and their AddImageDialogs. A submit passes commitCheckUploadAndDownload and
 * isPassVerify before reaching addSignOrderRequest or updateSignOrderRequest on the view model.
 * _isCanOpen comes from the config LiveData; it hides those sections, skips their checks and makes
 * a successful submit open the returned URL.
 */
package com.calrato.logisticsmerchant.ui.sign_receipt

import android.Manifest
import android.app.Activity
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrato.logistics.driver.MainActivity
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.activity.ImageActivity
import com.calrato.logistics.driver.dialog.TipsDialog
import com.calrato.logistics.driver.map.MapLocationForNative
import com.calrato.logistics.driver.model.UploadImageParams
import com.calrato.logistics.driver.myinterface.OnConfirmListener
import com.calrato.logistics.driver.utils.Utils
import com.calrato.logisticsmerchant.MerchantModel
import com.calrato.logisticsmerchant.mode.beans.ImageModel
import com.calrato.logisticsmerchant.mode.beans.PhotoBean
import com.calrato.logisticsmerchant.mode.beans.PictureBean
import com.calrato.logisticsmerchant.mode.beans.SignOrderRequirementBean
import com.calrato.logisticsmerchant.mode.beans.TakeInfoBean
import com.calrato.logisticsmerchant.ui.add_driver.PhotoAdapter
import com.calrato.logisticsmerchant.ui.addcardriver.image.OnImageClick
import com.calrato.logisticsmerchant.utils.DateUtils
import com.calrato.logisticsmerchant.utils.JumpUtils
import com.calrato.logisticsmerchant.utils.StringUtil
import com.calrato.wps.application.watermark.camera.WaterMarkNewActivity
import com.calrato.wps.application.watermark.online.OnlinePicActivity
import com.calrato.wps.application.widget.WaterPhotoDialog
import com.calrato.wps.library.base.BaseFragment
import com.calrato.wps.library.config.GlobalUser
import com.calrato.wps.library.config.NewImageModel
import com.calrato.wps.library.dialog.ChrooseDialog
import com.calrato.wps.library.dialog.CustomDialogCallBack
import com.calrato.wps.library.log.LogUtilsLib
import com.calrato.wps.library.utils.MToastUtils
import com.calrato.wps.library.utils.TimePickerHelper
import com.calrato.wps.library.utils.Util
import com.media.photocamera.CameraStart
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.fragment_add_sign_order.*
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * BaseFragment supplies viewModel as an AddSignOrderViewModel and inflates layoutId. The synthetic
 * view imports are what let the methods below reach views by id, so no view is touched before
 * initView runs.
 */
class AddSignOrderFragment : BaseFragment<AddSignOrderViewModel>(), View.OnClickListener {


    /**
     * Built lazily by openGPSDialog and reused afterwards, so repeated location checks reconfigure
     * one dialog rather than creating a new one each time.
     */
    var locationDialog: TipsDialog? = null


    /**
     * Both dialogs stay null until initBu builds the matching section. Every caller opens them
     * through ?., so a tap before then does nothing instead of crashing.
     */
    var addImageDialog1: AddImageDialog? = null
    var addImageDialog2: AddImageDialog? = null
    /**
     * Set to 2 by the add-tile click just before the picker opens. The imgModel observer inserts a
     * photo only while the value is 2.
     */
    var photoType = 0
    /**
     * Holds the latest value from selectImageAllListLD. While it is null, initBu never runs, both
     * process-photo sections stay hidden and commitCheckUploadAndDownload lets the submit through.
     */
    var selectImageAllList: SelectImageAllList? = null

    /**
     * Observers are registered before getArgs and before any request fires, so each response
     * already has a handler. A failure inside getArgs is swallowed, which leaves the field
     * defaults in place: status 30 and empty uuids.
     */
    override fun initView(views: View) {
        super.initView(views)
        tv_top_title.text = resources.getString(R.string.sign_order)
        iv_top_back.setOnClickListener(this)
        cl_sign_time.setOnClickListener(this)
        qmui_look_logistic_order_detail.setOnClickListener(this)
        btn_commit_sign_order.setOnClickListener(this)
        initObsever()
        try {
            getArgs()
        } catch (e: Exception) {
        }
        // Status 30 fetches the stored receipt and shows any rejection reason. Status 0 fills the
        // receipt number from the arguments, stripped of spaces, and lets editFlag decide whether
        // it can be edited. Any other status does neither.
        when (status) {
            30 -> {
                qmui_warning_info.visibility = View.VISIBLE
                loadSignOrderDetail()
            }
            0 -> {
                qmui_warning_info.visibility = View.GONE
                et_sign_order_no.isEnabled = editFlag
                et_sign_order_no.setText(businessOrderNo.replace(" ", ""))
            }
        }
        // The requirement panel is loaded in every status and is keyed only by carrierHeadUuid.
        // initRecyclerView must run before any photo arrives, because the inserts at showList.size
        // - 1 rely on the add tile it appends.
        loadSignOrderRequirementDetail()
        initRecyclerView()
        initSamplePhotoRecyclerView()
        initEvent()
    }
    /**
     * Shows a prompt whose confirm button opens the system location settings. It is used by
     * checkLocation when the location service is off.
     */
    private fun openGPSDialog() {
        if (null == locationDialog) {
            locationDialog = TipsDialog(requireContext())
        }
        locationDialog?.apply {
            setMessage("定位服务已关闭，是否打开？")
            setConfigBtn("去打开")
            setConfirmClickListener(object :OnConfirmListener{
                override fun confirmListener(view: View) {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    this@AddSignOrderFragment.context!!.startActivity(intent)
                    locationDialog!!.dismiss()
                }
            })
            // The dialog is reused, so it is shown only when it is not already on screen, which
            // avoids a second show on a visible dialog.
            if(!isShowing){
                show()
            }
        }

    }
    private lateinit var bundle: Bundle
    /**
     * Written three times at most: false here, then the editFlag argument (true when the key is
     * missing), then the value from the detail response for status 30.
     */
    private var editFlag: Boolean = false
    /**
     * True for business models "2", "4" and "5", false for "0", "1" and "3", unchanged for
     * anything else. When true, showBottomDialog skips the source chooser and opens the watermark
     * camera directly.
     */
    var isLhl = false
    /**
     * Shared by showTipDialog and showSignResultTipDialog. Each call assigns it before its click
     * handlers can run, so dismiss always acts on the dialog that is currently shown.
     */
    private lateinit var showDialog: Dialog
    val photoAdapter = PhotoAdapter()
    /**
     * Photo URLs or paths in display order, with the "test-image" add tile as the last element.
     * Its positions line up with viewModel.uploadList only as long as both lists are changed in
     * step.
     */
    val showList = mutableListOf<String>()  // 用来显示图片路径
    val samplePhotoAdapter = SamplePhotoAdapter()
    val samplePhotoShowList = mutableListOf<PictureBean>()  // 显示样例图片
    /**
     * Recomputed before every picker launch as the number of free slots. The value 1 is only a
     * starting default.
     */
    var maxPhoto = 1
    /**
     * Upper limit on real photos in showList. The add tile is not counted in it.
     */
    var maxList = 6
    /**
     * Holds the full "yyyy-MM-dd HH:mm:ss" value from the picker, or transCompleteDate from the
     * detail response. While it is empty, isPassVerify blocks the submit.
     */
    private var signOrderTime = ""
    private var h5Url = ""
    private var signH5Url = ""       // qmui_look_logistic_order_detail 的跳转地址
    private var signHeadUuid = ""
    private var signRelationUuid = ""
    private var carrierHeadUuid = ""
    private var takeDeliveryUuid = ""
    private var takeUuid = ""
    /**
     * Target of the logistic order detail link. For deep-link arguments it is rebuilt as h5Url.
     */
    private var webUrl = ""
    private var businessOrderNo = ""
    /**
     * Defaults to 30 both here and in getArgs, so a missing status argument means the update flow.
     */
    private var status = 30
    private var approvalRejectReason = ""
    /**
     * Filled from the detail response and sent unchanged by updateSignOrderCommit. The add flow
     * builds its own single-entry list from the arguments.
     */
    private var takeInfoListForEdit = arrayListOf<TakeInfoBean>()
    /**
     * bu1 adapter for the uploadfile section and bu2 adapter for the downloadfile section. Both
     * are configured in initBu.
     */
    var addCardImageAdapterbu1: CardImageAdapter = CardImageAdapter()
    var addCardImageAdapterbu2: CardImageAdapter = CardImageAdapter()
    /**
     * True when the config's _isCanOpen equals "1". It hides both process-photo sections, bypasses
     * commitCheckUploadAndDownload and routes a successful submit to showUrl.
     */
    var _isCanOpen=false;

    /**
     * Minute-precision parser for the times returned by the AddImageDialogs. checkDate compares
     * them with the current clock.
     */
    val sdr = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    /**
     * Reads the fragment arguments in one of two shapes. One is a webview URL carrying the uuids
     * as query parameters; the other is plain string extras. Both shapes then read
     * businessOrderNo, editFlag and status.
     */
    private fun getArgs() {
        bundle = requireArguments()         //接收参数
        if (bundle.getString("webview_url_extra") != null) {
            webUrl = bundle.getString("webview_url_extra")!!
        }
        // A URL holding this marker carries the uuids itself. They are split out of it and webUrl
        // is replaced by the H5 detail address built from them.
        if (webUrl.contains("hyds://signSubmit")) {
            // 根据webUrl 更新参数
            webUrl.let { StringUtil.urlSplit(it) }?.forEach {
                val entry = it as Map.Entry<*, *>
                val key = entry.key as String
                val value = entry.value as String
                // Only the five known keys are copied; any other key in the URL is ignored.
                when (key) {
                    "signHeadUuid" -> signHeadUuid = value
                    "signRelationUuid" -> signRelationUuid = value
                    "carrierHeadUuid" -> carrierHeadUuid = value
                    "takeDeliveryUuid" -> takeDeliveryUuid = value
                    "takeUuid" -> takeUuid = value
                }
                // Falls back to "/order/reOrder/index" when no signH5Url extra is given. onClick
                // checks for that same path to append its flag.
                signH5Url = bundle.getString("signH5Url") ?: "/order/reOrder/index"
            }
            // For signH5Url "/order/reOrder/index" this gives base +
            // "/app-transport-order/#/order/reOrder/index?signHeadUuid=…&signRelationUuid=…&carrierHeadUuid=…&takeDeliveryUuid=…&takeUuid=…",
            // with empty strings for keys the URL lacked.
            h5Url = GlobalUser.currentSelectWebUrl + "/app-transport-order/#" + signH5Url + "?signHeadUuid=$signHeadUuid&signRelationUuid=$signRelationUuid" +
                    "&carrierHeadUuid=$carrierHeadUuid&takeDeliveryUuid=$takeDeliveryUuid&takeUuid=$takeUuid"
            webUrl = h5Url
        } else {
            // Without the deep link, each uuid is taken from its own extra. A missing extra keeps
            // the empty default.
            if (bundle.getString("signHeadUuid") != null) {
                signHeadUuid = bundle.getString("signHeadUuid")!!
            }
            if (bundle.getString("signRelationUuid") != null) {
                signRelationUuid = bundle.getString("signRelationUuid")!!
            }
            if (bundle.getString("carrierHeadUuid") != null) {
                carrierHeadUuid = bundle.getString("carrierHeadUuid")!!
            }
            if (bundle.getString("takeDeliveryUuid") != null) {
                takeDeliveryUuid = bundle.getString("takeDeliveryUuid")!!
            }
            if (bundle.getString("takeUuid") != null) {
                takeUuid = bundle.getString("takeUuid")!!
            }
        }
        if (bundle.getString("businessOrderNo") != null) {
            businessOrderNo = bundle.getString("businessOrderNo")!!
        }
        bundle.getBoolean("editFlag")
        editFlag = bundle.getBoolean("editFlag", true)       //是否可编辑回单号
        bundle.getInt("status")
        status = bundle.getInt("status", 30)
    }

    /**
     * Wires every view-model result to the UI. The two image observers use observeForever, so they
     * have no lifecycle owner and fire whatever state the fragment is in; the rest are tied to
     * this fragment's lifecycle.
     */
    private fun initObsever() {

        viewModel.imgModel.observeForever {
            try {
                when (photoType) {
                    2 -> {
                        // Inserting at size - 1 keeps the add tile last. For example, [a, tile]
                        // has size 2, so the new photo goes to index 1 and the list becomes [a,
                        // new, tile].
                        showList.add(showList.size - 1, it.localPath)
                        photoAdapter.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Adds every returned URL in front of the add tile, whatever photoType is, and refreshes
        // the grid once after the whole batch.
        viewModel.imgModelUrls.observeForever {
            if (it != null) {
                try {
                    it.forEach { item ->
                        showList.add(showList.size - 1, item.url)
                    }
                    photoAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        viewModel.error.observe(this, Observer { MToastUtils.show(it) })
        // Detail result for status 30. It copies the stored number, edit flag, rejection reason
        // and completion time, appends the stored photos, keeps the take-info list for the update
        // request and then redraws the header fields.
        viewModel.signOrderDetailResponseResult.observe(this, {
            if (it.isSuccess()) {
                if (it.data != null) {
                    it.data?.apply {
                        this@AddSignOrderFragment.businessOrderNo = businessOrderNo
                        this@AddSignOrderFragment.editFlag = editFlag
                        this@AddSignOrderFragment.approvalRejectReason = approvalRejectReason
                        signOrderTime = transCompleteDate
                        fileList?.let { files ->
                            files.forEach { photoBean ->
                                if (showList.size > 0) {
                                    // A relative fileUrl is prefixed with the current web base.
                                    // For example, "x.jpg" becomes base + "/image/x.jpg"; any
                                    // value starting with "http" is kept as it is.
                                    val photoUrl = if(photoBean.fileUrl.startsWith("http")) {
                                        photoBean.fileUrl
                                    } else {
                                        GlobalUser.currentSelectWebUrl + "/image/" + photoBean.fileUrl
                                    }
                                    showList.add(showList.size - 1, photoUrl)
                                    // Each stored photo is mirrored into viewModel.uploadList with
                                    // its fileId as id, so a re-submit sends it again next to
                                    // newly added photos.
                                    val model = ImageModel("", photoBean.createTime, 0, "", photoUrl,
                                        "", "", "", photoBean.fileName, "", "")
                                    model.id = photoBean.fileId
                                    viewModel.uploadList.add(model)
                                }
                            }
                            photoAdapter.notifyDataSetChanged()
                        }
                        takeInfoList?.run {
                            takeInfoListForEdit.addAll(this)
                        }
                    }
                    showDetailInfo()
                } else {
                    MToastUtils.show(it.msg)
                }
            } else {
                // A -100 code opens a dialog whose only button leaves the screen. Any other
                // failure code just shows a toast.
                if (it.code == -100) {
                    showSignResultTipDialog(it.msg)
                } else {
                    MToastUtils.show(it.msg)
                }
            }
        })
        viewModel.signOrderDetailResponseError.observe(this, {
            MToastUtils.show(it)
        })
        // Add result. Success with a message other than empty or "success" shows that message
        // first and leaves only after the dialog closes. A plain success toasts and leaves at
        // once. A failure or null data shows the message and stays on the form.
        viewModel.addSignOrderResponseResult.observe(this, Observer { result ->
            if (result.data != null) {
                if (result.isSuccess()) {
                    if(!TextUtils.isEmpty(result.msg) && "success" != result.msg){
                        TipMsgDialog(requireActivity(), "提示", result.msg, "我知道了").apply {
                            setResultCallBack(object : TipMsgDialog.CustomDialogCallBack{
                                override fun cancel() {
                                    // With _isCanOpen, result.data is handed to showUrl as the
                                    // address to open. Otherwise the screen reports RESULT_OK and
                                    // closes through goBack.
                                    if(_isCanOpen){
                                        showUrl(result.data);
                                    } else{
                                        setFragmentResult(RESULT_OK, Intent())
                                        goBack();
                                    }
                                }

                            })
                        }.show();
                    }else{
                        MToastUtils.show("新增签回单成功")
                         if(_isCanOpen){
                             showUrl(result.data);
                         } else{
                             setFragmentResult(RESULT_OK, Intent())
                             goBack();
                         }
                    }

                } else {
                    TipMsgDialog(requireActivity(), "提示", result.msg, "我知道了").apply {
                        setResultCallBack(object : TipMsgDialog.CustomDialogCallBack{
                            override fun cancel() {
                            }

                        })
                    }.show()
                }
            } else {
                TipMsgDialog(requireActivity(), "提示", result.msg, "我知道了").apply {
                    setResultCallBack(object : TipMsgDialog.CustomDialogCallBack{
                        override fun cancel() {
                        }

                    })
                }.show()
            }
            // Runs on every outcome, undoing the lock set in addSignOrderCommit so the user can
            // retry.
            btn_commit_sign_order.isClickable = true
        })
        viewModel.addSignOrderResponseError.observe(this, Observer {result ->
            MToastUtils.show(result)
            btn_commit_sign_order.isClickable = true
        })
        // Update result, handled the same way as the add result: it can open result.data, finish
        // with RESULT_OK or show the failure message.
        viewModel.updateSignOrderResponseResult.observe(this, Observer { result ->
            if (result.data != null) {
                if (result.isSuccess()) {
                    if(!TextUtils.isEmpty(result.msg) && "success" != result.msg){
                        TipMsgDialog(requireActivity(), "提示", result.msg, "我知道了").apply {
                            setResultCallBack(object : TipMsgDialog.CustomDialogCallBack{
                                override fun cancel() {
                                    if(_isCanOpen){
                                        showUrl(result.data);
                                    } else{
                                        setFragmentResult(RESULT_OK, Intent())
                                        goBack()
                                    }
                                }

                            })
                        }.show();
                    }else{
                        MToastUtils.show( "重新签回单成功")
                        if(_isCanOpen){
                            showUrl(result.data);
                        } else{
                            setFragmentResult(RESULT_OK, Intent())
                            goBack()
                        }
                    }

                } else {
                    TipMsgDialog(requireActivity(), "提示", result.msg, "我知道了").apply {
                        setResultCallBack(object : TipMsgDialog.CustomDialogCallBack{
                            override fun cancel() {

                            }

                        })
                    }.show()
                }
            } else {
                TipMsgDialog(requireActivity(), "提示", result.msg, "我知道了").apply {
                    setResultCallBack(object : TipMsgDialog.CustomDialogCallBack{
                        override fun cancel() {

                        }

                    })
                }.show()
            }
            // Re-enables the button that updateSignOrderCommit disabled.
            btn_commit_sign_order.isClickable = true
        })
        viewModel.updateSignOrderResponseError.observe(this, Observer {result ->
            MToastUtils.show(result)
            btn_commit_sign_order.isClickable = true
        })
        // Requirement results with null data leave the panel as it is; failures only toast.
        viewModel.signOrderRequirementDetailResponseResult.observe(this, {
            if (it.isSuccess()) {
                if (it.data != null) {
                    showSignOrderRequirementInfo(it.data as SignOrderRequirementBean)
                }
            } else {
                MToastUtils.show(it.msg)
            }
        })
        viewModel.AddSignConfigBeanLV.observe(this){
            if(null != it){
                // The config decides both _isCanOpen and isLhl. A business model outside the six
                // listed codes keeps the previous isLhl.
                _isCanOpen= "1" == it._isCanOpen
                //获取当前的业务模式
                if(    "0" == it._BusinessModel
                    || "1" == it._BusinessModel
                    || "3" == it._BusinessModel
                ){
                    this@AddSignOrderFragment.isLhl=false;

                }else  if(    "2" == it._BusinessModel
                    || "4" == it._BusinessModel
                    || "5" == it._BusinessModel
                    ){
                    this@AddSignOrderFragment.isLhl=true

                }

                // The work-order photos are requested only for the add flow when the process
                // sections can show. The takeUuid argument is the key.
                if(status != 30 && !_isCanOpen){
                    viewModel.getWorkOrderPhotosByTokeUuid(takeUuid);
                }
            }
        }
        viewModel.signOrderRequirementDetailResponseError.observe(this, {
            MToastUtils.show(it)
        })

        // Every emission replaces selectImageAllList. A null emission keeps the previous layout,
        // because initBu runs only for non-null values.
        viewModel.selectImageAllListLD.observe(this, {
            this@AddSignOrderFragment.selectImageAllList=it
            if(null != it){
                initBu();
            }
        })



        // Both sections start hidden. initBu is the only place that shows them.
        cl_sign_bu1.visibility=GONE
        rv_sample_photos_bu1.visibility=GONE
        cl_sign_bu2.visibility=GONE
        rv_sample_photos_bu2.visibility=GONE
    }

    /**
     * Hands the URL to MerchantModel with the hosting activity.
     */
    fun showUrl(url: String) {
        MerchantModel.showUrl(requireActivity(), url)
    }

    /**
     * Fills the form from the fields set by the detail observer. editFlag decides whether the
     * receipt number can still be changed.
     */
    private fun showDetailInfo() {
        et_sign_order_no.isEnabled = editFlag
        et_sign_order_no.setText(businessOrderNo.replace(" ", ""))
        if (signOrderTime.isNotEmpty()) {
            // Only the date part before the first space is shown. A "yyyy-MM-dd HH:mm:ss" value
            // displays as "yyyy-MM-dd", while signOrderTime keeps the full value for the request.
            if (signOrderTime.contains(" ")) {
                tv_sign_time.text = signOrderTime.substring(0, signOrderTime.indexOf(" "))      //分割日期
            } else {
                tv_sign_time.text = signOrderTime
            }
        }
        tv_warning_info.setText(approvalRejectReason)
    }

    /**
     * Shows the requirement panel for a non-null bean. The note rows appear only for a non-empty
     * note, and the sample rows only when files holds at least one entry. A null or empty list
     * hides the sample block.
     */
    private fun showSignOrderRequirementInfo(signOrderRequirementBean: SignOrderRequirementBean?) {
        if(signOrderRequirementBean != null) {
            qmui_receipt_requirement.visibility = View.VISIBLE
            if (signOrderRequirementBean.requirementNote.isNotEmpty()) {
                tv_receipt_requirement.text = signOrderRequirementBean.requirementNote
                receipt_requirement_title.visibility = View.VISIBLE
                view_line_divide.visibility = View.VISIBLE
                tv_receipt_requirement.visibility = View.VISIBLE
            } else {
                receipt_requirement_title.visibility = View.GONE
                view_line_divide.visibility = View.GONE
                tv_receipt_requirement.visibility = View.GONE
            }
            if (signOrderRequirementBean.files != null) {
                if (signOrderRequirementBean.files!!.size > 0) {
                    samplePhotoShowList.clear()
                    signOrderRequirementBean.files!!.forEach {
                        val photoUrl = if(it.fileUrl.startsWith("http")) {
                            it.fileUrl
                        } else {
                            GlobalUser.currentSelectWebUrl + "/image/" + it.fileUrl
                        }
                        // Rewrites fileUrl on the bean itself to the absolute form, so the sample
                        // grid and the big-picture viewer both read the full URL.
                        samplePhotoShowList.add(it.apply { fileUrl = photoUrl })
                    }
                    samplePhotoAdapter.notifyDataSetChanged()
                    receipt_sample.visibility = View.VISIBLE
                    tv_look_big_picture_tip.visibility = View.VISIBLE
                    rv_receipt_sample_photos.visibility = View.VISIBLE
                } else {
                    receipt_sample.visibility = View.GONE
                    tv_look_big_picture_tip.visibility = View.GONE
                    rv_receipt_sample_photos.visibility = View.GONE
                }
            } else {
                receipt_sample.visibility = View.GONE
                tv_look_big_picture_tip.visibility = View.GONE
                rv_receipt_sample_photos.visibility = View.GONE
            }
        } else {
            qmui_receipt_requirement.visibility = View.GONE
        }
    }

    /**
     * Goes through three steps in order. If the location service is off, the GPS dialog opens; if
     * fine location permission is missing, it is requested with code 101; otherwise
     * MapLocationForNative starts locating with -1.
     */
    private fun checkLocation(){
        val locIsOpen: Boolean = Utils.isLocServiceEnable(this.context);
        Log.e("定位服务判断",""+locIsOpen)
        if(!locIsOpen) {
            openGPSDialog();
        } else {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) { //检查权限
                ActivityCompat.requestPermissions(
                    requireActivity(), arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ), 101
                )
            } else{
                MapLocationForNative.getInstance().startLocation(-1)
            }
        }
    }
    /**
     * Builds the two process-photo sections from selectImageAllList, each shown only when its bean
     * is present. Every photo grid allows 9 images, the required markers follow requiredFiles, and
     * each section gets its own AddImageDialog whose checkDate compares the two section times.
     */
    private fun initBu(){
        // With _isCanOpen, both sections stay hidden and nothing else is configured. The add
        // dialogs therefore stay null and the commit check is skipped as well.
        if(_isCanOpen){
            //卸货拍照样例
            cl_sign_bu1.visibility=GONE
            rv_sample_photos_bu1.visibility=GONE

            //装货拍照样例
            cl_sign_bu2.visibility=GONE
            rv_sample_photos_bu2.visibility=GONE


            return;
        }
        //卸货拍照样例
        if(null != selectImageAllList?.uploadfile){
            cl_sign_bu1.visibility=VISIBLE
            rv_sample_photos_bu1.visibility=VISIBLE
        } else{
            cl_sign_bu1.visibility=GONE
            rv_sample_photos_bu1.visibility=GONE
        }

        //装货拍照样例
        if(null != selectImageAllList?.downloadfile){
            cl_sign_bu2.visibility=VISIBLE
            rv_sample_photos_bu2.visibility=VISIBLE
        } else{
            cl_sign_bu2.visibility=GONE
            rv_sample_photos_bu2.visibility=GONE
        }

        //必须照片
        if(selectImageAllList?.requiredFiles==true){
            // INVISIBLE rather than GONE hides the required marker while keeping its space in the
            // layout.
            tv_must_icon_sign_bu1.visibility=VISIBLE
            tv_must_icon_sign_bu2.visibility=VISIBLE
        } else{
            tv_must_icon_sign_bu1.visibility=INVISIBLE
            tv_must_icon_sign_bu2.visibility=INVISIBLE
        }

        // Location is checked as soon as a section can appear, and again after each photo batch is
        // confirmed in a dialog.
        checkLocation();

        if(null != selectImageAllList?.uploadfile ){
            val gridLayoutManager = GridLayoutManager(context, 3)
            rv_sample_photos_bu1?.layoutManager = gridLayoutManager
            // A section that needs no upload becomes read-only: its add button is hidden and its
            // adapter shows neither delete nor make-up controls.
            if(selectImageAllList?.uploadfile?.isNeedUpload()!=true){
                tv_bu1.visibility=GONE
                addCardImageAdapterbu1.isShowDelete = false
                addCardImageAdapterbu1.isShowHoubu = false
            } else{
                tv_bu1.visibility=VISIBLE
                addCardImageAdapterbu1.isShowDelete = true
                addCardImageAdapterbu1.isShowHoubu = true
            }
            // Photos already in the bean count against the limit of 9. For example, 3 existing
            // local files leave maxImageCount at 6; a null or empty list keeps the full 9.
            if(null != selectImageAllList?.uploadfile?._Local_files){
                if(selectImageAllList?.uploadfile?._Local_files?.size==0){
                    addCardImageAdapterbu1.maxImageCount = 9
                } else{
                    addCardImageAdapterbu1.setUploadImageList(selectImageAllList?.uploadfile?._Local_files)
                    addCardImageAdapterbu1.maxImageCount = 9-selectImageAllList?.uploadfile?._Local_files!!.size
                }
            } else{
                addCardImageAdapterbu1.maxImageCount = 9
            }
            //设置不是选择
            addCardImageAdapterbu1.selectTAGPostion = 0
            // These callbacks read addImageDialog1 when they are clicked, not when they are
            // created. Building the dialog a few lines later is therefore enough for them to find
            // it.
            addCardImageAdapterbu1.onImageClick = object : OnImageClick {
                override fun deleteImge(
                    view: View,
                    helper: BaseViewHolder,
                    itemtemp: NewImageModel
                ) {
                    try {
                        // Removing the last photo clears uploadTime, so the next checkDate in the
                        // other section finds no time to compare with and passes.
                        selectImageAllList?.uploadfile?._Local_files?.remove(itemtemp)
                        if(selectImageAllList?.uploadfile?._Local_files?.size == 0){
                            selectImageAllList?.uploadfile?.uploadTime = null
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun addImage(
                    view: View,
                    helper: BaseViewHolder,
                    item: NewImageModel,
                    int: Int
                ) {
                    // The add tile opens the dialog only while the section still needs an upload.
                    // updateData passes in the current bean first, so the dialog starts from what
                    // is already chosen.
                    if(selectImageAllList?.uploadfile?.isNeedUpload() == true){
                        selectImageAllList?.uploadfile?.let { uploadfile ->
                            addImageDialog1?.updateData(uploadfile)
                            addImageDialog1?.show()
                        }
                    }
                }

                override fun previewImge(
                    view: View,
                    helper: BaseViewHolder,
                    item: NewImageModel,
                    i: Int
                ) {
                    // Previews just the tapped photo by passing a one-element list to
                    // ImageActivity.
                    try {
                        val urlList1: MutableList<String> = ArrayList()
                        urlList1.add(item.filePath)
                        val intent = Intent(context, ImageActivity::class.java)
                        val bundle = Bundle()
                        bundle.putStringArrayList("imageList", urlList1 as java.util.ArrayList<String?>)
                        intent.putExtra("bundle", bundle)
                        requireActivity().startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            val dividerItemDecoration = DividerItemDecoration(
                activity,
                gridLayoutManager.orientation
            )
            val draw: Drawable = ContextCompat.getDrawable(
                requireActivity(), R.drawable.recyclerview_diliver)!!
            dividerItemDecoration.setDrawable(draw)
            rv_sample_photos_bu1.addItemDecoration(dividerItemDecoration)
            rv_sample_photos_bu1?.adapter = addCardImageAdapterbu1
            // One dialog per section, seeded with the current uploadfile bean. The !! depends on
            // the null check that guards this block.
            addImageDialog1= AddImageDialog(
                requireActivity(),this,selectImageAllList?.uploadfile!!)
            // Confirming replaces the section's bean with the dialog's result, redraws the grid
            // from its _Local_files and runs the location check again.
            addImageDialog1?.setSelectCallBack(object : AddImageDialog.CustomDialogCallBack{
                override fun ok(select: SelectImageTimeBean?) {
                    if(null != select){
                        selectImageAllList?.uploadfile=select

                        addCardImageAdapterbu1.setUploadImageList(select?._Local_files);
                        //  初次添加 这里时间不用校验 直接校验位置


                        checkLocation();


                    }
                }

                // Validates a proposed "yyyy-MM-dd HH:mm" time for the uploadfile section.
                // Anything later than now is rejected. When the downloadfile section has no bean
                // or no time yet, the check passes without comparing.
                override fun checkDate(select: String?): Boolean {
                    var isNext=true

                    if (System.currentTimeMillis() < sdr.parse(select).time) {
                        MToastUtils.show("卸货发生时间不能晚于当前时间");
                        isNext=false;
                        return false;
                    }

                    if(null==selectImageAllList?.downloadfile){
                        return true;
                    }
                    if(TextUtils.isEmpty(selectImageAllList?.downloadfile?.uploadTime)){
                        return true;
                    } else if(DateUtils.isRightDateV2("yyyy-MM-dd HH:mm",select,selectImageAllList?.downloadfile?.uploadTime)){
                        isNext=true;
                    } else{
                        MToastUtils.show("装货发生时间不能晚于卸货拍照时间");
                        isNext=false;
                    }
                    return isNext

                }

                override fun cancel() {

                }

            })
            // The visible add button opens the same dialog as the grid's add tile, without the
            // isNeedUpload check that the tile applies.
            tv_bu1?.setOnClickListener {


                selectImageAllList?.uploadfile?.let { uploadfile ->
                    addImageDialog1?.updateData(uploadfile)
                    addImageDialog1?.show()
                }
            }
        }
        // Mirrors the bu1 setup for the downloadfile bean, using adapter bu2 and addImageDialog2.
        if(null != selectImageAllList?.downloadfile ){
            val gridLayoutManager = GridLayoutManager(context, 3)
            rv_sample_photos_bu2?.layoutManager = gridLayoutManager
            if(selectImageAllList?.downloadfile?.isNeedUpload()!=true){
                tv_bu2.visibility=GONE
                addCardImageAdapterbu2.isShowDelete = false
                addCardImageAdapterbu2.isShowHoubu = false
            }else{
                tv_bu2.visibility=VISIBLE
                addCardImageAdapterbu2.isShowDelete = true
                addCardImageAdapterbu2.isShowHoubu = true
            }
            if(null != selectImageAllList?.downloadfile?._Local_files){
                if(selectImageAllList?.downloadfile?._Local_files?.size==0){
                    addCardImageAdapterbu2.maxImageCount = 9
                } else{
                    addCardImageAdapterbu2.setUploadImageList(selectImageAllList?.downloadfile?._Local_files)
                    // Same limit as bu1: 9 minus the photos already present, so for example 2
                    // existing files leave 7.
                    addCardImageAdapterbu2.maxImageCount = 9-selectImageAllList?.downloadfile?._Local_files!!.size
                }
            } else{
                addCardImageAdapterbu2.maxImageCount = 9
            }
            //设置不是选择
            addCardImageAdapterbu2.selectTAGPostion = 0
            addCardImageAdapterbu2.onImageClick = object : OnImageClick {
                override fun deleteImge(
                    view: View,
                    helper: BaseViewHolder,
                    itemtemp: NewImageModel
                ) {
                    try {
                        // Clearing uploadTime on the last removal lets the uploadfile dialog pass
                        // its comparison again.
                        selectImageAllList?.downloadfile?._Local_files?.remove(itemtemp)
                        if(selectImageAllList?.downloadfile?._Local_files?.size == 0){
                            selectImageAllList?.downloadfile?.uploadTime = null
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun addImage(
                    view: View,
                    helper: BaseViewHolder,
                    item: NewImageModel,
                    int: Int)
                {
                    if(selectImageAllList?.downloadfile?.isNeedUpload() == true){
                        selectImageAllList?.downloadfile?.let { downloadfile ->
                            addImageDialog2?.updateData(downloadfile)
                            addImageDialog2?.show()
                        }
                    }
                }

                override fun previewImge(
                    view: View,
                    helper: BaseViewHolder,
                    item: NewImageModel,
                    i: Int) {
                    try {
                        val urlList1: MutableList<String> = ArrayList()
                        urlList1.add(item.filePath)
                        val intent = Intent(context, ImageActivity::class.java)
                        val bundle = Bundle()
                        bundle.putStringArrayList("imageList", urlList1 as java.util.ArrayList<String?>)
                        intent.putExtra("bundle", bundle)
                        requireActivity().startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            val dividerItemDecoration = DividerItemDecoration(
                activity,
                gridLayoutManager.orientation
            )
            val draw: Drawable = ContextCompat.getDrawable(
                requireActivity(), R.drawable.recyclerview_diliver
            )!!
            dividerItemDecoration.setDrawable(draw)
            rv_sample_photos_bu2.addItemDecoration(dividerItemDecoration)
            rv_sample_photos_bu2?.adapter = addCardImageAdapterbu2
            // Seeded with the downloadfile bean. The surrounding null check is what makes the !!
            // hold.
            addImageDialog2= AddImageDialog(
                requireActivity(),this,selectImageAllList?.downloadfile!!)
            addImageDialog2?.setSelectCallBack(object : AddImageDialog.CustomDialogCallBack{
                // The confirmed bean replaces downloadfile, the grid is refreshed and the location
                // is checked again.
                override fun ok(select: SelectImageTimeBean?) {
                    if(null != select){
                        selectImageAllList?.downloadfile=select

                        addCardImageAdapterbu2.setUploadImageList(select?._Local_files);

                        checkLocation();
                    }

                }

                // Validates a proposed downloadfile time. It must not be in the future, and when
                // an uploadfile time exists the pair is compared in the same order that the bu1
                // dialog uses.
                override fun checkDate(select: String?): Boolean {
                    var isNext=true

                    if (System.currentTimeMillis() < sdr.parse(select).time) {
                        MToastUtils.show("卸货发生时间不能晚于当前时间");
                        isNext=false;
                        return false;
                    }

                    if(null==selectImageAllList?.uploadfile){
                        return true;
                    }
                    if(TextUtils.isEmpty(selectImageAllList?.uploadfile?.uploadTime)){
                        return true;
                    } else if(DateUtils.isRightDateV2("yyyy-MM-dd HH:mm",selectImageAllList?.uploadfile?.uploadTime,select)){
                        isNext=true;
                    } else{
                        isNext=false;
                        MToastUtils.show("装货发生时间不能晚于卸货拍照时间");
                    }
                    return isNext

                }

                override fun cancel() {

                }

            })
            tv_bu2?.setOnClickListener {
                selectImageAllList?.downloadfile?.let { downloadfile ->
                    addImageDialog2?.updateData(downloadfile)
                    addImageDialog2?.show()
                }

            }
        }

    }

    /**
     * Connects the receipt grid and the sample grid. The last receipt cell is the add tile; any
     * other cell opens the viewer; delete removes a photo from both showList and the view model.
     */
    private fun initEvent() {
        photoAdapter.setOnItemClickListener { _, _, position ->
            try {
                // The add tile is always the last position. Free slots are maxList - showList.size
                // + 1: with 2 photos plus the tile, size is 3, so 6 - 3 + 1 = 4 photos may still
                // be added. With 6 photos the result is 0 and only a toast appears.
                if (position == showList.size - 1) {
                    if (maxList - showList.size + 1 > 0) {
                        photoType = 2
                        maxPhoto = maxList - showList.size + 1
                        showBottomDialog(maxPhoto)
                    } else {
                        MToastUtils.show("最多只能选择${maxList}张照片")
                    }
                } else {
                    // Collects every real photo, skipping the trailing add tile, for the
                    // full-screen viewer.
                    val photoList: MutableList<String> = ArrayList()
                    for (i in 0 until showList.size - 1) {
                        val photoPath = showList[i]
                        // Each URL gets a time parameter in seconds, joined with & when a query
                        // already exists and with ? otherwise, so each opening of the viewer uses
                        // a distinct URL.
                        if(photoPath.contains("?")){
                            photoList.add(photoPath+ "&time=" + System.currentTimeMillis() / 1000)
                        }else {
                            photoList.add(photoPath+ "?time=" + System.currentTimeMillis() / 1000)
                        }
                    }
                    val intent = Intent(context, ImageActivity::class.java)
                    val b = Bundle()
                    b.putStringArrayList(
                        "imageList",
                        photoList as java.util.ArrayList<String?>
                    )
                    intent.putExtra("bundle", b)
                    activity?.startActivity(intent)
                    activity?.overridePendingTransition(
                        R.anim.fade_out,
                        R.anim.fade_in
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The same position is removed from showList and passed to viewModel.deleteImg, so the
        // view-model list and the grid have to share the same order.
        photoAdapter.deleteListenner { _, position ->
            try {
                showList.removeAt(position)
                photoAdapter.notifyDataSetChanged()
                viewModel.deleteImg(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Sample images open in the viewer starting at the tapped index, passed as
        // imageCurrentIndex.
        samplePhotoAdapter.setOnItemClickListener { _, _, position ->
            val photoList: MutableList<String> = ArrayList()
            for (i in 0 until samplePhotoShowList.size) {
                photoList.add(samplePhotoShowList[i].fileUrl)
            }
            val intent = Intent(activity, ImageActivity::class.java)
            val b = Bundle()
            b.putStringArrayList("imageList", photoList as java.util.ArrayList<String?>)
            b.putInt("imageCurrentIndex", position)
            intent.putExtra("bundle", b)
            startActivity(intent)
        }
    }

    /**
     * Appends the add tile before assigning the list, so the grid starts with exactly one cell and
     * every later insert lands in front of it. The adapter shares showList itself, so edits
     * elsewhere show up after a notify.
     */
    @Suppress("INVISIBLE_SETTER")
    private fun initRecyclerView() {
        showList.add("test-image")
        val gridLayoutManager = GridLayoutManager(activity, 3)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        val dividerItemDecoration =
            DividerItemDecoration(activity, gridLayoutManager.orientation)
        val drawable: Drawable = ContextCompat.getDrawable(
            requireActivity(),
            R.drawable.recyclerview_diliver
        )!!
        dividerItemDecoration.setDrawable(drawable)
        rv_photo.addItemDecoration(dividerItemDecoration)
        rv_photo.layoutManager = gridLayoutManager
        rv_photo.adapter = photoAdapter
        // the adapter shares showList itself, so later edits of showList show up in it
        photoAdapter.data = showList
    }

    /**
     * Sets up the requirement sample grid on samplePhotoShowList, which
     * showSignOrderRequirementInfo clears and refills.
     */
    @Suppress("INVISIBLE_SETTER")
    private fun initSamplePhotoRecyclerView() {
        val gridLayoutManager = GridLayoutManager(activity, 3)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        val dividerItemDecoration =
            DividerItemDecoration(activity, gridLayoutManager.orientation)
        val drawable: Drawable = ContextCompat.getDrawable(
            requireActivity(),
            R.drawable.recyclerview_diliver
        )!!
        dividerItemDecoration.setDrawable(drawable)
        rv_receipt_sample_photos.addItemDecoration(dividerItemDecoration)
        rv_receipt_sample_photos.layoutManager = gridLayoutManager
        rv_receipt_sample_photos.adapter = samplePhotoAdapter
        samplePhotoAdapter.data = samplePhotoShowList
    }

    /**
     * Routes the four clickable views. Submitting first runs the process-photo check, then picks
     * the request by status; a status other than 0 or 30 sends nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            iv_top_back -> clickBack()
            cl_sign_time -> {
                showCalendarTimePicker("选择签收时间")
            }
            btn_commit_sign_order -> {
                if(!commitCheckUploadAndDownload())return;

                when (status) {
                    30 -> updateSignOrderCommit()     //更新相关订单信息
                    0 -> addSignOrderCommit()      //新增保存相关订单信息
                }
            }
            qmui_look_logistic_order_detail -> {
                // Only the reOrder page gets "&flag=1"; any other webUrl is opened as it is.
                if (webUrl.contains("/order/reOrder/index")) {
                    webUrl += "&flag=1"
                }

                JumpUtils.jumpUrl(this,webUrl)
            }
        }
    }


    /**
     * 提交前校验卸货拍照跟装货拍照
     */
    fun commitCheckUploadAndDownload():Boolean{
        // Returns false, and opens a prompt, when process photos are required and a section that
        // needs an upload has no real photo. Items with _isAddItem other than 0 do not count, so a
        // list holding only the add tile blocks the submit. The uploadfile section is checked
        // before downloadfile.
        if(_isCanOpen){
            return true;
        }
        if (selectImageAllList?.requiredFiles == true) {

            if (null != selectImageAllList?.uploadfile && selectImageAllList?.uploadfile!!.isNeedUpload()) { //卸货必拍
                // A missing _Local_files, or one holding only the add tile, counts as "no photo
                // added" here.
                if ((selectImageAllList?.uploadfile!!._Local_files?.count { it._isAddItem == 0 } ?: 0) < 1) { //没有添加照片
                    // The confirm button opens the section's add dialog so the missing photo can
                    // be supplied. The other button only closes the prompt, and the submit stays
                    // blocked either way.
                    val closeDialog = ChrooseDialog(
                        requireContext(),
                        "提示",
                        "请补充上传运输过程中照片",
                        "补传照片",
                        "没有照片",
                        Gravity.CENTER
                    )
                    closeDialog.contentTextView?.text = "请补充上传运输过程中照片"
                    //内容字体颜色变黑
                    closeDialog.contentTextView?.setTextColor(resources.getColor(com.library.R.color.black))
                    closeDialog.setSelectCallBack(object : CustomDialogCallBack {
                        override fun confirm() {
                            selectImageAllList?.uploadfile?.let { uploadfile ->
                                addImageDialog1?.updateData(uploadfile)
                                addImageDialog1?.show()
                            }
                        }

                        override fun cancel() {

                        }
                        override fun dismiss() {
                        }
                    })
                    closeDialog.show()
                    return false;
                }
            }

            // Runs only when the uploadfile section passed. It applies the same test to
            // downloadfile and opens addImageDialog2 from the prompt.
            if (null != selectImageAllList?.downloadfile && selectImageAllList?.downloadfile!!.isNeedUpload()) {
                if ((selectImageAllList?.downloadfile?._Local_files?.count { it._isAddItem == 0 } ?: 0) < 1) { //没有添加照片
                    val closeDialog = ChrooseDialog(
                        requireContext(),
                        "提示",
                        "请补充上传运输过程中照片",
                        "补传照片",
                        "没有照片",
                        Gravity.CENTER
                    )
                    closeDialog.contentTextView?.text = "请补充上传运输过程中照片"
                    //内容字体颜色变黑
                    closeDialog.contentTextView?.setTextColor(resources.getColor(com.library.R.color.black))
                    closeDialog.setSelectCallBack(object : CustomDialogCallBack {
                        override fun confirm() {
                            selectImageAllList?.downloadfile?.let { downloadfile ->
                                addImageDialog2?.updateData(downloadfile)
                                addImageDialog2?.show()
                            }
                        }

                        override fun cancel() {

                        }

                        override fun dismiss() {
                        }

                    })
                    closeDialog.show()

                    return false;
                }
            }

        }

        return true;
    }
    /**
     * Builds the add request. It needs a sign time, locks the button until a result or error
     * observer unlocks it, and sends one take-info entry built from the arguments together with
     * every photo in viewModel.uploadList.
     */
    private fun addSignOrderCommit() {
        if(isPassVerify()){
            btn_commit_sign_order.isClickable = false
            val imgList = ArrayList<PhotoBean>()
            val takeInfoList = ArrayList<TakeInfoBean>()
            takeInfoList.add(TakeInfoBean(takeDeliveryUuid, takeUuid))
            for (photoBean in viewModel.uploadList) {
                imgList.add(PhotoBean(
                    photoBean.createTime, "", "", "",
                    photoBean.originalFilename, photoBean.fileSize, "",
                    "", photoBean.filePath, "", "", photoBean.id))
            }
            // Stamps selectImageAllList with takeUuid before it goes into the request. When the
            // value is null, this step is skipped.
            selectImageAllList?.setTakcUUID(takeUuid)
            // Spaces typed into the receipt number are removed before sending, matching how the
            // number is displayed.
            viewModel.addSignOrderRequest(et_sign_order_no.text.toString().replace(" ", ""),
                imgList, takeInfoList, signOrderTime,_isCanOpen, selectImageAllList)
        }
    }

    /**
     * Builds the update request the same way, but sends the take-info list and uuids taken from
     * the detail response and the arguments.
     */
    private fun updateSignOrderCommit() {
        if(isPassVerify()){
            btn_commit_sign_order.isClickable = false
            val imgList = ArrayList<PhotoBean>()
            for (photoBean in viewModel.uploadList) {
                imgList.add(
                    PhotoBean(
                        photoBean.createTime, "", "", "", photoBean.originalFilename,
                        photoBean.fileSize, "", "", photoBean.filePath, "", "", photoBean.id
                    )
                )
            }
            selectImageAllList?.setTakcUUID(takeUuid)
            viewModel.updateSignOrderRequest(et_sign_order_no.text.toString().replace(" ", ""),
                imgList, takeInfoListForEdit, signHeadUuid,
                signRelationUuid, signOrderTime,_isCanOpen, selectImageAllList
            )
        }
    }

    /**
     * Requests the stored receipt for status 30, keyed by the two sign uuids from getArgs.
     */
    private fun loadSignOrderDetail() {
        val map = HashMap<String, Any>()
        map["signHeadUuid"] = signHeadUuid
        map["signRelationUuid"] = signRelationUuid
        viewModel.signOrderDetailRequest(map)
    }
    /**
     * Requests the carrier's receipt requirements: a note and sample images.
     */
    private fun loadSignOrderRequirementDetail() {
        val map = HashMap<String, Any>()
        map["carrierUuid"] = carrierHeadUuid
        viewModel.signOrderRequirementDetailRequest(map)
    }

    override fun layoutId(): Int = R.layout.fragment_add_sign_order

    /**
     * The sign time is the only field checked here; an empty receipt number still passes.
     */
    private fun isPassVerify(): Boolean {
        if(signOrderTime.isEmpty()) {
            MToastUtils.show(R.string.please_chose_sign_time)
            return false
        }

        return true
    }

    /**
     * Handles request code 404, the code every launch in showBottomDialog uses. A non-empty
     * "call_back_watermark" list is handed to viewModel.addWatermark; a null, empty or failing
     * extra is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
             if(requestCode == 404 && resultCode == Activity.RESULT_OK) { //照片
                try {
                    val photoList: ArrayList<*>? = data.getSerializableExtra("call_back_watermark") as ArrayList<*>?
                    if(null != photoList && photoList.size>0 ){
                        viewModel.addWatermark(photoList as ArrayList<com.calrato.wps.application.watermark.bean.OnlineBean>)

                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

        }

    }

    /**
     * Opens photo capture limited to count images. When isLhl is false, a chooser offers watermark
     * camera, online picture or system album; when it is true, the watermark camera opens directly
     * with the album options turned off. Each path launches with request code 404.
     */
    fun showBottomDialog(count:Int=9) {
        val cameraStartBuilder = CameraStart.CameraStartBuilder()
            .setFaceCut(false)
            .setCanAngularRotation(true)
            .setMaxCount(count) //最多可以选择的照片数
            .setLight(true)
            .setIsSelectModel(true)
            .setHasWaterMarkt(true)
            .setSceneCodeSceneName("LAHUOLE56", "小宏人司机版")
            .needMirrorHandle(true) //是否需要处理镜面，如果保存不需要处理镜面，只需要设置false
            .setIsFrontFirst(false) //是否前置摄像头优先显示
            .setMustNeedLocation(false)
            .setIsSaveToAlbum(false)
            .setSizeLimit(1000)
        // Filled with the watermark parameters just before each launch, because needSysAlbum
        // differs by choice.
        val param = HashMap<String, java.io.Serializable>()
        val uploadImageParams= UploadImageParams(
            0, 1000, count, 1, 0, 0, 1)
        if(!isLhl){
            uploadImageParams.showAlbumInCamera = "1";
            uploadImageParams.showImportOnAlbum = "1";

            WaterPhotoDialog(activity).apply {
                isShowLocal(true)
                isHideWatermarkAlbum(false)
                viewClick { messageTV, selectIndex ->
                    when(selectIndex){
                        // Choice 0 opens the watermark camera, choice 1 the online picture screen,
                        // both without the system album; choice 2 opens the online picture screen
                        // with needSysAlbum set to "1".
                        0->{
                            uploadImageParams.needSysAlbum = "0"
                            param["WaterMarkParams"] =uploadImageParams.buildWaterMarkParams()
                            cameraStartBuilder.setExt(param)
                            cameraStartBuilder.setIsSelectModel(true)
                            cameraStartBuilder.build().startActivityForResultByCustomerClass(requireActivity(), 404, WaterMarkNewActivity::class.java)


                        }
                        1->{
                            uploadImageParams.needSysAlbum = "0"
                            param["WaterMarkParams"] =uploadImageParams.buildWaterMarkParams()
                            cameraStartBuilder.setExt(param)
                            cameraStartBuilder.setIsSelectModel(true)
                            cameraStartBuilder.build().startActivityForResultByCustomerClass(requireActivity(), 404, OnlinePicActivity::class.java)

                        }
                        2->{
                            //  系统相册
                            uploadImageParams.needSysAlbum = "1"
                            param["WaterMarkParams"] =uploadImageParams.buildWaterMarkParams()
                            cameraStartBuilder.setExt(param)
                            cameraStartBuilder.setIsSelectModel(true)
                            cameraStartBuilder.build().startActivityForResultByCustomerClass(requireActivity(), 404, OnlinePicActivity::class.java)

                        }
                    }
                }
            }.show()

        }else{
            // This path offers no album in the camera and no import, so photos can only be taken
            // live.
            uploadImageParams.showAlbumInCamera = "0";
            uploadImageParams.showImportOnAlbum = "0";
            param["WaterMarkParams"] = uploadImageParams.buildWaterMarkParams()
            cameraStartBuilder.setExt(param)
            cameraStartBuilder.build().startActivityForResultByCustomerClass(
                requireActivity(),
                404,
                WaterMarkNewActivity::class.java
            )
        }
    }

    /**
     * Empties showList with the fragment. The add tile goes too, so a later initRecyclerView has
     * to add it again.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            showList.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets RESULT_OK, leaves the screen and starts MainActivity if the app is not running. Any
     * exception along the way is only logged.
     */
    fun goBack() {
        try {
            setFragmentResult(RESULT_OK, Intent())
            popBackStack()
            isWakeUpApp()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Leaves without setting a result; the back key and the top back icon both use it.
     */
    fun clickBack() {
        this.popBackStack()
        isWakeUpApp()
    }

    /** 判断APP是否活着，没活就唤醒一下 */
    private fun isWakeUpApp() {
        // Any isAppAlive value other than 1 starts MainActivity again after this screen closes.
        if (Util.isAppAlive(requireContext()) != 1) {
            val i = Intent(activity, MainActivity::class.java)
            startActivity(i)
        }

    }

    private fun showCalendarTimePicker(title: String) {
        //时间选择器
        val selectedDate = Calendar.getInstance()
        // The picker opens on the current date and time.
        val now = Date()
        selectedDate.time = now
        selectedDate[Calendar.HOUR_OF_DAY] = selectedDate[Calendar.HOUR_OF_DAY]
        selectedDate[Calendar.MINUTE] = selectedDate[Calendar.MINUTE]
        selectedDate[Calendar.SECOND] = selectedDate[Calendar.SECOND]
        val view = TimePickerHelper()
            .selectDay(requireContext(), selectedDate, title
            ) { date, v ->
                try {
                    // The full format is what gets stored and sent; the date-only format is what
                    // the row displays.
                    val fmt: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    val fmtTemp: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val data = fmt.format(date)
                    LogUtilsLib.d("AddSignOrderFragment", "选择的日期:$data")
                    val tempOneData = fmtTemp.format(date)
                    // A gap above 60 days, as counted by DateUtils.daysBetween against today,
                    // needs confirming in a dialog before it is kept; anything else is stored at
                    // once.
                    val between = DateUtils.daysBetween(data, DateUtils.getTodayDateTime())
                    if (between > 60) {
                        showTipDialog("你选择的签收日期距离当前日期已经超过60天了？确认选择无误吗？", tempOneData, data)
                    } else {
                        signOrderTime = data
                        tv_sign_time.text = tempOneData
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        view.show()
    }

    /**
     * Confirmation for far-off sign dates. Cancel drops the choice and leaves the previous time
     * unchanged; confirm stores both formats exactly as the picker would have.
     */
    private fun showTipDialog(msg: String, choseTime: String, choseTimeAllFormat: String) {
        showDialog = Dialog(requireContext(), com.calrato.wps.R.style.CustomDialog)
        val inflater = LayoutInflater.from(requireContext())
        val dialogContainer = inflater.inflate(R.layout.dialog_dispatch_car_layout, null)
        dialogContainer.findViewById<TextView>(R.id.tv_dialog_title).visibility=View.GONE
        dialogContainer.findViewById<TextView>(R.id.tv_dialog_content).text = msg
        dialogContainer.findViewById<TextView>(R.id.tv_not_now_dispatch_car).text =
            resources.getString(R.string.cancel)
        dialogContainer.findViewById<TextView>(R.id.now_dispatch_car).text =
            resources.getString(R.string.sure)
        dialogContainer.findViewById<TextView>(R.id.tv_not_now_dispatch_car).onClick {
            showDialog.dismiss()
        }
        dialogContainer.findViewById<TextView>(R.id.now_dispatch_car).onClick {
            signOrderTime = choseTimeAllFormat
            tv_sign_time.text = choseTime
            showDialog.dismiss()
        }
        val window: Window? = showDialog.window
        window?.setContentView(dialogContainer)
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        showDialog.setCanceledOnTouchOutside(false)
        showDialog.show()
    }

    /**
     * Shows the message from a -100 detail response. Its single button closes the dialog and
     * leaves the screen without a result.
     */
    private fun showSignResultTipDialog(msg: String) {
        showDialog = Dialog(requireContext(), com.calrato.wps.R.style.CustomDialog)
        val inflater = LayoutInflater.from(requireContext())
        val dialogContainer = inflater.inflate(R.layout.dialog_sign_order_tip_layout, null)
        dialogContainer.findViewById<TextView>(R.id.tv_tip_content).text = msg
        dialogContainer.findViewById<TextView>(R.id.tv_I_know).onClick {
            showDialog.dismiss()
            this@AddSignOrderFragment.popBackStack()
        }
        val window: Window? = showDialog.window
        window?.setContentView(dialogContainer)
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        showDialog.setCanceledOnTouchOutside(false)
        showDialog.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first back press is consumed and routed to clickBack. Repeat events from a held
        // key, and every other key, go to the base handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            this.clickBack()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
}
