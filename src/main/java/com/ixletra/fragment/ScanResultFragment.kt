/*
 * Shows the result of a scan and lets the user label it, edit it, share it or return it to the
 * host activity. loadImage puts the original image held in the static CropIntent.onlineBean into
 * iv_image, sizes the Overlay to the rect where the image is drawn, and then asks ScanViewModel to
 * convert points and fetch tags. LiveData observers feed results back: point lists are drawn on
 * the overlay and set the counts, the tag list rebuilds a row of selectable chips, and a finished
 * upload is put into the activity result before the activity finishes. State is shared through the
 * static CropIntent fields, which loadImage, the upload observer and updateLastSelect all read,
 * and through list and lastSelectPosition, which tie the highlighted chip to the tag sent to the
 * view model. onViewCreated must bind views and run initShareContent before the observers and the
 * first loadImage, because those write into views it looks up.
 */
package com.ixletra.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.calrato.wps.R
import com.calrato.wps.application.android_and_js_interface.Utils
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.utils.ShareOtherApp
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.ai.AIBean
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.ixletra.activity.CropImageActivity
import com.ixletra.activity.CropIntent
import com.ixletra.bean.AllTagResponse
import com.ixletra.bean.ScanInfo
import com.ixletra.bean.TagBean
import com.ixletra.showview.ZoomLayout
import com.ixletra.showview.target.Overlay
import com.ixletra.showview.target.ShowImageView
import com.ixletra.showview.target.sctype.ShowPoint
import com.ixletra.utils.ImageShareUtils
import com.xuexiang.xutil.display.DensityUtils

import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Implements View.OnClickListener itself, so every view registered in onViewCreated is handled by
 * the single when in onClick, matched by object identity.
 */
class ScanResultFragment : TokenRefreshFragment(), View.OnClickListener {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Log tag; only onSaveInstanceState writes with it.
     */
    val TAG = "ScanResultFragment"

    private var iv_image: ShowImageView? = null
    private var tv_resetcamera: ImageView? = null// 保存
    private var iv_editpic: ImageView? = null// 编辑图片
    private var camerax_album_list: ImageView? = null// 只展示到相册
    private var tv_titlecount: TextView? = null // 头部总数
    private var tv_pinglei_count_value: TextView? = null // 点选底部
    private var tv_dingshun: TextView? = null // 点选类型是否叠加
    private var tv_class_dingsun: TextView? = null // 点顺-总数
    private var tv_count: TextView? = null
    private var tv_class: TextView? = null

    private var fl_scresultEdit: FrameLayout? = null
    private var share_content: ConstraintLayout? = null// 下载水印
    private var iv_share: ImageView? = null// 分享水印
    private var iv_download: ImageView? = null// 下载水印

    private var tv_time: TextView? = null// 分享-标签-时间
    private var tv_location: TextView? = null// 分享-定位信息
    /**
     * Flipped by tv_dingshun in onClick. It sets whether tv_class_dingsun is shown, and it is sent
     * with the selected tag on every updateLastSelect.
     */
    private var isDingSun = false//点击顺时序号是否叠加
    /**
     * Set in onViewCreated to 28dp converted to pixels; openFolder slides cl_top down by its
     * height minus this value, so a strip of this height stays in view.
     */
    private var dip2px_Mark = 0//底部弹窗上下滑动距离
    private var cl_top: ConstraintLayout? = null//底部弹窗

    private var rv_pinglie_class: QMUIFloatLayout? = null

    private var iv_showcontent: ImageView? = null
    private var view_line: View? = null
    private var tv_title_type: TextView? = null
    private var tv_writedetail: ImageView? = null
    private var zoomlayout: ZoomLayout? = null

    // viewmodel
    private var scanViewModel: ScanViewModel? = null
    /**
     * Created lazily on the first edit and then reused; later opens call reloadPage on the same
     * instance instead of building a new one.
     */
    var scanResultEditFragment: ScanResultEditFragment? = null
    private var sceneCode: String? = null
    private var sceneName: String? = null
    private var OCRType: OCRTypeBean? = null
    private var aibean: AIBean? = null
    private var isSelectModel = false // 是否是选择模式
    private var selectMaxCount = -1 // 选择模式-限制总数
    /**
     * The default here is -1, but onViewCreated stores 0 when the argument is missing; only the
     * value 1 changes behaviour, in the button setup and in the tv_writedetail branch of onClick.
     */
    private var ScEditFrom = -1 // 0-普通扫描页; 1-选择模式点击预览
    private var scanInfo: ScanInfo? = null
    /**
     * Starts as a fresh instance, so isScanCamera can be read even when no WaterMarkParams
     * argument was passed. isScanCamera == 1 hides sharing and makes tv_resetcamera upload the
     * result instead of just finishing.
     */
    private var waterMarkParams: WaterMarkParams = WaterMarkParams()

    /**
     * Overlay drawn over the image; loadImage moves and resizes it to the image's display rect
     * each time an image finishes loading.
     */
    private var ol_mark: Overlay? = null

    fun getSceneCode(): String? {
        return sceneCode
    }

    fun setSceneCode(sceneCode: String?) {
        this.sceneCode = sceneCode
    }

    fun getSceneName(): String? {
        return sceneName
    }

    fun setSceneName(sceneName: String?) {
        this.sceneName = sceneName
    }

    fun getOCRType(): OCRTypeBean? {
        return OCRType
    }

    fun setOCRType(OCRType: OCRTypeBean?) {
        this.OCRType = OCRType
    }

    fun getAibean(): AIBean? {
        return aibean
    }

    fun setAibean(aibean: AIBean?) {
        this.aibean = aibean
    }


    /**
     * Only inflates the layout; all view lookup and wiring happen in onViewCreated. The
     * instrumentation begin and end calls bracket the inflate.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name,
            "com.ixletra.fragment.ScanResultFragment",
            container
        )
        var inflate = inflater.inflate(R.layout.ca_fragment_scan_result, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            javaClass.name,
            "com.ixletra.fragment.ScanResultFragment"
        )
        return inflate;
    }

    /**
     * The framework does not deliver onNewIntent to fragments, so this runs only when some caller
     * invokes it. It reloads from the current CropIntent state.
     */
    fun onNewIntent(intent: Intent?) {
        loadImage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment's ViewModelStore, so the view model lives across configuration
        // changes but not past removal of the fragment.
        scanViewModel = ViewModelProvider(this).get(ScanViewModel::class.java)


        arguments?.let {
            // A single try covers every argument read, so a failing cast such as ocrType skips the
            // reads after it and leaves those fields at their defaults.
            try {
                isSelectModel = it.getBoolean("isSelectModel", false)
                selectMaxCount = it.getInt("selectMaxCount", -1)
                // Falls back to 0 here, not the field's initial -1.
                ScEditFrom = it.getInt("ScEditFrom", 0)
                scanInfo = it.getParcelable("ScanInfo")
                setSceneCode(getArguments()?.getString("sceneCode"))
                setSceneName(getArguments()?.getString("sceneName"))
                var serializable = getArguments()?.getSerializable("ocrType")
                if (null != serializable) {
                    setOCRType(serializable as OCRTypeBean?)
                }
                var serializable_Mark =
                    it.getSerializable("WaterMarkParams")
                if (null != serializable_Mark) {
                    waterMarkParams = serializable_Mark as WaterMarkParams
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        dip2px_Mark = DensityUtils.dip2px(requireContext(), 28f)

        fl_scresultEdit = view.findViewById(R.id.fl_scresultEdit)
        camerax_album_list = view.findViewById(R.id.camerax_album_list)
        iv_editpic = view.findViewById(R.id.iv_editpic)
        view_line = view.findViewById(R.id.view_line)
        tv_title_type = view.findViewById(R.id.tv_title_type)
        iv_showcontent = view.findViewById(R.id.iv_showcontent)
        tv_writedetail = view.findViewById(R.id.tv_writedetail)

        tv_resetcamera = view.findViewById(R.id.tv_resetcamera)
        tv_titlecount = view.findViewById(R.id.tv_titlecount)
        tv_pinglei_count_value = view.findViewById(R.id.tv_pinglei_count_value)
        cl_top = view.findViewById(R.id.cl_top)
        share_content = view.findViewById(R.id.share_content)
        zoomlayout = view.findViewById(R.id.zoomlayout)

        tv_dingshun = view.findViewById(R.id.tv_dingshun)
        iv_image = view.findViewById(R.id.iv_image)
        iv_share = view.findViewById(R.id.iv_share)
        iv_download = view.findViewById(R.id.iv_download)

        rv_pinglie_class = view.findViewById(R.id.rv_pinglie_class)
        ol_mark = view.findViewById(R.id.ol_mark)

        // The divider stays hidden until openFolder's slide has finished.
        view_line?.setVisibility(View.GONE)
        camerax_album_list?.setOnClickListener(this)
        tv_writedetail?.setOnClickListener(this)
        tv_resetcamera?.setOnClickListener(this)
        iv_showcontent?.setOnClickListener(this)
        tv_dingshun?.setOnClickListener(this)
        iv_download?.setOnClickListener(this)
        iv_share?.setOnClickListener(this)
        iv_editpic?.setOnClickListener(this)

        ol_mark?.let {
            it.zoomLayout = zoomlayout
        }
        ol_mark?.let {
            // labelChange does nothing. labelModelChange passes the overlay's edit flag straight
            // to ZoomLayout.interceptDoubleClick.
            it.setLabelCallBack(object : Overlay.LabelCallBack {
                override fun labelChange(canLabels: ArrayList<ShowPoint>?) {
                }

                override fun labelModelChange(
                    isEdit: Boolean,
                    canMoveOut: Boolean
                ) {
                    zoomlayout?.let {
                        it.interceptDoubleClick(isEdit)
                    }
                }
            })
        }

        // Acts on the whole host activity's status bar, not just this fragment's area.
        QMUIStatusBarHelper.setStatusBarLightMode(requireActivity())

        // Must run before updateCount("0") below, because it is what binds tv_count, tv_class and
        // tv_class_dingsun.
        initShareContent(view)


        scanViewModel?.let {
            // Observed with viewLifecycleOwner, so the observer goes away with the view. Each
            // non-null response rebuilds the whole chip row.
            it.TopAllTagLD?.observe(this.viewLifecycleOwner, Observer {
                it?.let { allTagResponse ->
                    rv_pinglie_class?.let { float_layout ->
                        addFlowTypeV2(float_layout, allTagResponse)
                    }
                }
            })
        }

        // Shows 0 in all three count views until the first point list arrives.
        updateCount("0")
        scanViewModel?.let {
            // Each emission replaces the overlay's point marks. A null or empty count is rewritten
            // to "0" on the emitted object itself before it is shown.
            it.PointListLD?.observe(this.viewLifecycleOwner, Observer {
                ol_mark?.let { old ->
                    old.drawRects(it.list, Overlay.Type_Point)
                }

                if (TextUtils.isEmpty(it.count)) {
                    it.count = "0"
                }
                updateCount(it.count)

            })
        }

        scanViewModel?.let {
            // The new result is stored in the static CropIntent.scanPointResult before the reload,
            // because loadImage's layout callback reads it from there to place the scan area.
            it.scanPointResultLD?.observe(this.viewLifecycleOwner, Observer {
                CropIntent.scanPointResult = it
                loadImage()
            })
        }

        // Runs once an upload completes. It fills the returned object with watermark ids, the
        // shown count, a fixed unit and the selected tag, returns it as the activity result under
        // call_back_aicount, and finishes the activity.
        scanViewModel?.uploadImage?.observe(this.viewLifecycleOwner, Observer {
            try {
                // A null emission is ignored and nothing is returned.
                it ?: return@Observer
                CropIntent.onlineBean?.let { onlineBean ->
                    it.watermarkFileUrl = onlineBean.watermarkUrl    // 水印路径
                    it.watermarkFileId = onlineBean.fileId   // 水印 id
                    it.watermarkImageId = onlineBean.uuid
                }
                // The count is copied from tv_titlecount's text, so it is whatever updateCount
                // last wrote, "0" by default.
                tv_titlecount?.let { tvCount ->
                    it.pipiCount = tvCount.getText().toString()  // 数量
                }
                it.pipiUnit = "根"  // 单位
                // The pipe type fields are set only when a chip has been selected;
                // lastSelectPosition stays -1 until selectItem succeeds.
                if (null != list && list.size > 0) {
                    if (lastSelectPosition >= 0) {
                        val tagBean: TagBean = list.get(lastSelectPosition)
                        it.pipeType = tagBean.tagDetailNo   // 单位绑定的管径的type
                        it.pipeTypeName = tagBean.tagDetailName   // 单位绑定的管径的名称
                    }
                }

                activity?.setResult(Activity.RESULT_OK,
                    Intent().putExtra("call_back_aicount", it as Serializable));
                activity?.finish()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })


        // First load. Later reloads come from scanPointResultLD and onNewIntent.
        loadImage()

        // Value 1 swaps the reset button for the album button; any other value, including the
        // default 0, shows the reset button.
        if (1 == ScEditFrom) {
            tv_resetcamera?.visibility = View.GONE
            camerax_album_list?.visibility = View.VISIBLE
        } else {
            tv_resetcamera?.visibility = View.VISIBLE
            camerax_album_list?.visibility = View.GONE
        }

        // With isScanCamera == 1, tv_resetcamera uploads the result through onClick, so it gets
        // the "ok" icon and sharing is hidden.
        if (waterMarkParams.isScanCamera == 1) {
            iv_share?.visibility = View.GONE
            tv_resetcamera?.setImageResource(R.drawable.ca_icon_resetbackcamera_ok)
        } else {
            iv_share?.visibility = View.VISIBLE
            tv_resetcamera?.setImageResource(R.drawable.ca_icon_resetbackcamera)
        }
    }

    /**
     * Writes the same text to the share card, the title and the bottom panel; any of the three may
     * be null and is skipped.
     */
    private fun updateCount(tempCount: String?) {
        tv_count?.let {
            it.text = tempCount
        }
        tv_titlecount?.let {
            it.text = tempCount
        }
        tv_pinglei_count_value?.let {
            it.text = tempCount
        }
    }


    /**
     * Clears the scan area and all labels first, so marks from an earlier image are not left on
     * screen. If CropIntent.onlineBean is null, nothing else happens, not even the view model
     * requests.
     */
    private fun loadImage() {
        ol_mark?.let {
            it.setScanAreaPaint(null)
        }
        ol_mark?.let {
            it.clearAllLabelPoint()
        }

        var bitmapStr: String? = null
        CropIntent.onlineBean?.let {
            bitmapStr = it._local_originFilePath
            iv_image?.loadImage(
                requireContext(),
                bitmapStr,
                object : ShowImageView.LoadFinish {
                    override fun loadError(path: String?) {}
                    override fun loadReady(path: String?) {}
                    // imageDisplayRect is where the bitmap is drawn inside iv_image, and the
                    // overlay is placed exactly over it. For example, rect (left 0, top 120, right
                    // 1080, bottom 930) gives topMargin 120, start margin 0, width 1080 and height
                    // 810.
                    override fun callfinish(path: String?, imageDisplayRect: Rect) {
                        val layoutParams = ol_mark?.getLayoutParams() as ConstraintLayout.LayoutParams
                        // 还原大小位置
                        layoutParams.topMargin = imageDisplayRect.top
                        layoutParams.setMarginStart(imageDisplayRect.left)
                        layoutParams.width = imageDisplayRect.right - imageDisplayRect.left
                        layoutParams.height = imageDisplayRect.bottom - imageDisplayRect.top

                        ol_mark?.let {
                            it.layoutParams = layoutParams
                        }

                        // The scan area is asked for at the overlay's new width and height, so
                        // this has to come after the layout params are computed.
                        CropIntent.scanPointResult?.let { scanPointResult ->
                            val areaRect =
                                scanPointResult.getTargetRect(
                                    layoutParams.width,
                                    layoutParams.height
                                )
                            ol_mark?.let {
                                it.setScanAreaPaint(areaRect)
                            }

                            ol_mark?.let {
                                it.setCanLabelPaint(
                                    false, 100, 28f
                                )
                            }
                            // canLabelSwitch is read after setCanLabelPaint, so double-click
                            // interception follows the overlay's current labelling state.
                            ol_mark?.let {
                                zoomlayout?.let { zoom ->
                                    zoom.interceptDoubleClick(it.canLabelSwitch)
                                }
                            }

                        }

                        // Both view model calls run only after the image has laid out.
                        // convertPointList gets the overlay size, and its result returns through
                        // PointListLD to be drawn; getAllTAG's result returns through TopAllTagLD
                        // to build the chips.
                        scanViewModel?.convertPointList(
                            layoutParams.width,
                            layoutParams.height
                        )

                        scanViewModel?.getAllTAG()

                    }
                }
            )
        }
    }

    /**
     * Index of the highlighted chip, or -1 for none. list keeps the chips' order, because each
     * chip stores its own index as its tag.
     */
    var lastSelectPosition: Int = -1
    var list: ArrayList<TagBean> = arrayListOf()

    /**
     * Clears and refills list before adding the chips, so chip indices match list positions.
     * lastSelectPosition is not reset here, so selectItem greys whichever new child sits at the
     * old index before it highlights getSelectIndex().
     */
    private fun addFlowTypeV2(
        float_layout: QMUIFloatLayout,
        allTagResponse: AllTagResponse
    ) {
        float_layout.setChildHorizontalSpacing(QMUIDisplayHelper.dp2px(getContext(), 10))
        float_layout.setChildVerticalSpacing(QMUIDisplayHelper.dp2px(getContext(), 6))
        list.clear()
        list.addAll(allTagResponse.detailList)
        float_layout.removeAllViews()
        for (i in 0 until list.size) {
            val tagBean = list.get(i)
            addItemToFloatLayout(float_layout, tagBean, i)
        }

        selectItem(float_layout, allTagResponse.getSelectIndex())
    }

    /**
     * A negative index changes nothing. For example, with four chips and lastSelectPosition 1,
     * selecting 3 greys chip 1, highlights chip 3, stores 3 and re-sends the tag. Selecting the
     * already-selected index re-sends too. A missing child or a child that is not a TextView is
     * caught and logged.
     */
    private fun selectItem(
        float_layout: QMUIFloatLayout,
        select: Int
    ) {
        if (select < 0) {
            return
        }
        try {
            if (lastSelectPosition >= 0) {
                setSelectTextView(float_layout.getChildAt(lastSelectPosition) as TextView, false)
            }
            setSelectTextView(float_layout.getChildAt(select) as TextView, true)
            this.lastSelectPosition = select
            updateLastSelect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the selected tag name in the title and on the share card, then reports the tag and the
     * current isDingSun for the current image's uuid. Nothing is reported when
     * CropIntent.onlineBean is null. onClick also calls this after toggling isDingSun, so the flag
     * change reaches the view model with the same tag.
     */
    private fun updateLastSelect() {
        try {
            if (null != list && list.size > 0) {
                val tagBean: TagBean = list.get(lastSelectPosition)
                tv_title_type?.let {
                    it.setText(tagBean.tagDetailName)
                }
                tv_class?.setText(tagBean.tagDetailName)
                tv_class?.visibility = View.VISIBLE


                CropIntent.onlineBean?.let {
                    scanViewModel?.updateScanResultTag(
                        it.uuid,
                        CropIntent.senceNo,
                        tagBean,
                        isDingSun
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Padding is 3dp on top and bottom and 12dp (3 × 4) on the sides. The index stored as the view
     * tag is read back on click, so each chip selects itself by position.
     */
    private fun addItemToFloatLayout(
        floatLayout: QMUIFloatLayout,
        tagBean: TagBean, index: Int
    ) {
        val textView = TextView(getContext())
        val padding: Int = QMUIDisplayHelper.dp2px(getContext(), 3)
        textView.setPadding(padding * 4, padding, padding * 4, padding)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setSelectTextView(textView, false)
        textView.setText(tagBean.tagDetailName)
        textView.setGravity(Gravity.LEFT)
        textView.setSingleLine()
        textView.setTag(index)

        textView.setOnClickListener {
            val indexPos: Int = textView.getTag() as Int
            selectItem(floatLayout, indexPos)
        }
        textView.setEllipsize(TextUtils.TruncateAt.END)
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
        floatLayout?.addView(textView, ViewGroup.LayoutParams(-2, -2))
    }

    /**
     * Shared styling for the tag chips and the tv_dingshun toggle: the checked colour and
     * background when selected, the unchecked ones otherwise.
     */
    private fun setSelectTextView(tv: TextView?, isSelelct: Boolean) {
        if (isSelelct) {
            tv?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color367EF5F))
            tv?.setBackgroundResource(R.drawable.ca_shape_filter_button_checked)
        } else {
            tv?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBABFC9))
            tv?.setBackgroundResource(R.drawable.ca_shape_filter_button_unchecked)
        }

    }

    /**
     * Composes the displayed bitmap, the overlay and the share card through ImageShareUtils. When
     * isShare is false that call is the whole work and its returned path is ignored. When it is
     * true, the returned path is offered to other apps as a single image/jpg file, but only if
     * that file exists.
     */
    private fun shareToApp(isShare: Boolean) {
        try {
            var bitmapV2 = iv_image?.bitmapV2
            var share = ImageShareUtils.downloadPictureByViewBg2(
                requireContext(),
                bitmapV2,
                ol_mark,
                share_content,
                isShare
            )
            if (isShare) {
                if (!TextUtils.isEmpty(share)) {
                    var file = File(share)
                    if (file.exists()) {
                        var shareImages = ArrayList<File>()
                        shareImages.add(file)
                        ShareOtherApp.originalShareFile(
                            requireContext(),
                            "分享到",
                            shareImages,
                            "image/jpg"
                        )
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            javaClass.name,
            "com.ixletra.fragment.ScanResultFragment"
        )
        super.onResume()
        // The root view is made focusable in touch mode and given focus, so the key listener below
        // receives key events.
        getView()?.let {
            it.setFocusableInTouchMode(true)
        }
        getView()?.let {
            it.requestFocus()
        }
        // Back pressed while the edit container is visible closes it and consumes the event. Any
        // other key, or back while the container is hidden, returns false so normal handling goes
        // on.
        view?.setOnKeyListener { _, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                if (fl_scresultEdit!!.visibility == View.VISIBLE) {
                    popScresultEdit(false)
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
        NBSFragmentSession.fragmentSessionResumeEnd(
            javaClass.name,
            "com.ixletra.fragment.ScanResultFragment"
        )
    }

    // 重新获取扫描结果
    fun popScresultEdit(isUpdate: Boolean = false) {
        // Re-requests the scan result for the current image, so changes saved in the edit fragment
        // come back through the observers. It then hides the container and pops the child back
        // stack at once. Both the save callback and the back callback end here.
        CropIntent.onlineBean?.let {
            scanViewModel?.getImageScanResultByUUID(it.uuid)
        }
        fl_scresultEdit?.visibility = View.GONE
        getChildFragmentManager().popBackStackImmediate()
    }

    /**
     * Callbacks are attached only when the edit fragment is first created; a reused instance just
     * reloads. The container is made visible before the fragment is added into it.
     */
    private fun showScanResultEditFragment() {
        if (scanResultEditFragment == null) {
            scanResultEditFragment = ScanResultEditFragment()
            scanResultEditFragment?.editCallback = object : ScanResultEditFragment.EditCallback {
                override fun saveSuccess() {
                    popScresultEdit(true)
                }

                override fun backPage() {
                    popScresultEdit(false)
                }

            }
        } else {
            scanResultEditFragment?.reloadPage()
        }

        fl_scresultEdit?.visibility = View.VISIBLE
        addFragment(R.id.fl_scresultEdit, scanResultEditFragment!!)
    }

    /**
     * Saves no state of its own; the fragment is rebuilt from arguments and the static CropIntent
     * fields.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.d(TAG, "onSaveInstanceState");
    }

    /**
     * A click on any view not listed matches no branch and does nothing. The instrumentation enter
     * and exit calls bracket every branch.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v) {
            iv_editpic -> {
                showScanResultEditFragment()
            }

            tv_writedetail -> {
                // The crop screen is started from the activity, so its result goes to the
                // activity's onActivityResult, not to this fragment.
                if (1 == ScEditFrom) {
                    val intent = Intent(requireActivity(), CropImageActivity::class.java)
                    intent.putExtra("ScEditFrom", 1)
                    intent.putExtra("ScanInfo", scanInfo as Parcelable?)
                    activity?.startActivityForResult(intent, 513)
                } else {
                    activity?.finish()
                }
            }

            tv_resetcamera -> {
                // Upload path: the activity is finished later, by the uploadImage observer.
                // Otherwise the activity finishes right away with RESULT_OK and an empty intent.
                if (waterMarkParams.isScanCamera == 1) {
                    iv_image?.let {
                        scanViewModel?.uploadScanResult(
                            requireContext(),
                            it,
                            ol_mark!!,
                            share_content!!
                        )
                    }
                } else {
                    activity?.setResult(Activity.RESULT_OK, Intent());
                    activity?.finish()
                }
            }

            iv_showcontent -> {
                dealFilter()
            }

            // Toggles the mode, restyles the toggle like a chip, shows or hides tv_class_dingsun,
            // and re-sends the selected tag with the new flag.
            tv_dingshun -> {
                isDingSun = !isDingSun
                val selState = isDingSun
                tv_dingshun?.let {
                    setSelectTextView(it, selState)
                    if (selState) {
                        tv_class_dingsun?.visibility = View.VISIBLE
                    } else {
                        tv_class_dingsun?.visibility = View.GONE
                    }

                    updateLastSelect()
                }
            }

            iv_download -> {// 下载
                shareToApp(false)
            }

            iv_share -> {// 分享
                shareToApp(true)
            }

            camerax_album_list -> {// 只展示到相册
                activity?.setResult(Activity.RESULT_OK, Intent());
                activity?.finish()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Binds the share-card views; tv_class_dingsun starts hidden. If address is empty, a fixed "no
     * location" text is shown. time is read as epoch milliseconds and formatted as yyyy-MM-dd in
     * the device's default time zone. Nothing is filled in when CropIntent.cameraImageBean is
     * null.
     */
    private fun initShareContent(view: View) {
        tv_class = view.findViewById(R.id.tv_class)
        tv_class_dingsun = view.findViewById(R.id.tv_class_dingsun)
        tv_class_dingsun?.visibility = View.GONE
        tv_count = view.findViewById(R.id.tv_count)
        tv_time = view.findViewById(R.id.tv_time)
        tv_location = view.findViewById(R.id.tv_location)
        try {
            CropIntent.cameraImageBean?.let {
                if (!TextUtils.isEmpty(it.address)) {
                    tv_location?.setText(it.address)
                } else {
                    tv_location?.setText("暂无定位")
                }
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                val time: String = simpleDateFormat.format(Date(it.time))
                tv_time?.setText(time)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True once openFolder has started sliding cl_top down. It flips when the animation starts,
     * not when it ends, so each method runs only from the opposite state.
     */
    private var isOpenFolder = false;
    /**
     * Slides cl_top down by its height minus dip2px_Mark over 240 ms. For example, a 300 px panel
     * with dip2px_Mark 84 px (28dp at 3x density) moves 216 px and leaves 84 px in view. The
     * divider appears when the slide ends.
     */
    private fun openFolder() {
        if (cl_top == null) return
        if (!isOpenFolder) {
            val dd = cl_top!!.height - dip2px_Mark
            val animator = ObjectAnimator.ofFloat(cl_top, "translationY", 0F, dd.toFloat())
            animator.setDuration(240).addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    view_line?.setVisibility(View.VISIBLE)
                }
            })
            animator.start()
            Utils.rotateArrow(iv_showcontent, false)
            isOpenFolder = true
        }
    }

    /**
     * Reverses openFolder: slides cl_top from the same offset back to 0, then hides the divider
     * and rotates the arrow back.
     */
    private fun closeFolder() {
        if (cl_top == null) return
        if (isOpenFolder) {
            val dd = cl_top!!.height - dip2px_Mark
            val animator = ObjectAnimator.ofFloat(cl_top, "translationY", dd.toFloat(), 0F)
            animator.setDuration(240).addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    cl_top!!.setVisibility(View.VISIBLE)
                    view_line?.setVisibility(View.GONE)
                }
            })
            animator.start()
            Utils.rotateArrow(iv_showcontent, true)
            isOpenFolder = false
        }
    }

    /**
     * Handler for iv_showcontent: toggles the bottom panel between its two positions using
     * isOpenFolder.
     */
    fun dealFilter() {
        if (isOpenFolder) {
            closeFolder()
        } else {
            openFolder()
        }
    }

    /**
     * From here on, the lifecycle overrides only bracket the super calls with instrumentation
     * session calls.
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

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            javaClass.name,
            "com.ixletra.fragment.ScanResultFragment",
            this
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            javaClass.name,
            "com.ixletra.fragment.ScanResultFragment"
        )
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }


}
