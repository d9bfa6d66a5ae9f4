/*
 * Shows one AI category's server photos as a paged grid grouped by time, with a floating group
 * title, and lets the user share or delete photos, or pick photos and return them to the calling
 * activity. onViewCreated reads the arguments, wires the views and the ShareListPicAdapter, and
 * requests page 1. getDataList posts a cursor-based request and flattens the returned groups into
 * header rows (itemType 1) followed by photo rows. A group that continues onto the next page is
 * joined to the group already shown. The paging fields currentPage, pages, isLoading, requestSeq
 * and lastGroupname are shared by getDataList, its callbacks and refreshList, and refreshList must
 * reset them before page 1 is requested again. Selection changes come back from the adapter
 * through select(), which drives the counter and the bottom buttons.
 */
package com.calrato.wps.application.watermark.aiclass.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.CameraInit
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.entity.BaseVO
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.view.MyGridLayoutManager
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.calrato.wps.application.watermark.TipDialog
import com.calrato.wps.application.watermark.bean.DeleteImageBean
import com.calrato.wps.application.watermark.bean.GroupList
import com.calrato.wps.application.watermark.bean.ImageGroupResponse
import com.calrato.wps.application.watermark.bean.MoreImageRequest
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.bean.RefreshFlag
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.ocr.DealOcrInstance
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.ai.AIBean
import com.calrato.wps.application.watermark.online.sharelist.ShareListPicAdapter
import com.calrato.wps.application.watermark.share.ShareImage
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xutil.net.JsonUtil

import java.io.Serializable

/**
 * Registered as the click listener for the empty view and bottom buttons, and as the adapter's
 * SelectCallBack, so selection changes arrive in select() and long presses in longClick().
 */
class AiClassListFragment : TokenRefreshFragment(), View.OnClickListener, ShareListPicAdapter.SelectCallBack {
    internal var adapter: ShareListPicAdapter? = null
    private var iv_back: ImageView? = null
    private var toolbar_title: TextView? = null
    private var iv_more: TextView? = null
    var swipeLayout: SwipeRefreshLayout? = null
    /**
     * Name of the last group header appended to the list. Each new header stores it as
     * _local_time_Str_last before it is overwritten, and a later page compares its first group
     * against it to decide whether that group continues the current one.
     */
    var lastGroupname: String? = null
    private var empty_tip: View? = null
    private var tv_tip_des: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var ll_selectAll: View? = null
    private var tv_bottom_left: TextView? = null
    private var tv_bottom_right: TextView? = null
    private var ll_empty: LinearLayout? = null
    private var select_all: View? = null
    private var iv_delete: ImageView? = null
    private var iv_check: ImageView? = null
    private var tv_check: TextView? = null
    private var selectCount: TextView? = null
    /**
     * Read from the "GROUPCode" argument; getDataList takes displayCode and code from it for every
     * request, and its name and _local_group_name fill the tip text and toolbar.
     */
    var aibean: AIBean? = null
    /**
     * When true the fragment works as a picker: the bottom buttons become cancel and confirm,
     * select-all is refused, and confirm hands the selection back to the activity.
     */
    private var isSelectModel = false
    var OCRType: OCRTypeBean? = null
    private var title: TextView? = null
    private var waterMarkParams = WaterMarkParams()
    /**
     * Stays -1 when the argument is absent and is passed unchanged to the adapter's
     * setMaxSelectCount.
     */
    private var selectMaxCount=-1
    private var tv_empty_text:TextView?=null
    /**
     * Set while a page request is in flight so getDataList drops overlapping calls.
     */
    var isLoading=false
    /**
     * Next page to request. It advances only after a page that returned at least one group.
     */
    var currentPage=1
    /**
     * Total page count taken from the last response's other.pages; getDataList stops once
     * currentPage exceeds it.
     */
    var pages=1
    /**
     * Tags each request; callbacks compare their captured value with it and return early if
     * refreshList has bumped it. Example: refresh during a page 3 load moves it from 4 to 5, so
     * the page 3 callback holding 4 is ignored.
     */
    private var requestSeq=0

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.ca_fragment_aiclasslist, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A failed cast throws inside the try, so reading stops at that point and any field not
        // yet read keeps its default.
        arguments?.run {
            try {
                isSelectModel = getBoolean("isSelectModel", false)
                selectMaxCount = getInt("selectMaxCount", -1)
                arguments?.getSerializable("ocrType")?.run {
                    OCRType = this as OCRTypeBean
                }
                arguments?.getSerializable("GROUPCode")?.run {
                    aibean = this as AIBean
                }
                (getSerializable("WaterMarkParams"))?.run {
                    waterMarkParams = this as WaterMarkParams
                }
            } catch (e: Exception) {
            }
        }
        iv_back = view.findViewById(R.id.iv_back)
        iv_more = view.findViewById(R.id.iv_more)
        toolbar_title = view.findViewById(R.id.toolbar_title)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        empty_tip = view.findViewById(R.id.empty_tip)
        tv_tip_des = view.findViewById(R.id.tv_tip_des)
        recyclerView = view.findViewById(R.id.recyclerView)
        tv_empty_text= view.findViewById(R.id.tv_empty_text)
        ll_selectAll = view.findViewById(R.id.ll_selectAll)
        tv_bottom_left = view.findViewById(R.id.tv_bottom_left)
        tv_bottom_right = view.findViewById(R.id.tv_bottom_right)
        ll_empty = view.findViewById(R.id.ll_empty)
        ll_empty?.setOnClickListener(this)
        tv_bottom_left?.setOnClickListener(this)
        tv_bottom_right?.setOnClickListener(this)
        select_all = view.findViewById(R.id.select_all)
        iv_delete = view.findViewById(R.id.iv_delete)
        iv_delete?.setOnClickListener(this)
        iv_check = view.findViewById(R.id.iv_check)
        tv_check = view.findViewById(R.id.tv_check)
        selectCount = view.findViewById(R.id.selectCount)
        //按分组显示
        title = view.findViewById(R.id.title)
        title?.visibility = View.GONE
        //显示分组名称end
        val gridLayoutManager = MyGridLayoutManager(requireContext(), 3)
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL)
        recyclerView?.setLayoutManager(gridLayoutManager)
        adapter = ShareListPicAdapter(gridLayoutManager).apply {
            setMaxSelectCount (selectMaxCount)
        }
        adapter?.run{
            isSelectModelFromWORK(isSelectModel)
        }
        // Load more reuses getDataList, which requests whatever currentPage holds, so it fetches
        // the next page.
        adapter?.loadMoreModule?.setOnLoadMoreListener(OnLoadMoreListener {
            // 请求下一页
            getDataList()
        })
        iv_back?.setOnClickListener {
            activity?.finish()
        }
        // Default toolbar text, replaced by the group name when an AIBean argument was supplied.
        toolbar_title?.text = "场景"
        (aibean)?.run {
            tv_tip_des?.text = name
            toolbar_title?.text = (aibean as AIBean)._local_group_name
        }
        adapter?.loadMoreModule?.loadMoreView = (LoadMoreAndFooterView())
        adapter?.loadMoreModule?.isAutoLoadMore = (true)
        // Lets load more fire even when page 1 does not fill the screen, so short first pages
        // still pull the next one.
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = true //检查全屏
        recyclerView?.adapter = adapter
        mIProgressLoader = ProgressDialogLoader(requireActivity())
        swipeLayout?.setOnRefreshListener {
            refreshList()
        }
        // Select-all is refused in picker mode, with a separate message when an OCR type is set;
        // otherwise the adapter selects every item.
        select_all?.setOnClickListener {
            when {
                isSelectModel -> {
                    if (OCRType!=null){
                        XToastUtils.show("OCR 识别不支持全选")
                    }else{
                        XToastUtils.show("不支持全选")
                    }

                }
                else -> {
                    adapter?.selectAll()
                }
            }
        }
        adapter?.selectCallBack = this
        adapter?.OCRType = (OCRType)
        // Sets the bottom button labels, then hides them for an empty selection before any data
        // arrives.
        initControalStatus()
        updateControalBySize(0)
        ll_empty?.visibility = View.GONE
        getDataList()


        // Keeps the floating title in step with the group under the top of the list. It looks at
        // the first visible row and up to precheckCount rows after it for a header, and when a
        // header reaches the title's height the title is pushed up so the header seems to replace
        // it.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
           var isexist=false
            var top = 0
            var precheckCount=3
            var mSuspensionHeight=0
            var empty_tip_height=0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Heights are re-read on each scroll-state change and each scroll, so they follow
                // layout changes to the title and tip views.
                mSuspensionHeight = title?.height!!
                empty_tip_height = empty_tip?.height !!
                top = recyclerView.top
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    var firstVisibleItemPosition =
                            recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
                    top = recyclerView.top
                    mSuspensionHeight = title?.height!!
                    // A negative position means the first child has no layout position, so there
                    // is no group to show.
                    if (firstVisibleItemPosition < 0) {
                        title?.visibility = View.GONE
                        return
                    }
                    // At the top of the list the title shows the first row's own _local_time_Str
                    // and needs no repositioning.
                    if (firstVisibleItemPosition == 0) {
                        title?.visibility = View.VISIBLE
                        val item: OnlineBean? =
                                adapter?.data?.get(firstVisibleItemPosition)
                        title?.text = if(item==null) null else item._local_time_Str
                        return
                    } else {
                        title?.visibility = View.VISIBLE
                    }

                    isexist = false
                    // Checks whether the first visible row is itself a header row (itemType 1).
                    if (firstVisibleItemPosition > 0 && firstVisibleItemPosition < (adapter?.data?.size
                                    ?: 0)) {
                        var item: OnlineBean? =
                                adapter?.data?.get(firstVisibleItemPosition!!)
                        if (item != null && item.itemType == 1) isexist = true
                    }
                    //一般情况处理
                    if (firstVisibleItemPosition >= 1) {
                        var precheck = firstVisibleItemPosition!!
                        if (!isexist) {
                            // 向后预查几项，寻找分组标题
                            for (index in firstVisibleItemPosition..precheckCount + firstVisibleItemPosition) {
                                if (adapter != null && adapter!!.data != null && adapter!!.data.size > index && adapter!!.data[index].itemType == 1) {
                                    isexist = true
                                    precheck = index
                                    break
                                }
                            }
                        }
                        if (isexist) {
                            firstVisibleItemPosition = precheck
                            val view: View? =
                                    gridLayoutManager.findViewByPosition(firstVisibleItemPosition)
                            if (view != null) {
                                // The header is within the title's height of the top, so the title
                                // still shows the previous group and slides up. Example: title
                                // height 40, header top 25, tip height 0 gives Y = -15.
                                if (view.getTop() <= mSuspensionHeight && view.getTop() >= 0) {
                                    val item: OnlineBean? =
                                            adapter?.data?.get(firstVisibleItemPosition)
                                    title?.text = (item?._local_time_Str_last)
                                    title?.setY((view.getTop() - mSuspensionHeight + empty_tip_height).toFloat())
                                } else {
                                    // A header at or above the top edge means its own group is
                                    // showing; one further down means the previous group still
                                    // fills the top.
                                    if (view.top <= 0) {
                                        val item: OnlineBean? =
                                                adapter?.data?.get(firstVisibleItemPosition)
                                        title?.text = (item?._local_time_Str)
                                    } else {
                                        val item: OnlineBean? =
                                                adapter?.data?.get(firstVisibleItemPosition)
                                        title?.text = (item?._local_time_Str_last)
                                    }

                                    // Outside the push zone the title rests at the RecyclerView's
                                    // top.
                                    title?.setY(top.toFloat())
                                }
                            } else {
                                title?.setY(top.toFloat())
                            }
                        } else {
                            title?.setY(top.toFloat())
                        }
                    }
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            }
        })


        // In picker mode the select-all checkbox and its label are hidden, matching the refusal in
        // select_all's handler.
        if (isSelectModel) {
            tv_check?.visibility = View.INVISIBLE
            iv_check?.visibility = View.INVISIBLE
        }
    }

    /**
     * Called from the swipe refresh, the empty-view tap and a successful delete.
     */
    fun refreshList(){
        // Resetting pages to 1 lets the paging guard accept page 1 again after the previous total
        // was reached. A request still running is superseded, and its result is ignored.
        requestSeq++
        isLoading=false
        currentPage=1
        pages=1
        getDataList()
    }

    private fun getDataList() {
        // Past the last page: the footer is switched to its end state and no request is sent.
        // Example: pages 2, currentPage 3.
        if (currentPage>pages){
            adapter?.loadMoreModule?.loadMoreEnd()
            return
        }
        // Only one request runs at a time. Load-more calls that arrive while a request is running
        // are dropped, not queued; refreshList() supersedes the running request instead. Every
        // current callback path resets the flag in a finally block.
        if (isLoading){
            return
        }
        isLoading=true
        // Page 1 clears lastGroupname so header linking starts over, and shows the blocking
        // loader; later pages use only the load-more footer.
        if (currentPage == 1) {
            lastGroupname = null
            mIProgressLoader?.showLoading()
        }
       // Sends display code, "TIME_DESC" order, category code and the page number.
       val request= MoreImageRequest(
               (aibean as AIBean).displayCode,
               "TIME_DESC",
               (aibean as AIBean).code,
               currentPage
       )
        request.displayAlbumSource=(waterMarkParams.displayAlbumSource)
        // Captured here so both callbacks can tell whether refreshList has superseded this
        // request.
        val seq = requestSeq

       // Later pages also send the id of the last row already in the adapter, read through an
       // iterator started at the end, so the server continues after it.
       if(currentPage>1){
           var lastid:OnlineBean?=null

           adapter?.data?.listIterator(adapter?.data?.size?:0)?.run {
               if (hasPrevious()){
                   lastid= previous() as OnlineBean?
                   request.id=lastid!!.id
               }
           }

       }

            // Timeout works out to 15000 × 4 / 3 = 20000 ms.
            XHttp.post("/api-watermark/api/imageInfo/type/searchImageDetailsList")
                    .baseUrl(CameraInit.getInstance().getHomeUrl())
                    .headers("Authorization", "Bearer " + CameraInit.getInstance().getAccessToken())
                    .upJson(JsonUtil.toJson(request))
                    .timeOut(15000L * 4 / 3)
                    .keepJson(true)
                    .execute(object : ProgressLoadingCallBack<String?>(null) {
                        override fun onError(e: ApiException) {
                            if (seq != requestSeq) return
                            e.printStackTrace()
                            try {
                                if (currentPage == 1) {
                                    emptylistData("加载失败，点击重试")
                                } else {
                                    adapter?.loadMoreModule?.loadMoreFail()
                                }
                            } finally {
                                mIProgressLoader?.dismissLoading()
                                swipeLayout?.isRefreshing=(false)
                                adapter?.loadMoreModule?.isEnableLoadMore = true
                                isLoading = false
                            }
                        }

                        override fun onSuccess(responseJson: String?) {
                            if (seq != requestSeq) return
                            try {
                                val response = JsonUtil.fromJson(
                                        responseJson, ImageGroupResponse::class.java
                                )
                                // Anything other than a successful response with data takes the
                                // failure branch: empty state on page 1, footer failure later.
                                if (response != null && response.isSuccess && response.data != null) {
                                    if (response.data.group!!.size > 0) {
                                        val list = arrayListOf<OnlineBean>()
                                        // Example for page 1 with groups A and B: rows become
                                        // [header A (last null), A photos, header B (last A), B
                                        // photos] and lastGroupname ends as B.
                                        if (currentPage == 1) {
                                             response.data.group.forEach { item ->
                                                val itype = OnlineBean(1, item.groupName)
                                                itype._local_time_Str_last = lastGroupname
                                                lastGroupname = item.groupName
                                                list.add(itype)
                                                list.addAll(item.list)
                                             }
                                            adapter?.setDataList(list)
                                            recyclerView?.visibility = View.VISIBLE
                                            ll_empty?.visibility =(View.GONE)
                                            title?.visibility=(View.VISIBLE)
                                        }else{
                                            // Example for a later page with groups B and C after
                                            // lastGroupname B: B's photos are appended with no new
                                            // header, then [header C (last B), C photos].
                                            var data = response.data.group[0]
                                            var data2:List<GroupList>
                                           if(data.groupName.equals(lastGroupname)){
                                                list.addAll(data.list)
                                                data2 = response.data.group.subList(1, response.data.group.size)
                                            }else{
                                                data2 = response.data.group
                                            }
                                            data2.forEach { item ->
                                                val itype = OnlineBean(1, item.groupName)
                                                itype._local_time_Str_last = lastGroupname
                                                lastGroupname = item.groupName
                                                list.add(itype)
                                                list.addAll(item.list)
                                            }
                                            adapter?.addDataList(list)
                                        }
                                        // Advancing only here means a later page with no groups
                                        // leaves currentPage unchanged.
                                        currentPage++
                                    }else{
                                        if (currentPage==1){
                                            emptylistData("在线相册为空")
                                        }
                                    }
                                    if (response.data != null && response.data.other!=null ) {
                                        pages=response.data.other.pages
                                    }
                                    // Compared after currentPage has advanced. Example: page 2 of
                                    // 2 loaded makes currentPage 3, so the footer shows its end
                                    // state.
                                    if (currentPage>pages) {
                                        adapter?.loadMoreModule?.loadMoreEnd ()
                                    }else {
                                        adapter?.loadMoreModule?.loadMoreComplete ()
                                    }
                                } else {
                                    if (currentPage == 1) {
                                        emptylistData("加载失败，点击重试")
                                    } else {
                                        adapter?.loadMoreModule?.loadMoreFail()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                if (currentPage == 1) {
                                    emptylistData("加载失败，点击重试")
                                }
                            } finally {
                                swipeLayout?.isRefreshing=(false)
                                adapter?.loadMoreModule?.isEnableLoadMore = true
                                mIProgressLoader?.dismissLoading()
                                isLoading = false
                            }
                        }
                    })

    }

    /**
     * Replaces the list with the empty view; because ll_empty's click runs refreshList, the
     * message doubles as a retry prompt.
     */
    private fun emptylistData(message: String?) {
        ll_empty?.visibility = View.VISIBLE
        tv_empty_text?.text = message
        ll_selectAll?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        title?.visibility = View.GONE
    }

    /**
     * Toggles the select-all label and checkbox icon to match the adapter's all-selected state.
     */
    private fun updateSelectAllView(isSelect: Boolean) {
        if (isSelect) {
            tv_check?.text = ("取消全选")
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_select)
        } else {
            tv_check?.text = ("全选")
            iv_check?.setImageResource(R.mipmap.ca_ic_checkbox_ed_unselect)
        }
    }

    /**
     * The isSelectModel used below is this callback's parameter, which shadows the field, so the
     * select-all bar follows the adapter's state. The selection size sets the counter text and the
     * bottom buttons.
     */
    override fun select(
            selectList: HashMap<String, OnlineBean>,
            isSelect: Boolean,
            isSelectAll: Boolean,
            isSelectModel: Boolean,
            item: OnlineBean?
    ) {
        updateSelectAllView(isSelectAll)
        val size = selectList.size
        if (size == 0) {
            selectCount?.text = "请选择"
        } else {
            selectCount?.text = ("已选择：$size")
        }
        updateControalBySize(size)
        when {
            isSelectModel -> ll_selectAll?.visibility = View.VISIBLE
            else -> ll_selectAll?.visibility = View.GONE
        }
    }

    /**
     * The position is not used; the share dialog works from the adapter as a whole.
     */
    override fun longClick(position: Int) {
        shareDialog()
    }

    /**
     * With no selection all three buttons are hidden in both modes. With a selection, picker mode
     * shows cancel and confirm, while browse mode shows delete and share.
     */
    private fun updateControalBySize(size: Int) {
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
    }

    /**
     * In browse mode the left button has no text and updateControalBySize keeps it hidden.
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


    /**
     * Click targets are matched by identity against the stored views.
     */
    override fun onClick(v: View) {
        when {
            v === ll_empty -> refreshList()
            // Deletion goes through deleteDataList with the adapter's finalSelectArrayList, after
            // a prompt that deleted photos cannot be recovered.
            v === iv_delete -> {
                TipDialog(requireContext(), "提示", "确认删除选中照片？删除后无法恢复", "我再想想", "删了吧",false).apply {
                    callBack = (object : TipDialog.CustomDialogCallBack {
                        override fun cancel() {
                            adapter?.finalSelectArrayList?.run {
                                deleteDataList(this)
                            }
                        }

                        override fun confirm(isOpenWifiUpload: Boolean) {

                        }

                        override fun dismiss() {

                        }
                    })
                    show()
                }

            }
            // Picker mode cancel clears the whole selection rather than leaving the screen.
            v === tv_bottom_left -> if (isSelectModel) {
                adapter?.selectAllList(false)
            } else {
                XToastUtils.toast("分享")
            }
            v === tv_bottom_right -> if (isSelectModel) {
                // run is called without a safe call, so this may be null, and the first check
                // handles that.
                adapter?.finalSelectArrayList.run {
                    if (this == null || this.isEmpty()) {
                        XToastUtils.toast("请选择相册")
                    } else {
                        // With an OCR type, DealOcrInstance processes the selection and its
                        // callback passes the results to setResult; otherwise the list goes back
                        // under "call_back_watermark" and the activity finishes.
                        if (OCRType!=null && this.size>0 ){
                            val ococal=DealOcrInstance()
                            ococal.startOCR(activity as Activity,mIProgressLoader,this@run,OCRType,object : DealOcrInstance.OcrCallBack{
                                override fun ocrCallBack(arrayList: ArrayList<OnlineBean>) {
                                    ococal.setResult(activity as Activity,arrayList)
                                }

                            })
                        }else{
                            val it = Intent().putExtra("call_back_watermark", this as Serializable?)
                            activity?.setResult(Activity.RESULT_OK, it)
                            activity?.finish()
                        }
                    }
                }

            } else {
                shareDialog()
            }
        }
    }

    /**
     * Hands the whole adapter to ShareImage, which reads the selection from it.
     */
    private fun shareDialog() {
        adapter?.run {
            ShareImage().shareDialog(requireContext(),this )
        }
    }

    /**
     * 批量删除选中的照片
     */
    private fun deleteDataList(arrayList: ArrayList<OnlineBean>) {
        val bean = DeleteImageBean()
        bean.uuidList = arrayListOf()
        var isNeedRefreshShare = false
        arrayList.forEach{
            bean.uuidList.add((it.uuid))
            if (!isNeedRefreshShare && !TextUtils.isEmpty((it.shareName)))
                isNeedRefreshShare = true
        }

        // The callback receives mIProgressLoader, and both handlers also dismiss it and stop the
        // swipe spinner.
        XHttp.post("/api-watermark/imageInfo/batchDeletePhoto")
                .baseUrl(CameraInit.getInstance().getHomeUrl())
                .headers("Authorization", "Bearer " + CameraInit.getInstance().getAccessToken())
                .upJson(JsonUtil.toJson(bean))
                .timeOut(8000L)
                .keepJson(true)
                .execute(object : ProgressLoadingCallBack<String?>(mIProgressLoader) {
                    override fun onError(e: ApiException) {
                        e.printStackTrace()
                        mIProgressLoader?.dismissLoading()
                        swipeLayout?.isRefreshing=(false)
                    }

                    override fun onSuccess(responseJson: String?) {
                        try {
                            mIProgressLoader?.dismissLoading()
                            val data = JsonUtil.fromJson(responseJson, BaseVO::class.java)
                            swipeLayout?.isRefreshing=(false)
                            // On success the photos are removed from the grid at once, the
                            // RefreshFlag fields are set so the group and online lists reload, and
                            // refreshList then reloads this list from page 1.
                            if (data != null && data.isSuccess) {
                                adapter?.removeSelect(arrayList)
                                RefreshFlag.isNeedRefreshGroupLevel1 = true
                                RefreshFlag.isNeedRefreshGroupLevel2 = true
                                RefreshFlag.isNeedRefreshOnlineList = true
                                //如果涉及到分享就也刷新一下分享列表
                                if (isNeedRefreshShare)
                                    RefreshFlag.isNeedRefreshShareList = true
                                refreshList()
                            } else {
                                XToastUtils.show(data.msg)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })

    }

    /**
     * Request code 404 with RESULT_OK and isOCRSuccess true is forwarded unchanged as the
     * activity's result, and the activity finishes.
     */
    override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 404 && resultCode == Activity.RESULT_OK
                && data != null
                && data.getBooleanExtra("isOCRSuccess", false)
        ) {
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        }
    }

}
