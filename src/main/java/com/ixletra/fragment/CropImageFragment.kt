/*
 * Shows a captured or online image in a crop view and lets the user confirm the crop or retake the
 * photo. The ScEditFrom argument picks the mode. In mode 1 an online image is loaded and a box
 * passed in is applied. In mode 2 the camera image is uploaded to get a detected box, and the crop
 * mask stays hidden until it arrives. Image inputs come from CropIntent's static fields,
 * ScanViewModel does the loading and uploading, and the fragment observes its LiveData and passes
 * the crop result or a retake request to scanCallback.
 */
package com.ixletra.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.ixletra.activity.CropIntent
import com.ixletra.cropview.CropImageView
import com.ixletra.cropview.CropParam
import com.ixletra.showview.OnMultiClickListener

class CropImageFragment : TokenRefreshFragment(), View.OnClickListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    private var TAG = "CropImageFragment"
    private var cropWindow: CropImageView? = null
    private var btn_recapture: ImageView? = null
    private var btn_ok: ImageView? = null
    private var scanViewModel: ScanViewModel?=null
    /**
     * Set by the host; while it is null, crop results and retake taps are silently dropped.
     */
    var scanCallback: ScanCallback? = null//回调
    /**
     * Edit mode from the ScEditFrom argument. 1 edits an online image, and 2 (the default, also
     * used when the argument is absent) starts from the camera image. Any other value skips both
     * special paths.
     */
    private var ScEditFrom = 2


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name, "com.ixletra.fragment.CropImageFragment", container
        )
        val inflate = inflater.inflate(R.layout.ca_fragment_scan_cropimage, container, false)
        // A clickable root consumes touches, so they do not reach views stacked beneath this
        // fragment.
        inflate.isClickable = true
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.ixletra.fragment.CropImageFragment")
        return inflate
    }

    /**
     * Null until onViewCreated creates the ViewModel.
     */
    override fun getViewModel(): BaseViewModel? {
        return scanViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            try {
                ScEditFrom = it.getInt("ScEditFrom", 2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Scoped to this fragment, so each crop screen instance gets its own ScanViewModel.
        scanViewModel = ViewModelProvider(this).get(ScanViewModel::class.java)
        cropWindow = view.findViewById<CropImageView>(R.id.cropWindow)
        btn_recapture = view.findViewById<ImageView>(R.id.btn_recapture)
        btn_ok = view.findViewById<ImageView>(R.id.btn_ok)
        btn_recapture?.setOnClickListener(this)
        btn_ok?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                // With no crop window rect, nothing is uploaded and no result follows.
                val rectF = cropWindow?.getWindowRectF()
                if (rectF != null) {
                    //裁切图片
                    scanViewModel?.uploadFileByCameraImage(rectF, CropIntent.cameraImageBean)
                }
            }
        })
        // The crop upload's result goes straight to the host; the fragment does nothing else with
        // it.
        scanViewModel?.cropImage?.observe(viewLifecycleOwner, Observer {
            scanCallback?.resultScanInfo(it)
        })
        scanViewModel?.loadBitmapLD?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Each loaded bitmap reinitialises the crop view with factors 0.8 and 0.9. In mode
                // 1 the box carried in CropIntent.scanPointResult then replaces the default
                // window, while in mode 2 the box waits for the detection response.
                val cropParam = CropParam()
                cropParam.defWidthSC = 0.8F
                cropParam.defHeightSC = 0.9F
                cropWindow?.initialize(it, cropParam)
                if (1 == ScEditFrom) {
                    //说明是在线图片编辑
                    CropIntent.scanPointResult?.let { scanPointResult ->
                        //传过来的裁切框信息
                        cropWindow?.setTargetWindow(
                            scanPointResult.lxd, scanPointResult.lyd, scanPointResult.rxd,
                            scanPointResult.ryd
                        )
                    }
                }

            }
        })
        scanViewModel?.ImageSaveAndSCResponseLD?.observe(viewLifecycleOwner, Observer {
            // The mask is shown on every response, even a null one or one without a box, so the
            // mask hidden in setData always comes back. Only mode 2 applies the detected corners.
            cropWindow?.setShowCrop(true)//显示裁切蒙版
            if (it != null && it.existTargetRect) {
                if (2 == ScEditFrom) {
                    cropWindow?.setTargetWindow(it.lxd, it.lyd, it.rxd, it.ryd)
                }
            }

        })
        // Runs after the observers are attached, so the loads it starts feed the handlers above.
        setData()
    }

    /**
     * 设置数据
     */
    fun setData() {
        // Loading starts in every mode; the checks below only choose the retake icon and whether a
        // box is requested.
        scanViewModel?.loadBitmap(CropIntent.cameraImageBean, CropIntent.onlineBean)
        if (1 == ScEditFrom) {
            //说明是在线图片编辑
            scanViewModel?.onlineBean = CropIntent.onlineBean
            btn_recapture?.setImageResource(R.drawable.ca_icon_crop_back)
        }else{
            btn_recapture?.setImageResource(R.drawable.ca_icon_resetphoto)
        }
        if (2 == ScEditFrom) {
            // Mode 2 clears any online bean left in the ViewModel. If a camera image exists, it
            // requests that image's box and hides the mask until ImageSaveAndSCResponseLD answers.
            scanViewModel?.resetOnlineBean()
            if (CropIntent.cameraImageBean != null) {
                CropIntent.cameraImageBean?.let { scanViewModel?.uploadAndgetBox(it) }
                cropWindow?.setShowCrop(false)
            }
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
           // Only request code 404 with RESULT_OK and a call_back_watermark extra is handled. The
           // whole intent is passed up as the activity result and the activity closes.
           if (requestCode==404 && resultCode==Activity.RESULT_OK){
               val callBackWatermark = data?.getSerializableExtra("call_back_watermark")
               if (callBackWatermark!=null){
                   activity?.setResult(Activity.RESULT_OK, data)
                   activity?.finish()
               }
           }
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // Only the retake button is routed here; the OK button has its own listener.
        if (v == btn_recapture) {
            scanCallback?.restartCamera()//重新拍照
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun getDialog_TIME_OUT_Show(): Long {
        return 0
    }

    /**
     * Each lifecycle override wraps the framework call with the tracing session hooks and keeps
     * the super call in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.ixletra.fragment.CropImageFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.ixletra.fragment.CropImageFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
            .fragmentSessionStarted(javaClass.name, "com.ixletra.fragment.CropImageFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.ixletra.fragment.CropImageFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
