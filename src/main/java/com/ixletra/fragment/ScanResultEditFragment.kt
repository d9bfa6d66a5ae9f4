/*
 * Shows the image held in CropIntent with an overlay of labeled points that the user can edit,
 * count, reset and save. onViewCreated reads the arguments, wires the views and observes three
 * LiveData streams from ScanEditViewModel, then calls loadImage. Once the image reports where it
 * is drawn, the overlay is resized to match and the view model converts points for that size.
 * Label edits on the overlay go to the view model, which updates the count text. Saving sends the
 * overlay's points and size to the view model, and a true result calls the host's EditCallback.
 */
package com.ixletra.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.watermark.WaterMarkStart
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.OnlinePicActivity
import com.calrato.wps.application.watermark.online.ai.AIBean
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.ixletra.activity.CropIntent
import com.ixletra.showview.ZoomLayout
import com.ixletra.showview.target.Overlay
import com.ixletra.showview.target.ShowImageView
import com.ixletra.showview.target.sctype.ShowPoint
import com.xuexiang.xutil.display.DensityUtils

import java.util.ArrayList

/**
 * 图片标注
 */
class ScanResultEditFragment : TokenRefreshFragment(), View.OnClickListener {
    private var scanViewModel: ScanEditViewModel? = null
    private var dip2px_Mark = 0
    private var iv_image: ShowImageView? = null
    private var ol_mark: Overlay? = null
    private var tv_back: ImageView? = null
    private var camerax_album_list:ImageView? =null
    private var tv_edit_reset: ImageView? = null
    private var tv_save: ImageView? = null
    private var zoomlayout: ZoomLayout? = null
    var aibean: AIBean? = null
    private var tv_title_type:TextView? =null
    private var tv_titlecount:TextView? =null

    private var isSelectModel = false
    private var selectMaxCount = -1
    /**
     * Starts at -1, but becomes 0 when arguments exist and lack the "ScEditFrom" key.
     */
    private var ScEditFrom = -1
    var editCallback:EditCallback? =null
    var OCRType: OCRTypeBean?=null


    /**
     * The host sets editCallback; while it is null, save success and back taps have no effect.
     */
    interface EditCallback{
        fun saveSuccess()
        fun backPage()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ca_fragment_scan_resultedit, container, false)
        // A clickable root consumes touches, so taps do not fall through to views beneath the
        // fragment.
        view.isClickable = true
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scanViewModel = ViewModelProvider(this).get(
            ScanEditViewModel::class.java
        )



        if(arguments!=null)
        {
            // Any failure reading the arguments is only printed, and the defaults above stay in
            // place.
            try {
                isSelectModel  =  requireArguments().getBoolean("isSelectModel",false)
                selectMaxCount =  requireArguments().getInt("selectMaxCount",-1)
                ScEditFrom = requireArguments().getInt("ScEditFrom",0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        dip2px_Mark = DensityUtils.dip2px(requireContext(), 28f)
        camerax_album_list  = view.findViewById(R.id.camerax_album_list)
        tv_back = view.findViewById(R.id.tv_back)
        tv_edit_reset = view.findViewById(R.id.tv_edit_reset)
        tv_save = view.findViewById(R.id.tv_save)
        tv_title_type = view.findViewById(R.id.tv_title_type)
        tv_titlecount = view.findViewById(R.id.tv_titlecount)
        zoomlayout = view.findViewById(R.id.zoomlayout)
        iv_image = view.findViewById(R.id.iv_image)
        ol_mark = view.findViewById(R.id.ol_mark)
        tv_edit_reset?.setOnClickListener(this)
        tv_save?.setOnClickListener(this)
        tv_back?.setOnClickListener(this)
        tv_titlecount?.setOnClickListener(this)
        camerax_album_list?.setOnClickListener(this)
        ol_mark?.zoomLayout = zoomlayout
        ol_mark?.setLabelCallBack(object : Overlay.LabelCallBack {
               // Only the init flag is used: it switches double-tap interception on the zoom
               // layout; isModel is ignored.
               override fun labelModelChange(init: Boolean, isModel: Boolean) {
                   zoomlayout?.interceptDoubleClick(init)
               }
               override fun labelChange(dataList: ArrayList<ShowPoint>?) {
                   // The view model answers through editShowPointListLD, which refreshes the count
                   // text below.
                   scanViewModel?.editShowPointList(dataList)
               }
           })


        QMUIStatusBarHelper.setStatusBarLightMode(requireActivity())
        tv_titlecount?.text = "0"
        // Each emission redraws the points, and an empty count is shown as "0".
        scanViewModel?.PointListLD?.observe(
            viewLifecycleOwner
        ) { showScanResultPoint ->
            ol_mark?.drawRects(showScanResultPoint.list, Overlay.Type_Point)
            if (TextUtils.isEmpty(showScanResultPoint.count))
                showScanResultPoint.count = "0"
            tv_titlecount?.text = showScanResultPoint.count

        }
        // saveSuccess runs only when the save result is true; false results are ignored.
        scanViewModel?.saveEditShowPointListLD?.observe(viewLifecycleOwner)  {
            if(it)
            {
                editCallback?.saveSuccess()
            }
        }
        scanViewModel?.editShowPointListLD?.observe(viewLifecycleOwner) {
            tv_titlecount?.text = it.toString()
        }
        loadImage()
    }

    /**
     * Resets zoom and centering, then loads the image again, which re-measures the overlay and
     * reconverts the points.
     */
    fun reloadPage(){
        zoomlayout?.resetScaleCenter()

        loadImage()
    }
    override fun getViewModel(): BaseViewModel? {
        return scanViewModel
    }

    fun loadImage(){
        // If CropIntent.onlineBean is null, no image is loaded and the overlay keeps its current
        // size.
        var onlineBean = CropIntent.onlineBean
        onlineBean?.let { it ->
            iv_image?.loadImage(requireContext(), it._local_originFilePath, object : ShowImageView.LoadFinish {
                    override fun callfinish(path: String, imageDisplayRect: Rect) {
                        // Fit the overlay to the area where the image is displayed
                        val params = ol_mark?.layoutParams as ConstraintLayout.LayoutParams
                        params.topMargin = imageDisplayRect.top
                        params.marginStart = imageDisplayRect.left
                        // For example, a display rect of left 0, top 120, right 1080, bottom 930
                        // gives a 1080 by 810 overlay with a 120 top margin.
                        params.width = imageDisplayRect.right - imageDisplayRect.left
                        params.height = imageDisplayRect.bottom - imageDisplayRect.top
                        ol_mark?.layoutParams = params
                        if(CropIntent.scanPointResult!=null){
                            // The scan area is computed for the overlay's new pixel size, so it
                            // lines up with the drawn image.
                            val rect = CropIntent.scanPointResult!!.getTargetRect(params.width,params.height)
                            ol_mark?.setWidth(params.width,params.height)
                            ol_mark?.setScanAreaPaint(rect)
                            ol_mark?.setCanLabelPaint(true,100, 28f)

                            ol_mark?.let{
                                // After labeling is enabled, double-tap interception follows the
                                // overlay's label switch.
                                zoomlayout?.interceptDoubleClick(it.getCanLabelSwitch())
                            }
                        }
                        // Runs whether or not a scan result exists; the converted points arrive
                        // through PointListLD.
                        scanViewModel?.convertPointList(params.width,params.height)
                    }


                    override fun loadReady(path: String) {
                    }

                    override fun loadError(path: String) {
                    }
                })
        }
    }

    /**
     * Views are matched by reference against the stored fields.
     */
    override fun onClick(view: View) {
        if (view === tv_edit_reset) {
            ol_mark?.clearAllLabelPoint()
        } else if (view === tv_save) {
            val onlineBean = CropIntent.onlineBean
            onlineBean?.let { onlineBean ->
                scanViewModel?.saveEditShowPointList(onlineBean.uuid, ol_mark?.getAutoPoint(), ol_mark!!.width,ol_mark!!.height)
            }

        } else if (view === tv_back) {
            editCallback?.backPage()
        } else if (view === tv_titlecount) {
            // Tapping the count resets zoom and centering.
            zoomlayout?.resetScaleCenter()
        }
        else if (view === camerax_album_list) {
            try {
                // Opens OnlinePicActivity for a single pick with request code 404; any exception
                // is silently dropped.
                WaterMarkStart.WaterMarkStartBuilder()
                    .isSelectModel(false)
                    .setSelectMaxCount(1)
                    .build()
                    .startActivityForResultByCustomerClass(activity as Context, 404, OnlinePicActivity::class.java)
            } catch (e: Exception) {
            }
        }
    }

}
