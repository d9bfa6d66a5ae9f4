/*
 * Shows the user's shared images in a three-column grid grouped under header rows, loaded page by
 * page from a server, with a floating title that follows the current group while scrolling.
 * Fragment arguments pick one of two modes: pick mode, where confirmed selections are returned to
 * the host activity or sent to OCR, and browse mode, where selections can be shared or deleted.
 * getDataList is the single loader. refreshList resets paging and bumps a generation counter,
 * while lazy load and load-more call it directly; its callbacks either replace or append adapter
 * rows. The adapter reports selection changes through select(), which drives the bottom bar, and
 * the shared RefreshFlag object triggers reloads on resume.
 */
package com.calrato.wps.application.watermark.online.sharelist

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.CameraInit
import com.calrato.wps.R
import com.calrato.wps.application.base.BaseCacheViewFragment
import com.calrato.wps.application.entity.BaseVO
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.watermark.bean.DeleteImageBean
import com.calrato.wps.application.watermark.bean.GroupList
import com.calrato.wps.application.watermark.bean.ImageGroupResponse
import com.calrato.wps.application.watermark.bean.ImageListRequest
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.RefreshFlag
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.ocr.DealOcrInstance
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.share.ShareImage
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xutil.net.JsonUtil

import java.io.Serializable
import java.util.ArrayList

class ShareListFragment : BaseCacheViewFragment(), View.OnClickListener, ShareListPicAdapter.SelectCallBack {

    /**
     * Pick mode, read from the arguments. When true, select-all only shows a toast, the check
     * views are hidden, the bottom buttons read cancel and confirm, and updateControalBySize never
     * shows the delete icon.
     */
    private var isSelectModel = false//是否是多选模式(=true 时不能删除)
    /**
     * When non-null, the confirm button sends the selected images to OCR instead of returning
     * them, and select-all shows the OCR-specific toast. It is also handed to the adapter.
     */
    var OCRType: OCRTypeBean? = null
    private var recyclerView: RecyclerView? = null
    private var select_all: View? = null
    private var iv_delete: ImageView? = null
    private var tv_bottom_left: TextView? = null
    private var tv_bottom_right: TextView? = null
    private var ll_selectAll: View? = null
    private var adapter: ShareListPicAdapter? = null
    private var ll_empty: LinearLayout? = null
    private var tv_empty_text: TextView? = null
    private var selectCount: TextView? = null
    private var tv_check: TextView? = null
    private var iv_check: ImageView? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    /**
     * Defaults to -1 when the argument is absent; it is passed unchanged to the adapter's
     * setMaxSelectCount.
     */
    private var selectMaxCount = -1
    /**
     * Only displayAlbumSource is read from this, and it is copied into every list request.
     */
    private var waterMarkParams = WaterMarkParams()
    private var title: TextView? = null
    /**
     * True while a list request is in flight, so that getDataList drops any overlapping call.
     */
    var isLoading = false
    override fun bindLayout(): Int {
        return R.layout.ca_fragment_share_image
    }

    override fun onResume() {
        super.onResume()
        // The flag is shared state set elsewhere; it is cleared before reloading so that one set
        // causes exactly one refresh.
        if (RefreshFlag.isNeedRefreshShareList) {
            RefreshFlag.isNeedRefreshShareList = false
            refreshList()
        }
    }

    override fun initView(view: View) {
        arguments?.let {
            // The reads share one try block, so a failed cast stops the remaining reads: a bad
            // ocrType leaves waterMarkParams at its default.
            try {
                isSelectModel = it.getBoolean("isSelectModel", false)
                selectMaxCount = it.getInt("selectMaxCount", -1)
                arguments?.getSerializable("ocrType")?.let {
                    OCRType = it as OCRTypeBean
                }
                it.getSerializable("WaterMarkParams")?.let {
                    waterMarkParams = it as WaterMarkParams
                }
            } catch (e: Exception) {

            }
        }
        swipeLayout = view.findViewById(R.id.swipeLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        ll_selectAll = view.findViewById(R.id.ll_selectAll)
        tv_bottom_left = view.findViewById(R.id.tv_bottom_left)
        tv_bottom_right = view.findViewById(R.id.tv_bottom_right)
        ll_empty = view.findViewById(R.id.ll_empty)
        select_all = view.findViewById(R.id.select_all)
        iv_delete = view.findViewById(R.id.iv_delete)
        iv_check = view.findViewById(R.id.iv_check)
        tv_check = view.findViewById(R.id.tv_check)
        selectCount = view.findViewById(R.id.selectCount)
        title = view.findViewById(R.id.title)
        // The floating title stays hidden until the first page loads successfully and makes it
        // visible.
        title?.visibility = View.GONE
        ll_empty?.setOnClickListener(this)
        tv_bottom_left?.setOnClickListener(this)
        tv_bottom_right?.setOnClickListener(this)
        iv_delete?.setOnClickListener(this)
        val gridLayoutManager = GridLayoutManager(requireContext(), 3)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        recyclerView?.layoutManager = gridLayoutManager
        // The adapter receives the same layout manager that the RecyclerView uses.
        adapter = ShareListPicAdapter(gridLayoutManager)
        adapter?.setMaxSelectCount(selectMaxCount)
        adapter?.isSelectModelFromWORK(isSelectModel)
        // Load-more reuses getDataList, which asks for currentPage; the last successful page has
        // already advanced it.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            getDataList()
        }
        val view = LoadMoreAndFooterView()
        adapter?.loadMoreModule?.loadMoreView = view
        //开启自动加载更多功能
        adapter?.loadMoreModule?.isAutoLoadMore = true
        //当自动加载开启，同时数据不满一屏时，是否继续执行自动加载更多
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = true
        recyclerView?.adapter = adapter
        mIProgressLoader = ProgressDialogLoader(requireActivity())
        // Pull-to-refresh clears the adapter's onLinghtListUUIDs before reloading from page 1;
        // setLinghtSelect reloads without clearing it.
        swipeLayout?.setOnRefreshListener {
            adapter?.onLinghtListUUIDs = null
            refreshList()
        }
        select_all?.setOnClickListener(View.OnClickListener {
            if (isSelectModel) {
                if (OCRType != null) {
                    XToastUtils.show("OCR 识别不支持全选")
                } else {
                    XToastUtils.show("不支持全选")
                }
            } else {
                adapter?.selectAll()
            }
        })
        adapter?.selectCallBack = this
        adapter?.OCRType = OCRType
        // Starts with a count of zero, so all bottom buttons are hidden until the adapter reports
        // a selection.
        initControalStatus()
        updateControalBySize(0)
        ll_empty?.visibility = View.GONE
        /**recycleveiw的滑动事件*/
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Scroll state for the floating title. isexist marks that a header row was found,
            // mSuspensionHeight is the title's height, top is the list's top used as the title's
            // resting y, and precheckCount is how far past the first visible row to look for a
            // header.
            var isexist = false
            var mSuspensionHeight = 0
            var top = 0
            var precheckCount = 3

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                mSuspensionHeight = title?.height!!
                top = recyclerView.top
            }

            // On each scroll, the title shows the group at the top of the list; when a header row
            // nears the top, the title slides up so the header appears to push it away.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    //mCurrentPosition当前屏幕上显示的第一个item的position
                    var mCurrentPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
                    top = recyclerView.top
                    mSuspensionHeight = title?.height!!
                    if (mCurrentPosition < 0) {
                        title?.visibility = View.GONE
                        return
                    } else if (mCurrentPosition == 0) {
                        title?.visibility = View.VISIBLE
                        val bean = adapter?.data?.get(mCurrentPosition)
                        title?.text = bean?._local_time_Str
                        return
                    } else {
                        title?.visibility = View.VISIBLE
                    }

                    //通过判断当前可见的第一个item的position与下一个的item的viewtype的变化来实现推移效果
                    //itemType 为 1 的是分组标题
                    isexist = false
                    // Row type 1 is a group header, so isexist starts true when the first visible
                    // row is itself a header.
                    if (mCurrentPosition > 0 && mCurrentPosition < (adapter?.data!!.size)) {
                        val itemVO = adapter?.data?.get(mCurrentPosition)
                        itemVO?.let {
                            isexist = itemVO.itemType == 1
                        }
                    }
                    if (mCurrentPosition >= 1) {
                        if (!isexist) {
                            /**向上推的时候,往后查 precheckCount 个位置,看是否有分组头*/
                            kotlin.run lit@{
                                (mCurrentPosition..mCurrentPosition + precheckCount).forEach { child_position ->
                                    if (!isexist) {
                                        adapter?.let {
                                            it.data?.let {
                                                if (it.size > child_position) {
                                                    if (it.get(child_position).itemType == 1) {
                                                        isexist = true
                                                        mCurrentPosition = child_position
                                                        return@lit
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }

                        if (isexist) {
                            var last = mCurrentPosition
                            // This is null when the header row is not laid out. The code then
                            // falls through and parks the title at the list top.
                            var v = gridLayoutManager.findViewByPosition(last)
                            if (v != null) {
                                //这里的v.getTop()是该悬浮itemView到顶部的距离，返回的数值一直在变动
                                if (v!!.top <= mSuspensionHeight && v.top >= 0) {
                                    val bean = adapter?.data?.get(last)
                                    title?.text = bean?._local_time_Str_last
                                    //当v.getTop()大于0时就要在itemView进行移动，相反就不管它，让其一直显示置顶
                                    title?.y = (v.top - mSuspensionHeight).toFloat()
                                } else {
                                    // When the header has passed above the top, the title shows
                                    // that header's own group. When it is still below the title
                                    // height, the title keeps the previous group's name. In both
                                    // cases the title rests at the list top.
                                    if (v!!.top <= 0) {
                                        val bean = adapter?.data?.get(last)
                                        title?.text = bean?._local_time_Str
                                    } else {
                                        val bean = adapter?.data?.get(last)
                                        title?.text = bean?._local_time_Str_last
                                    }
                                    title?.y = top.toFloat()
                                }
                                return
                            }
                        }
                        title?.y = top.toFloat()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Hides the select-all check views in pick mode, where select-all is refused.
        if (isSelectModel) {
            tv_check?.visibility = View.INVISIBLE
            iv_check?.visibility = View.INVISIBLE
        }
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // Posting defers the first load until after the current main-thread message has run.
        handler.post {
            getDataList()
        }
    }

    /**
     * Each refresh bumps this. A callback compares it with the value captured when its request
     * started and ignores the response if a newer refresh has begun.
     */
    private var loadGeneration = 0

    private fun refreshList() {
        loadGeneration++
        isLoading = false
        currentPage = 1
        pages = 1
        getDataList()
    }

    /**
     * The group name of the last header appended. It is used to merge a group that continues
     * across a page boundary and to fill _local_time_Str_last on each new header.
     */
    var lastGroupname: String? = null


    private fun getDataList() {
        // Means every page is loaded. For example, with pages = 3, the third success sets
        // currentPage to 4, and any later call only ends load-more.
        if (currentPage > pages) {
            adapter?.loadMoreModule?.loadMoreEnd()
            return
        }
        // Refresh, pull-to-refresh, load-more and tapping the empty view all land here. isLoading
        // drops overlapping load-more calls (refreshList clears it and supersedes any request in
        // flight) and is cleared in the finally block of both callbacks.
        if (isLoading) {
            return
        }
        isLoading = true
        val generation = loadGeneration
        // Page 1 starts a fresh grouping and shows the blocking loader; later pages rely on the
        // load-more footer.
        if (currentPage == 1) {
            lastGroupname = null
            mIProgressLoader?.showLoading()
        }
        // Requests newest-first, passing the page number.
        val request = ImageListRequest("TIME_DESC", currentPage)
        request.displayAlbumSource = waterMarkParams.displayAlbumSource
        /**currentPage>1;
         * 要加载更多了.取出adapter上面最后一个onlineBean的id,传回给后端,让后端从这张图片后面的图片开始取
         * */
        if (currentPage > 1) {
            adapter?.let {
                it.data?.let {
                    // The iterator starts at the end, so previous() yields the last row. An empty
                    // list leaves request.id unset.
                    val iterator = it.listIterator(it.size)
                    var bean: OnlineBean? = null
                    if (iterator.hasPrevious()) {
                        bean = iterator.previous()
                        request.id = bean.id
                    }
                }
            }
        }
        // A JSON POST with a bearer token, a 20-second timeout and keepJson, so onSuccess receives
        // the raw response text to parse.
        XHttp.post("/api-watermark/imageSharing/V2/searchImageSharingInfo")
                .baseUrl(CameraInit.getInstance().dataProvider.homeUrl)
                .headers("Authorization", "Bearer " + CameraInit.getInstance().accessToken)
                .upJson(JsonUtil.toJson(request)).timeOut((20 * 1000).toLong())
                .keepJson(true)
                .execute(object : ProgressLoadingCallBack<String?>(null) {
                    override fun onSuccess(responseText: String?) {
                        // A stale response returns before the finally block; clearing isLoading
                        // and the loader is left to the newer request.
                        if (generation != loadGeneration) return
                        try {
                            val orderListVO = JsonUtil.fromJson(responseText, ImageGroupResponse::class.java)
                            if (orderListVO != null && orderListVO.isSuccess() && orderListVO.data != null) {
                                // A null group list throws here, and the catch below handles it
                                // like a failed page.
                                if (orderListVO.data?.group?.size!! > 0) {
                                    val onlineList = ArrayList<OnlineBean>()
                                    // Flattens the groups into rows: a header row of type 1
                                    // carrying the group name, then that group's images. Each
                                    // header records the previous group's name. For groups A and B
                                    // the rows are: header A (previous null), A's images, header B
                                    // (previous A), B's images.
                                    if (currentPage == 1) {
                                        orderListVO.data?.group?.forEach {
                                            val t = OnlineBean(1, it.groupName)
                                            t._local_time_Str_last = lastGroupname
                                            lastGroupname = it.groupName
                                            onlineList.add(t)
                                            onlineList.addAll(it.list)
                                        }
                                        adapter?.setDataList(onlineList)
                                        recyclerView?.visibility = View.VISIBLE
                                        ll_empty?.visibility = View.GONE
                                        title?.visibility = View.VISIBLE
                                    } else {
                                        // Later pages: when the first group has the same name as
                                        // the last group shown, its images join that group with no
                                        // new header. For lastGroupname A and groups A and C, the
                                        // rows added are A's images, header C (previous A), then
                                        // C's images.
                                        var last = orderListVO.data?.group!!.get(0)
                                        var calculateNext: List<GroupList>? = null
                                        if (last.groupName == lastGroupname) {
                                            onlineList.addAll(last.list)
                                            if (orderListVO.data?.group!!.size > 1) {
                                                calculateNext = orderListVO.data?.group!!.subList(1, orderListVO.data?.group!!.size)
                                            }
                                        } else {
                                            calculateNext = orderListVO.data?.group!!
                                        }
                                        calculateNext?.forEach {
                                            val t = OnlineBean(1, it.groupName)
                                            t._local_time_Str_last = lastGroupname
                                            lastGroupname = it.groupName
                                            onlineList.add(t)
                                            onlineList.addAll(it.list)
                                        }
                                        adapter?.addDataList(onlineList)
                                    }
                                    // Advances only when the page returned groups, so an empty
                                    // later page leaves currentPage unchanged and the server's
                                    // page count alone decides the end.
                                    currentPage++
                                } else if (currentPage == 1) {
                                    emptylistData("暂无照片")
                                }
                                if (orderListVO.data?.other != null) {
                                    // The total page count comes from the response's other.pages
                                    // when it is present; otherwise the previous value stays.
                                    pages = orderListVO.data?.other?.pages!!
                                }
                                if (currentPage > pages) {
                                    adapter?.loadMoreModule?.loadMoreEnd()
                                } else {
                                    adapter?.loadMoreModule?.loadMoreComplete()
                                }
                            } else if (currentPage == 1) {
                                // A failed or data-less response turns page 1 into the retry view,
                                // where tapping ll_empty calls refreshList. On later pages it
                                // marks load-more as failed instead.
                                emptylistData("加载失败，点击重试")
                            } else {
                                adapter?.loadMoreModule?.loadMoreFail()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            if (currentPage == 1) {
                                emptylistData("加载失败，点击重试")
                            }
                        } finally {
                            // Runs on every outcome of a current response: it stops the refresh
                            // spinner, re-enables load-more, dismisses the loader and releases the
                            // isLoading guard.
                            swipeLayout?.isRefreshing = false
                            adapter?.loadMoreModule?.isEnableLoadMore = true
                            mIProgressLoader?.dismissLoading()
                            isLoading = false

                        }
                    }

                    override fun onError(e: ApiException) {
                        e.printStackTrace()
                        // Uses the same stale-response check as onSuccess, placed after the error
                        // is logged.
                        if (generation != loadGeneration) return
                        try {
                            if (currentPage == 1) {
                                emptylistData("加载失败，点击重试")
                            } else {
                                adapter?.loadMoreModule?.loadMoreFail()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            mIProgressLoader?.dismissLoading()
                            swipeLayout?.isRefreshing = false
                            adapter?.loadMoreModule?.isEnableLoadMore = true
                            isLoading = false

                        }
                    }
                })
    }

    /**
     * currentPage is the next page to request; pages is the total reported by the server. Both are
     * reset to 1 by refreshList.
     */
    var currentPage = 1
    var pages = 1
    var handler = Handler()

    override fun initData() {}

    /**
     * Replaces the list, the select-all bar and the floating title with the empty view and its
     * message. Because the empty view is clickable, it also acts as the retry button.
     */
    private fun emptylistData(text: String) {
        ll_empty?.visibility = View.VISIBLE
        tv_empty_text?.text = text
        ll_selectAll?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        title?.visibility = View.GONE
    }

    //更新全选状体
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
     * Passes the list to the adapter, then reloads from page 1 without clearing onLinghtListUUIDs.
     */
    fun setLinghtSelect(onLineList: ArrayList<OnlineBean>) {
        adapter?.setLinghtSelect(onLineList)
        refreshList()
    }


    /**
     * The adapter calls this on each selection change. The isSelectModel parameter is the
     * adapter's value and shadows the field, so the select-all bar follows the adapter's mode.
     */
    override fun select(selectList: java.util.HashMap<String, OnlineBean>, isSelect: Boolean, isSelectAll: Boolean, isSelectModel: Boolean, item: OnlineBean?) {
        updateSelectAllView(isSelectAll)
        val selectItemCount = selectList.size
        selectCount?.text = "已选择：" + selectItemCount
        updateControalBySize(selectItemCount)
        if (isSelectModel) {
            ll_selectAll?.visibility = View.VISIBLE
        } else {
            ll_selectAll?.visibility = View.GONE
        }
    }


    /**
     * Opens the share dialog whatever the pressed position is.
     */
    override fun longClick(position: Int) {
        shareDialog()
    }

    /**
     * With no selection, all three controls are hidden. In pick mode a selection shows cancel and
     * confirm; in browse mode it shows the delete icon and the right-hand share button.
     */
    private fun updateControalBySize(count: Int) {
        if (isSelectModel) {
            if (count == 0) {
                tv_bottom_left?.visibility = View.GONE
                iv_delete?.visibility = View.GONE;
                tv_bottom_right?.visibility = View.GONE
            } else {
                tv_bottom_left?.visibility = View.VISIBLE
                iv_delete?.visibility = View.GONE;
                tv_bottom_right?.visibility = View.VISIBLE
            }
        } else {
            if (count == 0) {
                tv_bottom_left?.visibility = View.GONE
                iv_delete?.visibility = View.GONE;
                tv_bottom_right?.visibility = View.GONE
            } else {
                tv_bottom_left?.visibility = View.GONE
                iv_delete?.visibility = View.VISIBLE;
                tv_bottom_right?.visibility = View.VISIBLE
            }
        }
    }

    private fun initControalStatus() {
        // In browse mode the left label is empty, and updateControalBySize keeps that button
        // hidden anyway.
        if (isSelectModel) {
            tv_bottom_left?.setText("取消")
            tv_bottom_right?.setText("确认")
        } else {
            tv_bottom_left?.text = ""
            tv_bottom_right?.text = "分享"
        }
    }

    override fun onClick(v: View) {
        // Clicks are matched by view identity against the stored references.
        if (v === ll_empty) {
            refreshList()
        } else if (v === iv_delete) {
            val dialog = TipDialog(requireContext(), "提示", "确认删除选中照片？删除后无法恢复", "我再想想", "删了吧", false)
            // Deletion runs from the dialog's cancel() callback using the adapter's
            // finalSelectArrayList; dismiss() and confirm() do nothing.
            dialog.setSelectCallBack(object : TipDialog.CustomDialogCallBack {
                override fun cancel() {
                    adapter?.finalSelectArrayList?.let {
                        deleteDataList(it)
                    }
                }

                override fun dismiss() {
                }

                override fun confirm(isOpenWifiUpload: Boolean) {

                }
            })
            dialog.show()
        } else if (v === tv_bottom_left) {
            // In pick mode this calls selectAllList(false). In browse mode it only shows a toast.
            if (isSelectModel) {
                adapter?.selectAllList(false)
            } else {
                XToastUtils.toast("分享")
            }
        } else if (v === tv_bottom_right) {
            if (isSelectModel) {
                var data = adapter?.finalSelectArrayList
                // An empty or missing selection shows a toast and leaves the screen open.
                if (data == null || data.isEmpty()) {
                    XToastUtils.toast("请选择相册")
                    return
                }
                // Copied into a new ArrayList, so later adapter changes do not alter the list
                // being returned.
                data = java.util.ArrayList(data)
                if (OCRType != null && data.size > 0) {
                    val ocrImage = DealOcrInstance()
                    // The OCR path uses the shared loader and returns early. The result is set
                    // through ocrImage.setResult in the callback, so the intent below is skipped.
                    ocrImage.startOCR(activity, mIProgressLoader, data, OCRType!!,
                            object : DealOcrInstance.OcrCallBack {
                                override fun ocrCallBack(arrayList: java.util.ArrayList<OnlineBean>) {
                                    ocrImage.setResult(activity, arrayList)
                                }
                            })
                    return
                }
                // Returns the selection under call_back_watermark with RESULT_OK, then closes the
                // host activity.
                val result = Intent().putExtra("call_back_watermark", data as Serializable)
                activity?.setResult(Activity.RESULT_OK, result)
                activity?.finish()
            } else {
                shareDialog()
            }

        }
    }

    private fun shareDialog() {
        adapter?.let {
            // The whole adapter is handed to ShareImage, which builds the share dialog from it.
            ShareImage().shareDialog(requireContext(), it)
        }
    }

    /**
     * Sends the selected rows' uuids in one batch request with an 8-second timeout.
     */
    private fun deleteDataList(arrayList: ArrayList<OnlineBean>) {
        val request = DeleteImageBean()
        request.uuidList = ArrayList()
        arrayList.forEach {
            request.uuidList?.add(it.uuid)
        }
        mIProgressLoader?.showLoading()
        XHttp.post("/api-watermark/imageInfo/batchDeletePhoto")
                .baseUrl(CameraInit.getInstance().dataProvider.homeUrl)
                .headers("Authorization", "Bearer " + CameraInit.getInstance().accessToken)
                .upJson(JsonUtil.toJson(request)).timeOut((8 * 1000).toLong()).keepJson(true)
                .execute(object : ProgressLoadingCallBack<String?>(null) {
                    override fun onSuccess(responseText: String?) {
                        try {
                            mIProgressLoader?.dismissLoading()
                            val orderListVO = JsonUtil.fromJson(responseText, BaseVO::class.java)
                            swipeLayout?.isRefreshing = false
                            // On success it removes the rows locally, sets the shared
                            // isNeedRefreshGroupLevel1 flag and reloads from page 1. Otherwise it
                            // shows the server's message.
                            if (orderListVO != null && orderListVO.isSuccess) {
                                adapter?.removeSelect(arrayList)
                                RefreshFlag.isNeedRefreshGroupLevel1 = true
                                refreshList()
                            } else {
                                XToastUtils.show(orderListVO.msg)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // On a network error it only dismisses the loader and stops the spinner; the
                    // selection and the list are left as they were.
                    override fun onError(e: ApiException) {
                        e.printStackTrace()
                        mIProgressLoader?.dismissLoading()
                        swipeLayout?.isRefreshing = false
                    }
                })
    }
}
