/*
 * Shows the user's online photos in a three-column grid that OnlineListViewModel loads page by
 * page, with pull-to-refresh and automatic load-more wired to the adapter's load-more module.
 * Fragment arguments choose between picker mode (isSelectModel, selectMaxCount, optional OCR type)
 * and a browse-and-share mode. The adapter reports selection changes through select(), and those
 * changes drive the bottom action bar and the selected count. A scroll listener moves and retitles
 * the floating date header flow_title over the grid. Selected photos can be returned to the
 * calling activity, run through OCR, shared, or deleted on the server before a refresh, and photos
 * can be imported from the system album through PictureSelector after a storage permission check.
 */
package com.calrato.wps.application.watermark.online

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.CameraInit
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.calrato.comm_lib.utils.GlideEngine
import com.calrato.comm_lib.utils.ImageCompressEngine
import com.calrato.wps.R
import com.calrato.wps.application.base.BaseCacheViewFragment
import com.calrato.wps.application.entity.BaseVO
import com.calrato.wps.application.entity.SelectBean
import com.calrato.wps.application.utils.ShareFileUtils
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.watermark.bean.DeleteImageBean
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.RefreshFlag
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.ocr.DealOcrInstance
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.sharelist.ShareListPicAdapter
import com.calrato.wps.application.watermark.share.ShareContactSearchActivity
import com.calrato.wps.application.watermark.utils.ImportStyle
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.calrato.wps.application.widget.ShowSettingDialog
import com.calrato.wps.application.widget.WebViewImgDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.tbruyelle.rxpermissions3.Permission
import com.tbruyelle.rxpermissions3.RxPermissions
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xutil.net.JsonUtil

import java.io.Serializable

/**
 * 在线图片Grid列表
 */
class OnlinePicFragment : BaseCacheViewFragment(), View.OnClickListener,
    ShareListPicAdapter.SelectCallBack {

    //RecyclerView布局
    private var recyclerView: RecyclerView? = null
    /**
     * Stays null until initView creates it, so the observer in onViewCreated is attached only if
     * initView has already run by then; otherwise the safe call skips it.
     */
    var viewModel: OnlineListViewModel? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var ll_empty: LinearLayout? = null
    private var tv_empty_text: TextView? = null
    private var adapter: ShareListPicAdapter? = null
    /**
     * Read from the "isSelectModel" argument; it switches the bottom buttons between
     * cancel/confirm and delete/share and turns off select-all.
     */
    private var isSelectModel = false

    //多选 & 可以选择的个数 -1 为不限
    private var selectMaxCount = -1

    /**
     * The default instance is kept unless a "WaterMarkParams" argument is present; needSysAlbum,
     * showImportOnAlbum and displayAlbumSource are read from it.
     */
    private var waterMarkParams = WaterMarkParams()

    //    底部操作
    private var ll_selectAll: View? = null
    private var iv_delete: ImageView? = null
    private var tv_bottom_left: TextView? = null
    private var tv_bottom_right: TextView? = null

    //    筛选展示
    private var flow_title: TextView? = null
    private var select_all: View? = null
    private var iv_check: ImageView? = null
    private var tv_check: TextView? = null
    private var selectCount: TextView? = null

    //    底部导入图片
    private var tv_image_import: TextView? = null

    /**
     * Its visibility doubles as the "something is selected" state: the first-page handler shows
     * ll_selectAll only while this group is visible.
     */
    private var group_bottom: Group? = null

    /**
     * When non-null, the confirm button runs OCR on the selection instead of returning it, and
     * select-all is refused with an OCR-specific toast.
     */
    var OCRType: OCRTypeBean? = null

    /**
     * Compression limit handed to gooAlbum; it stays -1 only when there are no arguments, because
     * a missing "limit" key reads as 1024.
     */
    private var limit: Int = -1

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; it is
     * used only to post the first refresh.
     */
    var handler: Handler = Handler()

    override fun bindLayout(): Int {
        return R.layout.ca_fragment_online_image
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Status 1 shows the loader only for the first page; Status 4 closes the loader and the
        // refresh spinner and then applies the result; other Status values are ignored.
        viewModel?.onLineListStatus?.observe(viewLifecycleOwner, Observer {
            if (it.Status == 1) {
                if (it.isFirstPage) {
                    mIProgressLoader?.showLoading()
                }
            } else if (it.Status == 4) {
                mIProgressLoader?.dismissLoading()
                swipeLayout?.isRefreshing = false
                // A first page replaces the adapter data, and any later page is appended in the
                // else branch below.
                if (it.isFirstPage) {
                    if (!it.isEmpty && !it.isLoadError) {
                        if (it.datalist != null) {
                            //                            有数据
                            adapter?.setDataList(it.datalist)
                            recyclerView?.visibility = View.VISIBLE
                            ll_empty?.visibility = View.GONE
                            if (group_bottom?.visibility == View.GONE) {
                                ll_selectAll?.visibility = View.GONE
                            } else {
                                ll_selectAll?.visibility = View.VISIBLE
                            }
                            flow_title?.visibility = View.VISIBLE
                        }
                    } else {
                        // Both flags are checked separately, so if a result is both failed and
                        // empty, the second call wins and the text ends as "暂无照片".
                        if (it.isLoadError) {
                            //                            空布局
                            emptylistData("加载失败，点击重试")
                        }
                        if (it.isEmpty) {
                            //                            空布局
                            emptylistData("暂无照片")
                        }
                    }
                } else {
                    if (it.datalist != null) {
                        adapter?.addDataList(it.datalist)
                    }
                    // loadMoreStatus 0, 1 and 2 map to complete, end and fail on the load-more
                    // module; any other value leaves the footer in its current state.
                    if (it.loadMoreStatus == 0) {
//                    加载完成
                        adapter?.loadMoreModule?.loadMoreComplete()
                    } else if (it.loadMoreStatus == 1) {
//                    全部加载完成
                        adapter?.loadMoreModule?.loadMoreEnd()
                    } else if (it.loadMoreStatus == 2) {
//                    加载失败
                        adapter?.loadMoreModule?.loadMoreFail()
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The shared static flag is cleared before refreshing, so one request set elsewhere causes
        // exactly one reload on the next resume.
        if (RefreshFlag.isNeedRefreshOnlineList) {
            RefreshFlag.isNeedRefreshOnlineList = false
            refreshList()
        }
    }

    @SuppressLint("WrongConstant")
    override fun initView(view: View) {
//        region 初始化参数
        arguments?.apply {
            // Any exception while reading arguments, such as a failed cast, is swallowed, and the
            // fields keep whatever was read before it.
            try {
                isSelectModel = getBoolean("isSelectModel", false)
                selectMaxCount = getInt("selectMaxCount", -1)
                limit = getInt("limit", 1024)
                val getOcrType = arguments?.getSerializable("ocrType")
                if (getOcrType != null) {
                    OCRType = getOcrType as OCRTypeBean
                }
                val getWaterMarkParams = getSerializable("WaterMarkParams")
                if (getWaterMarkParams != null) {
                    waterMarkParams = getWaterMarkParams as WaterMarkParams
                }
            } catch (e: Exception) {
            }
        }
//        endregion
//        region 初始化界面
        mIProgressLoader = ProgressDialogLoader(requireActivity())
        // Every later access goes through safe calls, so an id missing from the layout only
        // disables that control.
        swipeLayout = view.findViewById(R.id.swipeLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
//        底部操作按钮
        ll_selectAll = view.findViewById(R.id.ll_selectAll)
        iv_delete = view.findViewById(R.id.iv_delete)
        tv_bottom_left = view.findViewById(R.id.tv_bottom_left)
        tv_bottom_right = view.findViewById(R.id.tv_bottom_right)
        ll_empty = view.findViewById(R.id.ll_empty)
//        顶部筛选展示
        select_all = view.findViewById(R.id.select_all)
        iv_check = view.findViewById(R.id.iv_check)
        tv_check = view.findViewById(R.id.tv_check)
        selectCount = view.findViewById(R.id.selectCount)
        flow_title = view.findViewById(R.id.flow_title)
        tv_image_import = view.findViewById(R.id.tv_image_import)
        group_bottom = view.findViewById(R.id.group_bottom)

        flow_title?.visibility = View.GONE
        tv_image_import?.visibility = View.VISIBLE

        // The bottom bar starts hidden; updateControalBySize(0) further down sets the matching
        // button state.
        group_bottom?.visibility = View.GONE
        ll_empty?.setOnClickListener(this)
        tv_bottom_left?.setOnClickListener(this)
        tv_bottom_right?.setOnClickListener(this)
        iv_delete?.setOnClickListener(this)
        tv_image_import?.setOnClickListener(this)

        //初始化viewModel
        viewModel = ViewModelProvider(this).get(OnlineListViewModel::class.java)
//        GridLayout
        val gridLayoutManager = GridLayoutManager(requireContext(), 3)
        //设置布局管理器
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = gridLayoutManager

//        adapter
        adapter = ShareListPicAdapter(gridLayoutManager)
        // Forwards the argument value, where -1 means no limit on the number of selections.
        adapter?.setMaxSelectCount(selectMaxCount)
        if (adapter != null) {
            adapter?.isSelectModelFromWORK(isSelectModel)
//            上拉加载
            adapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    // Each load-more request asks the view model for the next page, and the page
                    // comes back through the onLineListStatus observer with isFirstPage false.
                    getDataList()
                }
            })
            // Custom footer shown while loading more and at the end of the list.
            adapter?.loadMoreModule?.loadMoreView = LoadMoreAndFooterView()
            //自动加载下一页（滑动加载效果）
            adapter?.loadMoreModule?.isAutoLoadMore = true
            //无论什么页数都有多页
            adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = true
        }

//        绑定adapter
        recyclerView?.adapter = adapter
//        下拉刷新
        swipeLayout?.setOnRefreshListener { refreshList() }
//        全选
        select_all?.setOnClickListener {
            // Select-all works only in browse mode; in picker mode it only shows a toast, with
            // different text when OCR is active.
            if (isSelectModel) {
                if (OCRType != null) {
                    XToastUtils.show("OCR 识别不支持全选")
                } else {
                    XToastUtils.show("不支持全选")
                }
            } else {
                adapter?.selectAll()
            }
        }


        // Registers this fragment so the adapter can call select() on selection changes and
        // longClick() on long presses.
        adapter?.selectCallBack = this
//        ocr
        adapter?.OCRType = OCRType

        // Sets the button texts for the mode, then applies the "nothing selected" layout: bottom
        // buttons hidden and the import button shown if allowed.
        initControalStatus()
        updateControalBySize(0)
        ll_empty?.visibility = View.GONE
//        recyclerview监听滑动
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The state below persists across scroll callbacks; isexist records whether a header
            // row (itemType 1) was found near the top of the viewport.
            var isexist = false //是否存在
            var mSuspensionHeight = 0 //悬浮头部的高度
            var top = 0
            // Number of positions after the first visible one that are scanned for a header row,
            // so a fast fling that skips rows still finds the next section.
            var precheckCount = 3 //预判打头个数，防止滑动过快，items改变太少

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                mSuspensionHeight = flow_title?.height!!
                top = recyclerView.top
            }

            /**
             * [dx] 水平滚动距离
             * [dy] 垂直滚动距离
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    // Layout position of the first attached child; a negative value means there is
                    // no usable position, and the header is hidden.
                    var currentPosition: Int = recyclerView.getChildLayoutPosition(
                        recyclerView.getChildAt(0)
                    )
                    top = recyclerView.top
                    mSuspensionHeight = flow_title?.height!!
                    if (currentPosition < 0) {
                        flow_title?.visibility = View.GONE
                        return
                    }
                    // At the very top of the list, the header shows item 0's _local_time_Str and
                    // keeps its current y.
                    if (currentPosition == 0) {
                        flow_title?.visibility = View.VISIBLE
                        val bean = adapter?.data?.get(currentPosition)
                        flow_title?.text = bean
                            ?._local_time_Str
                        return
                    } else {
                        flow_title?.visibility = View.VISIBLE
                    }
                    // Only positions strictly inside the data are checked; an itemType of 1 is
                    // what this listener treats as a section header row.
                    isexist = if (currentPosition > 0 &&
                        currentPosition < adapter!!.data.size
                    ) {
                        val bean: OnlineBean? = adapter?.data?.get(currentPosition)
                        bean != null && bean.itemType == 1
                    } else {
                        false
                    }
                    // Example: if the first visible position is 5 and it is not a header row,
                    // positions 5 to 8 are scanned; if 7 is a header row, currentPosition becomes
                    // 7; if none is found, it goes back to 5 and isexist stays false.
                    if (currentPosition >= 1) {
                        //防止滑动过快，items改变太少，导致置顶悬浮头部功能不精准，往后遍历precheckCount个
                        if (!isexist) {
                            var currentPositionTemp: Int = currentPosition
                            val currentPositionLast: Int = currentPosition + precheckCount
                            if (currentPosition <= currentPositionLast) {
                                while (currentPosition <= currentPositionLast) {
                                    if (adapter != null) {
                                        val dataSize: List<OnlineBean>? = adapter!!.data
                                        if (dataSize != null && dataSize.size > currentPosition) {
                                            if (dataSize.get(currentPosition).itemType == 1) {
                                                isexist = true
                                                currentPositionTemp = currentPosition
                                            }
                                        }
                                    }
                                    if (isexist || currentPosition == currentPositionLast) {
                                        currentPosition = currentPositionTemp
                                        break
                                    }
                                    currentPosition++
                                }
                            }
                        }
                        if (isexist) {
                            // findViewByPosition returns null when that position is not laid out,
                            // and the code then falls through to pin the header at the list top.
                            val currentItemView = gridLayoutManager.findViewByPosition(currentPosition)
                            if (currentItemView != null) {
                                //判断悬浮出现的时机
                                if (currentItemView.top <= mSuspensionHeight && currentItemView.top >= 0) {
                                    val bean = adapter?.data?.get(currentPosition)
                                    flow_title?.text = bean
                                        ?._local_time_Str_last
                                    flow_title?.setY((currentItemView.top - mSuspensionHeight).toFloat())
                                } else {
                                    //切换悬浮头部
                                    //悬浮头部到达顶部
                                    if (currentItemView.top <= 0){
                                        val bean = adapter?.data?.get(currentPosition)

                                        flow_title?.text = bean
                                            ?._local_time_Str
                                    }else{
                                        val bean = adapter?.data?.get(currentPosition)

                                        flow_title?.text = bean
                                            ?._local_time_Str_last
                                    }
                                    flow_title?.setY(top.toFloat())
                                }
                                return
                            }
                        }
                        // No header row was found within precheckCount positions, so the header
                        // stays pinned at the top and its text is unchanged.
                        flow_title?.setY(top.toFloat())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
//        endregion


        if (waterMarkParams.needSysAlbum) {
            if (OCRType != null) {
                gooAlbum(requireActivity(), 1, limit)
            } else {
                if (selectMaxCount > 0) {
                    gooAlbum(requireActivity(), selectMaxCount, limit)
                } else {
                    gooAlbum(requireActivity(), 20, limit)
                }
            }
        }
        // When this flag is false, the import button stays hidden, because updateControalBySize
        // also re-shows it only when the flag is true.
        if (!waterMarkParams.showImportOnAlbum) {
            tv_image_import?.visibility = View.GONE
        }

        // INVISIBLE rather than GONE keeps the space of the select-all checkbox and label in the
        // layout while hiding them in picker mode.
        if (isSelectModel) {
            tv_check?.visibility = View.INVISIBLE
            iv_check?.visibility = View.INVISIBLE
        }
    }

    override fun initData() {

    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // Posting defers the first load to a later turn of the message loop, after the current
        // view setup has finished.
        handler.post { refreshList() }
    }

    /**
     * 下拉刷新
     */
    fun refreshList() {
        // Passes the album source and the current adapter data; it needs the adapter created in
        // initView because of the non-null assertion.
        viewModel?.searchImageInfoListRefresh(
            waterMarkParams.displayAlbumSource,
            adapter!!.data
        )
    }

    /**
     * 上拉刷新
     */
    private fun getDataList() {
        // Called by the load-more listener; the next page is appended by the observer in
        // onViewCreated.
        viewModel?.searchImageInfoList(
            false,
            waterMarkParams.displayAlbumSource,
            adapter!!.data
        )
    }

    /**
     * 设置空数据View
     */
    private fun emptylistData(errorText: String) {
        // The empty view is clickable, and onClick turns a tap on it into refreshList, which gives
        // the "tap to retry" behaviour.
        ll_empty?.visibility = View.VISIBLE
        tv_empty_text?.text = errorText
        ll_selectAll?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        flow_title?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
    }

    private fun updateSelectAllView(selectAll: Boolean) {
        if (selectAll) {
            tv_check?.text = "取消全选"
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_select)
        } else {
            tv_check?.text = "全选"
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
        }
    }

    /**
     * Called by the adapter on every selection change; only the size of selectList is used here,
     * and it drives both the count text and the bottom bar. Exceptions are swallowed.
     */
    override fun select(
        selectList: HashMap<String, OnlineBean>,
        isSelect: Boolean,
        isSelectAll: Boolean,
        isSelectModel: Boolean,
        item: OnlineBean?
    ) {
        try {
            updateSelectAllView(isSelectAll)
            val size = selectList.size
            selectCount?.text = "已选择：$size"
            updateControalBySize(size)
        } catch (e: Exception) {
        }
    }


    /**
     * Opens the share dialog whichever mode is active, using the current selection.
     */
    override fun longClick(position: Int) {
//        在分享页面 进入分享弹框
        shareDialog()
    }

//    region 底部操作按钮
    /**
     * 根据不同size 隐藏显示底部tv
     */
    private fun updateControalBySize(size: Int) {
        // With a selection, picker mode shows left (cancel) and right (confirm), while browse mode
        // shows delete and right (share); with nothing selected, all three are hidden in both
        // modes.
        try {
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
            if (size == 0) {

                // The import button comes back only when showImportOnAlbum allows it, and it is
                // hidden whenever anything is selected.
                if (waterMarkParams.showImportOnAlbum) {
                    tv_image_import?.visibility = View.VISIBLE
                }
                group_bottom?.visibility = View.GONE
            } else {
                tv_image_import?.visibility = View.GONE
                group_bottom?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * In browse mode the left button text is blank because updateControalBySize never shows that
     * button in browse mode.
     */
    private fun initControalStatus() {
        if (isSelectModel) {
            tv_bottom_left?.text = "取消"
            tv_bottom_right?.text = "确认"
        } else {
            tv_bottom_left?.text = ""
            tv_bottom_right?.text = "分享"
        }
    }
//    endregion

//    region 导入相册图片
    /**
     * 调用系统相册
     * @param context 上下文
     * @param count 选择图片的张数
     */
    fun gooAlbum(context: FragmentActivity, count: Int, limit: Int) {
        // Any limit at or below 300 is raised to 1024 before it reaches ImageCompressEngine; for
        // example, the initial -1 or 200 become 1024, while 500 stays 500.
        var limit = limit
        if (limit <= 300){limit = 1024}
        // requestEachCombined emits a single combined Permission, which counts as granted only if
        // both storage permissions are granted.
        RxPermissions(requireActivity())
            .requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { permission: Permission ->
                if (permission.granted) {

                    // The picker result goes back to the host activity with request code 111; it
                    // is not handled in this class.
                    PictureSelector.create(context)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setMaxSelectNum(count)
                        .setMinSelectNum(1)
                        .setImageSpanCount(4) //一行4个
                        .isDisplayCamera(false) //不显示拍照按钮
                        .setSelectorUIStyle(ImportStyle.initStyle())
                        .setCompressEngine(ImageCompressEngine(limit)) //进行压缩
                        .setEditMediaInterceptListener(null)
                        .isGif(false)
                        .setSkipCropMimeType(*arrayOf<String?>(null))
                        .forResult(111)
                } else {
                    // If permission is refused, the user gets a toast and a dialog that leads to
                    // the app settings.
                    XToastUtils.show("请打开存储权限")
                    ShowSettingDialog.showSettingDialog(requireContext())
                }
            }
    }
//    endregion

    /**
     * 点击事件
     */
    override fun onClick(v: View) {
        // Clicks are routed by view identity, and each handled branch returns, so only one action
        // runs per click.
        if (v == ll_empty) {
            refreshList()
            return
        }
        if (v == tv_image_import) {
            // Import uses selectMaxCount only in picker mode with a positive maximum; otherwise up
            // to 20 photos can be chosen.
            if (isSelectModel) {
                if (selectMaxCount <= 0) {
                    gooAlbum(requireActivity(), 20, limit)
                } else {
                    gooAlbum(requireActivity(), selectMaxCount, limit)
                }
            } else {
                gooAlbum(requireActivity(), 20, limit)
            }
            return
        }
        if (v == tv_bottom_left) {
            if (isSelectModel) {
                // In picker mode the left button reads "取消" and clears the whole selection through
                // the adapter.
                adapter?.selectAllList(false)
            } else {
                //            批量分享
                XToastUtils.toast("分享")
            }
            return
        }

        if (v == iv_delete) {
//            确认删除
            val dialog = TipDialog(
                requireContext(),
                "提示",
                "确认删除选中照片？删除后无法恢复",
                "我再想想",
                "删了吧",
                false
            )
            // Deletion is wired to the dialog's cancel() callback; confirm() and dismiss() do
            // nothing.
            dialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                override fun cancel() {
//                    删除
                    val arrayList: ArrayList<OnlineBean>? = adapter?.finalSelectArrayList
                    if (arrayList != null) {
//                        删除
                        deleteDataList(arrayList)
                    }
                }

                override fun confirm(isOpenWifiUpload: Boolean) {

                }

                override fun dismiss() {
                }

            })
            dialog.show()
            return
        }

//        分享
        if (v == tv_bottom_right) {
            if (isSelectModel) {
                val arrayList: ArrayList<OnlineBean>? = adapter?.finalSelectArrayList
                if (arrayList != null && arrayList.isNotEmpty()) {
                    // Copies the selection so that later changes to the adapter's list do not
                    // affect what is returned or sent to OCR.
                    val newlist = ArrayList<OnlineBean>(arrayList)

                    if (OCRType != null && newlist.size > 0) {
                        //                    批量OCR操作
                        val instance = DealOcrInstance()
                        // The OCR path runs recognition with the shared progress loader and then
                        // hands the processed list to the activity through setResult in the
                        // callback.
                        instance.startOCR(activity, mIProgressLoader, newlist, OCRType, object :
                            DealOcrInstance.OcrCallBack {
                            override fun ocrCallBack(arrayList: ArrayList<OnlineBean>) {
                                instance.setResult(activity, arrayList)
                            }

                        })
                    } else {
//                        直接返回
                        val intent = Intent().putExtra("call_back_watermark", newlist as Serializable?)
                        if (activity != null) {
                            requireActivity().setResult(Activity.RESULT_OK, intent)
                        }
                        if (activity != null) {
                            requireActivity().finish()
                        }
                    }

                } else {
                    XToastUtils.toast("请选择")
                }
            } else {
                shareDialog()
            }
            return
        }
    }

    private fun shareDialog() {
        // More than 9 selected photos blocks the dialog; an empty selection still opens it, but
        // each option then shows "请选择".
        val arrayList: ArrayList<OnlineBean>? = adapter?.finalSelectArrayList
        if (arrayList != null && !arrayList.isEmpty()) {
            if (arrayList.size > 9) {
                XToastUtils.toast("分享最多选取9张")
                return
            }
        }

//        分享弹框
        val list = arrayListOf<SelectBean>(
            SelectBean("分享给他人", 0),
            SelectBean("分享其他应用", 1)
        )
        // Offers two options, and the type field of the chosen SelectBean (0 or 1) decides the
        // branch below.
        val dialog = WebViewImgDialog(context, 0)
        dialog.setData(list)
        dialog.setOnDialogItemClickListener { view, position, bean ->
            try {
                when (bean.type) {
                    0 -> {
//                        分享给他人
                        if (arrayList != null && !arrayList.isEmpty()) {
                            // Sharing with other users needs only the uuids, which are passed to
                            // ShareContactSearchActivity as the "uuidList" extra.
                            val uuidList = ArrayList<String>()
                            for (onlineBean: OnlineBean in arrayList) {
                                uuidList.add(onlineBean.uuid)
                            }
                            val intent =
                                Intent(requireContext(), ShareContactSearchActivity::class.java)
                            intent.putExtra("uuidList", uuidList as Serializable)
                            startActivity(intent)
                        } else {
                            XToastUtils.toast("请选择")
                            return@setOnDialogItemClickListener
                        }
                    }
                    1 -> {
//                        分享 其他应用
                        if (arrayList != null && !arrayList.isEmpty()) {
                            if (arrayList.size > 9) {
                                XToastUtils.toast("分享最多选取9张")
                                return@setOnDialogItemClickListener
                            }
                            // Hands the selection to ShareFileUtils in two forms: as a PreviewBean
                            // list with a context, and as an OnlineBean list.
                            val newlist = ArrayList<com.calrato.wps.application.watermark.preview.PreviewBean>(arrayList)
                            ShareFileUtils.originalShareImagePreviewBean(requireContext(), newlist)
                            ShareFileUtils.originalShareImagePreviewBean(ArrayList<OnlineBean>(arrayList))
                        } else {
                            XToastUtils.toast("请选择")
                            return@setOnDialogItemClickListener
                        }
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        dialog.show()
    }

    /**
     * 删除在线列表照片
     */
    private fun deleteDataList(arrayList: ArrayList<OnlineBean>) {
        // Builds the request body from the uuids of the selected photos and sends it as JSON with
        // the bearer access token, an 8 s timeout and keepJson, so onSuccess receives the raw
        // response string.
        val deleteImageBean = DeleteImageBean()
        deleteImageBean.uuidList = java.util.ArrayList()
        for (b in arrayList) {
            deleteImageBean.uuidList.add(b.uuid)
        }
        mIProgressLoader?.showLoading()
        XHttp.post("/api-watermark/imageInfo/batchDeletePhoto")
            .baseUrl(CameraInit.getInstance().dataProvider.homeUrl)
            .headers("Authorization", "Bearer " + CameraInit.getInstance().getAccessToken())
            .upJson(JsonUtil.toJson(deleteImageBean))
            .timeOut(8000)
            .keepJson(true)
            .execute(object : ProgressLoadingCallBack<String>(null) {
                // If the activity is gone or finishing, the callback does nothing; otherwise it
                // only stops the loader and the spinner, without a toast.
                override fun onError(e: ApiException) {
                    e.printStackTrace()
                    if (activity == null || activity!!.isFinishing) {
                        return
                    }
                    mIProgressLoader?.dismissLoading()
                    if (swipeLayout != null) {
                        swipeLayout!!.isRefreshing = false
                    }
                }

                // A successful BaseVO removes the photos locally, sets the level-one group refresh
                // flag for the screen that reads it, and reloads the list; a failure shows the
                // server's msg if one was parsed.
                override fun onSuccess(response: String) {
                    try {
                        if (activity == null || activity!!.isFinishing) {
                            return
                        }
                        mIProgressLoader?.dismissLoading()
                        val vo: BaseVO<*>? = JsonUtil.fromJson(
                            response,
                            BaseVO::class.java
                        )
                        if (swipeLayout != null) {
                            swipeLayout!!.isRefreshing = false
                        }
                        if (vo != null && vo.isSuccess) {
//                            删除已经选中的
                            if (adapter != null) {
                                adapter?.removeSelect(arrayList)
                            }
                            RefreshFlag.isNeedRefreshGroupLevel1 = true
//                        刷新list数据
                            refreshList()
                        } else {
//                        删除失败
                            if (vo != null) {
                                XToastUtils.show(vo.msg)
                            }

                        }
                    } catch (e: Exception) {
                    }
                }

            })
    }

}
