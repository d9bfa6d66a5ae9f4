package com.calrato.wps.application.watermark.local

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.manager.TimerTaskHelper
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.view.MyGridLayoutManager
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.watermark.bean.BackUploadProgress
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.RefreshFlag
import com.calrato.wps.application.watermark.ocr.DealOcrInstance
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.uploading.UploadingActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.xuexiang.xutil.net.NetworkUtils

class LocalPicFragment : TokenRefreshFragment(), View.OnClickListener, LocalPicAdapter.SelectCallBack {

    var needRefresh = false //是否需要刷新，返回时 回调

    private var swipeLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: LocalPicAdapter? = null
    private var iv_back: ImageView? = null
    private var iv_more: TextView? = null
    private var ll_empty: LinearLayout? = null

    private var toolbar_title: TextView? = null
    private var tv_empty_text: TextView? = null

    private var ll_selectAll: View? = null
    private var ll_uploadtip: View? = null
    private var iv_delete: ImageView? = null
    private var tv_bottom_right: TextView? = null
    private var tv_bottom_left: TextView? = null

    private var select_all: View? = null
    private var iv_check: ImageView? = null
    private var tv_check: TextView? = null

    private var tv_uploadinfo_info: TextView? = null

    private var flow_title: TextView? = null
    private var selectCount: TextView? = null

    private var setautupload: TextView? = null

    var list: ArrayList<LocalPicBean> = ArrayList()
    private var isSelectModel = false//是不是选择模式 选择模式 只显示完成，不显示删除，选择模式是从其他页面进入的，不是主动进入的

    private var selectMaxCount = -1//选择模式中 最大选择多少张

    var OCRType: OCRTypeBean? = null

    /**
     *  关联UI
     */
    private lateinit var viewModel: UploadFileViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Begin and end bracket the inflate so the trace covers only layout inflation.
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name, "com.calrato.wps.application.watermark.local.LocalPicFragment", container
        )
        val view = inflater.inflate(R.layout.ca_fragment_localpic_image, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            javaClass.name, "com.calrato.wps.application.watermark.local.LocalPicFragment"
        )
        return view
    }

    override fun netWorkAvailable() {
        super.netWorkAvailable()
        // Re-initialises the timer helper every time the base class reports that the network is
        // back.
        TimerTaskHelper.init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val arguments = arguments
        if (arguments != null) {
            // Without these arguments the fragment runs in normal mode, and the selection limit
            // stays at -1. A non-null ocrType that is not an OCRTypeBean throws on the cast.
            isSelectModel = arguments.getBoolean("isSelectModel", false)

            selectMaxCount = arguments.getInt("selectMaxCount", -1)

            val serializable = arguments?.getSerializable("ocrType")

            if (serializable != null) {
                OCRType = serializable as OCRTypeBean
            }
        }

        swipeLayout = view.findViewById(R.id.swipeLayout)

        ll_selectAll = view.findViewById(R.id.ll_selectAll)

        ll_uploadtip = view.findViewById(R.id.ll_uploadtip)

        iv_delete = view.findViewById(R.id.iv_delete)

        recyclerView = view.findViewById(R.id.recyclerView)
        toolbar_title = view.findViewById(R.id.toolbar_title)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        tv_uploadinfo_info = view.findViewById(R.id.tv_uploadinfo_info)


        iv_back = view.findViewById(R.id.iv_back)

        iv_more = view.findViewById(R.id.iv_more)

        iv_more?.visibility = View.VISIBLE

        tv_bottom_left = view.findViewById(R.id.tv_bottom_left)
        tv_bottom_right = view.findViewById(R.id.tv_bottom_right)

        ll_empty = view.findViewById(R.id.ll_empty)

        select_all = view.findViewById(R.id.select_all)
        iv_check = view.findViewById(R.id.iv_check)
        tv_check = view.findViewById(R.id.tv_check)

        flow_title = view.findViewById(R.id.title)
        // Hidden until scrolling places it over the list.
        flow_title?.visibility = View.GONE
        selectCount = view.findViewById(R.id.selectCount)

        setautupload = view.findViewById(R.id.setautupload)

        toolbar_title?.setOnClickListener(this)
        toolbar_title?.text = "离线照片库"

        iv_back?.setOnClickListener(this)
        tv_uploadinfo_info?.setOnClickListener(this)

        iv_more?.setOnClickListener(this)

        iv_delete?.setOnClickListener(this)

        tv_bottom_left?.setOnClickListener(this)
        tv_bottom_right?.setOnClickListener(this)


        val gridLayoutManager = MyGridLayoutManager(requireContext(), 3)
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL)

        recyclerView?.layoutManager = gridLayoutManager
        adapter = LocalPicAdapter(requireContext(), gridLayoutManager)

        adapter?.setMaxSelectCount(selectMaxCount)

        adapter?.isSelectModelFromWORK(isSelectModel)

        // Selection is always on; isSelectModel only changes which bottom actions and limits
        // apply.
        adapter?.changeSelectModel(true)//默认是选择模式

        recyclerView?.adapter = adapter

        // The adapter starts with the empty list until the first load is observed.
        adapter!!.setDataList(list)

        mIProgressLoader = ProgressDialogLoader(requireActivity())

        //用于创建关联对象， Activity 或 Fragment 重建后，系统会返回该关联对象的当前实例
        viewModel = ViewModelProvider(this).get(UploadFileViewModel::class.java)

        LogUtil.d("LocalPicFragment", "viewModel:${viewModel}")

        viewModel.filelistdata.observe(viewLifecycleOwner, object : Observer<ArrayList<LocalPicBean>> {
            override fun onChanged(list: ArrayList<LocalPicBean>) {
                // A null or empty list shows the empty view and hides select-all, and it is still
                // passed to the adapter as is. The refresh spinner stops either way.
                if (list != null && list.size != 0) {
                    ll_empty?.visibility = View.GONE

                    ll_selectAll?.visibility = View.VISIBLE

                    flow_title?.visibility = View.GONE
                } else {
                    ll_empty?.visibility = View.VISIBLE

                    ll_selectAll?.visibility = View.GONE

                    tv_empty_text?.text = "暂无照片"
                    flow_title?.visibility = View.GONE
                }
                adapter!!.setDataList(list)
                swipeLayout?.isRefreshing = false
            }
        })

        viewModel.getMediaImageList()

        swipeLayout?.setOnRefreshListener {
            viewModel.getMediaImageList()
        }

        select_all?.setOnClickListener {
            // In select mode, select-all is refused, with a separate message for OCR.
            if (isSelectModel) {
                if (OCRType != null) {
                    XToastUtils.show("OCR 识别不支持全选")
                }else {
                    XToastUtils.show("不支持全选")
                }
            } else {
                adapter?.selectAll()
            }
        }


        adapter?.selectCallBack = this

        adapter?.OCRType = OCRType

        initControalStatus()

        // Starts with no selection, so the bottom controls are hidden until the first select
        // callback.
        updateControalBySize(0)

        addTitleScrollListener(gridLayoutManager)


        viewModel.uploadState.observe(this.viewLifecycleOwner) { uploadState ->
            try {
                // Any upload state change marks the page dirty, so going back reports needRefresh.
                needRefresh = true//只要上传状态变化 返回时 回调
                // Status 1 and 7 show the loader with the uploading tip, and 2 shows it without
                // changing the message. Status 3 and 5 only dismiss it, while status 4 also
                // reports the counts and continues through uploadResult. Any other value changes
                // nothing but needRefresh.
                if (uploadState.Status == 1) {
                    mIProgressLoader?.showLoading()

                    mIProgressLoader?.updateMessage(uploadState.getUploadingTip())
                } else if (uploadState.Status == 2) {
                    mIProgressLoader?.showLoading()
                } else if (uploadState.Status == 7) {
                    mIProgressLoader?.showLoading()
                    mIProgressLoader?.updateMessage(uploadState.getUploadingTip())
                } else if (uploadState.Status == 3) {
                    mIProgressLoader?.dismissLoading()
                } else if (uploadState.Status == 4) { //4 上传结束
                    mIProgressLoader?.dismissLoading()
                    val successCount = uploadState.successCount
                    val failedCount = uploadState.failedCount
                    // An unchecked cast: if uploadSuccesslist is not an ArrayList, it throws and
                    // is caught below, so no result is shown.
                    val uploadSuccesslist = uploadState.uploadSuccesslist as ArrayList<OnlineBean>
                    uploadResult(successCount, failedCount, uploadSuccesslist)
                } else if (uploadState.Status == 5) {
                    mIProgressLoader?.dismissLoading()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // Background upload events arrive on this bus key for the fragment's lifetime. Status 1
        // clears the selection. Status 7 removes the just-uploaded bean on success and reloads.
        // Status 6 reloads. The others only hide the upload info line.
        LiveEventBus.get("backgrouckupload", BackUploadProgress::class.java)
            .observe(this, object : Observer<BackUploadProgress> {
                override fun onChanged(uploadProgress: BackUploadProgress) {
                    try {
                        needRefresh = true
                        if (uploadProgress!!.Status == 1) {
                            tv_uploadinfo_info?.visibility = View.GONE

                            adapter?.clearSelect()
                        } else if (uploadProgress!!.Status == 2) {

                            tv_uploadinfo_info?.visibility = View.GONE
                        } else if (uploadProgress!!.Status == 3) {

                            tv_uploadinfo_info?.visibility = View.GONE
                        } else if (uploadProgress!!.Status == 4) {
                            tv_uploadinfo_info?.visibility = View.GONE

                        } else if (uploadProgress!!.Status == 5) {
                            tv_uploadinfo_info?.visibility = View.GONE

                        } else if (uploadProgress!!.Status == 7) {
                            // The bean is removed from the adapter at once, so it disappears
                            // before the reload below finishes.
                            if (uploadProgress.isUploadSuccess) {
                                val bean = uploadProgress.currentUploadLocalPicBean

                                adapter?.removeLocalPicBean(bean)
                            }
                            viewModel.getMediaImageList()
                        } else if (uploadProgress!!.Status == 6) {

                            viewModel.getMediaImageList()

                            tv_uploadinfo_info?.visibility = View.GONE
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                }
            })
    }

    private fun uploadResult(successSize: Int, failedCount: Int, imageInfoRespVOS: ArrayList<OnlineBean>) {
        try {
            // isUploading is cleared before anything that might throw, so a failure in the toasts
            // or OCR still leaves it false.
            isUploading = false
            mIProgressLoader?.isLoading()
            mIProgressLoader?.dismissLoading()

            // The toast is shown for longer whenever any image failed. With zero successes and
            // zero failures, nothing is shown and nothing else happens.
            if (failedCount > 0) {
                if (successSize > 0) {
                    XToastUtils.show("${successSize}张上传成功，${failedCount}张上传失败。", 1)
                } else {
                    XToastUtils.show("${failedCount}张上传失败", 1)
                }
            } else {
                if (successSize > 0) {
                    XToastUtils.show("${successSize}张上传成功")
                }
            }
            if (successSize > 0) {
                //上传成功跳转
                if (isSelectModel) {//选择模式
                    // In select mode with an OCR type, the uploaded items go through OCR first,
                    // and the result is set from its callback. Without OCR, the uploaded list is
                    // returned at once under "call_back_watermark" and the activity finishes.
                    if (OCRType != null && successSize > 0) {
                        //OCR特殊
                        val dealOCRInstance = DealOcrInstance()

                        dealOCRInstance.startOCR(activity, mIProgressLoader, imageInfoRespVOS,
                            OCRType,
                            object : DealOcrInstance.OcrCallBack{
                                override fun ocrCallBack(arrayList: ArrayList<OnlineBean>) {
                                    dealOCRInstance.setResult(activity, arrayList)
                                }
                            })
                    } else {
                        val intent = Intent()
                            .putExtra("call_back_watermark", imageInfoRespVOS)
                        getActivity()?.setResult(Activity.RESULT_OK, intent)
                        getActivity()?.finish()
                    }
                } else {
                    // Outside select mode the page stays open, and finishResult() only reports
                    // later that a refresh is needed.
                    needRefresh = true
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    private fun addTitleScrollListener(gridLayoutManager: GridLayoutManager) {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Heights are read again on each state change and scroll because they are 0 until
                // layout. Cached values would misplace the title after a resize.
                mSuspensionHeight = flow_title!!.height
                top = recyclerView.getTop()
                empty_tip_height = ll_uploadtip!!.getHeight()
            }

            var mSuspensionHeight = 0
            var top = 0
            var empty_tip_height = 0
            var isexist: Boolean = false
            var precheckCount:Int = 3

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Any exception here, such as an index past the end of a changed list, is
                // swallowed, so the title just keeps its last state for that scroll event.
                try {
                    var firstVisibleItemPosition = recyclerView.getChildLayoutPosition(
                        recyclerView.getChildAt(0)
                    )
                    top = recyclerView.getTop()

                    mSuspensionHeight = flow_title!!.height
                    // A negative position means no child could be resolved, so the floating title
                    // is hidden.
                    if (firstVisibleItemPosition < 0) {
                        flow_title?.visibility = View.GONE
                    } else if (firstVisibleItemPosition == 0) {
                        flow_title?.visibility = View.VISIBLE

                        val localBean = adapter?.localBeans?.get(firstVisibleItemPosition)

                        flow_title?.text = if (localBean != null) {
                            localBean._local_time_Str
                        } else {
                            null
                        }
                    } else {
                        flow_title?.visibility = View.VISIBLE

                        isexist = false

                        if (firstVisibleItemPosition > 0 && firstVisibleItemPosition < adapter?.localBeans!!.size) {
                            val localBean = adapter?.localBeans?.get(firstVisibleItemPosition)

                            if (localBean != null) {
                                // Items with get_local_Type() == 1 are treated as section headers
                                // by the sticky-title logic below.
                                if (localBean._local_Type == 1) {
                                    isexist = true
                                }
                            }
                        }

                        if (firstVisibleItemPosition >= 1) {

                            //向后最多检查 precheckCount 个位置，查找头部
                            if (!isexist) {
                                var headerPosition = firstVisibleItemPosition
                                // The range is inclusive, so with precheckCount 3 and first
                                // visible position 10 it checks 10 to 13. Indexes past the list
                                // end are skipped by the size check below. If nothing matches,
                                // headerPosition stays at the first visible item.
                                for (i in firstVisibleItemPosition..firstVisibleItemPosition + precheckCount) {
                                    val localBeans = adapter?.localBeans

                                    if (localBeans != null && localBeans.size > i) {
                                        if (localBeans[i]._local_Type == 1) {
                                            isexist = true
                                            headerPosition = i
                                            break
                                        }
                                    }
                                }
                                firstVisibleItemPosition = headerPosition
                            }

                            if (isexist) {
                                //是头部
                                val finditem =
                                    gridLayoutManager.findViewByPosition(firstVisibleItemPosition)

                                if (finditem != null) {
                                    //标题互相推动的效果，不添加就限制磁吸效果，没有推动效果
                                    if (finditem.getTop() <= mSuspensionHeight && finditem.getTop() >= 0) {
                                        val localBean =
                                            adapter?.localBeans?.get(firstVisibleItemPosition)

                                        flow_title?.text = if (localBean != null) {
                                            localBean._local_time_Str_last
                                        } else {
                                            null
                                        }
                                        flow_title?.y =
                                            (finditem.getTop() - mSuspensionHeight + empty_tip_height).toFloat()

                                    } else {
                                        // Once the header's top is at or above the list top, its
                                        // own get_local_time_Str() is shown. While it is still
                                        // lower than the title height, get_local_time_Str_last()
                                        // is shown instead. Either way the title goes back to the
                                        // list's top.
                                        if (finditem.getTop() <= 0) {
                                            val localBean =
                                                adapter?.localBeans?.get(firstVisibleItemPosition)

                                            flow_title?.text = if (localBean != null) {
                                                localBean._local_time_Str
                                            } else {
                                                null
                                            }
                                        } else {
                                            val localBean =
                                                adapter?.localBeans?.get(firstVisibleItemPosition)

                                            flow_title?.text = if (localBean != null) {
                                                localBean._local_time_Str_last
                                            } else {
                                                null
                                            }
                                        }

                                        flow_title?.y = top.toFloat()
                                    }
                                    // Returning here skips the final y reset below, which only
                                    // runs when no header view is laid out at the checked
                                    // position.
                                    return
                                }
                            }

                            flow_title?.y = top.toFloat()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * 更新全选状态
     *
     * @param selectAll 是否全选
     */
    private fun updateSelectAllView(selectAll: Boolean) {
        if (selectAll) {
            tv_check?.text = "取消全选"
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_select)
        } else {
            tv_check?.text = "全选"
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
        }
    }

    override fun select(selectList: HashMap<Long, LocalPicBean>?, isSelect: Boolean, isSelectAll: Boolean, item: LocalPicBean?) {
        try {
            updateSelectAllView(isSelectAll)

            val size = selectList!!.size

            selectCount?.text = "已选择：${size}"

            updateControalBySize(size)

            // This is only a warning. Selections above 30 are still allowed.
            if (size > 30) {
                XToastUtils.show("建议一次选择不超过30张照片上传，成功率更高。", 1)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 根据选中数量更新底部按钮
     */
    private fun updateControalBySize(size: Int) {
        try {
            // With nothing selected, all bottom controls are hidden. In select mode, cancel and
            // confirm are shown. Otherwise the delete icon and upload are shown, and
            // tv_bottom_left stays hidden, so deleting goes through iv_delete.
            if (isSelectModel) {
                if (size == 0) {
                    tv_bottom_left?.visibility = View.GONE

                    iv_delete?.visibility = View.GONE

                    tv_bottom_right?.visibility = View.GONE
                } else {
                    tv_bottom_left?.visibility = View.VISIBLE
                    iv_delete?.visibility = View.GONE
                    tv_bottom_right?.visibility = View.VISIBLE
                }

            } else {
                if (size == 0) {
                    tv_bottom_left?.visibility = View.GONE

                    iv_delete?.visibility = View.GONE

                    tv_bottom_right?.visibility = View.GONE
                } else {
                    tv_bottom_left?.visibility = View.GONE
                    iv_delete?.visibility = View.VISIBLE
                    tv_bottom_right?.visibility = View.VISIBLE
                }

            }
        } catch (e: Exception) {
        }
    }

    private fun initControalStatus() {
        if (isSelectModel) {
            tv_bottom_left?.text = "取消"
            tv_bottom_right?.text = "确认"
        } else {
            tv_bottom_left?.text = "删除"
            tv_bottom_right?.text = "上传"
        }
    }

    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)

        try {
            when (v) {
                toolbar_title -> {
                }

                iv_back -> {
                    finishResult()
                }

                tv_uploadinfo_info -> {

                    startActivity(
                        Intent(getActivity(), UploadingActivity::class.java)
                    )
                }

                iv_more -> {

                    startActivity(
                        Intent(getActivity(), UploadingActivity::class.java)
                    )
                }

                iv_delete -> {
                    val dialog = TipDialog(
                        requireContext(),
                        "提示",
                        "确认删除选中照片？删除后无法恢复",
                        "我再想想",
                        "删了吧",
                        false
                    )
                    dialog.setSelectCallBack(object :
                        TipDialog.CustomDialogCallBack {
                        override fun confirm(isOpenWifiUpload: Boolean) {
                        }

                        // Deletion runs from cancel(), and confirm() does nothing here. Items are
                        // copied into a new list before adapter?.deleteSelect(), so that call
                        // cannot alter the list handed to the view model. An empty selection
                        // deletes nothing.
                        override fun cancel() {
                            try {
                                var temp = adapter?.selectArrayList

                                if (temp != null && temp.size > 0) {
                                    val arrayList = ArrayList<LocalPicBean>()

                                    arrayList.addAll(temp)
                                    viewModel.deleteList(arrayList)
                                    adapter?.deleteSelect()
                                }
                            } catch (e: Exception) {
                            }
                        }

                        override fun dismiss() {
                        }

                    })
                    dialog.show()
                }

                tv_bottom_left -> {
                    // In select mode this is the cancel button, and it clears the whole selection.
                    // Outside select mode it does nothing.
                    if (isSelectModel) {
                        adapter?.selectAllList(false)
                    }
                }

                tv_bottom_right -> {
                    // The early return must still call onClickEventExit() to match the enter call
                    // above.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        XToastUtils.toast("网络已经断开，请打开网络")
                        return NBSActionInstrumentation.onClickEventExit()
                    }

                    val selectArrayList = adapter?.getCanUploadList()
                    if (selectArrayList != null && selectArrayList.size > 0) {
                        // Only items the adapter reports as uploadable are sent. The selection is
                        // cleared right after the upload is handed off, not when it finishes.
                        viewModel.uploadLocalFileBySelect(
                            !isSelectModel, OCRType, selectArrayList
                        )

                        adapter?.clearSelect()
                    }
                }
            }
        } catch (e: Exception) {
        }
        return NBSActionInstrumentation.onClickEventExit()
    }

    var isUploading = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // When OCR closes with request code 404 and reports success, the same intent is passed on
        // to this activity's caller, and the activity closes.
        if (requestCode == 404 && resultCode == Activity.RESULT_OK && intent != null) {
            //OCR关闭
            if (intent!!.getBooleanExtra("isOCRSuccess", false)) {
                getActivity()?.setResult(Activity.RESULT_OK, intent)
                getActivity()?.finish()
            }
        }
    }


    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            javaClass.name, "com.calrato.wps.application.watermark.local.LocalPicFragment"
        )
        super.onResume()
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        // Back on key down calls finishResult(). Returning false leaves the event unconsumed, so
        // it still reaches other handlers.
        view?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                finishResult()
            }
            false
        }


        // The first resume is skipped because onViewCreated already started a load. After that,
        // the shared flag triggers one reload and is reset, so each request to refresh the list is
        // used once.
        if (!isFirst && RefreshFlag.isNeedRefreshLocallist) {
            viewModel.getMediaImageList()
            RefreshFlag.isNeedRefreshLocallist = false
        }

        isFirst = false

        NBSFragmentSession.fragmentSessionResumeEnd(
            javaClass.name, "com.calrato.wps.application.watermark.local.LocalPicFragment"
        )
    }

    var isFirst = true

    private fun finishResult() {
        // A result is set only when something changed. Otherwise the activity finishes without
        // setting one here.
        if (needRefresh) {
            getActivity()?.setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("needRefresh", needRefresh)
            })
        }
        getActivity()?.finish()
    }

    lateinit var _nbs_trace: NBSTraceUnit

    override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate so the base class work is included.
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(bundle)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            javaClass.name, "com.calrato.wps.application.watermark.local.LocalPicFragment", this
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            javaClass.name, "com.calrato.wps.application.watermark.local.LocalPicFragment"
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
