/*
 * Lets the user pick contacts from a paged, server-backed search list and share images to them.
 * onViewCreated reads the arguments and sets up two lists: a vertical result list
 * (ShareContactSearchAdapter) with load-more paging, and a horizontal list of chosen contacts
 * (EditSelectAdapter) that also carries the search input. It then fetches page 1. Picks in the
 * result list reach the chosen list through select(), and deletions there flow back through
 * editSelect_delete. Typing resets currentPage to 1 and queries again. getDataList and the search
 * callback share the paging state (currentPage, total, key, execute).
 */
package com.calrato.wps.application.watermark.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.CameraInit
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.entity.BaseVO
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.watermark.bean.ContactBean
import com.calrato.wps.application.watermark.bean.FindSharerRequest
import com.calrato.wps.application.watermark.bean.FindSrarerResponse
import com.calrato.wps.application.watermark.bean.SharerRequest
import com.calrato.wps.application.watermark.share.dialog.ShareContactDialog
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xutil.net.JsonUtil

import io.reactivex.disposables.Disposable

/**
 * 联系人分享选择
 *
 */
class ShareSelectFragment : TokenRefreshFragment(), View.OnClickListener,
    ShareContactSearchAdapter.SelectCallBack,EditSelectAdapter.EditSelectCallBack {
    private var ll_empty: LinearLayout? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var selectcontactlist: RecyclerView? = null
    private var selectcontactlistClick: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ShareContactSearchAdapter? = null
    private var toolbar_title: TextView? = null
    private var iv_back: ImageView? = null
    private var iv_more: TextView? = null
    private var title: TextView? = null

    private var tv_empty_text: TextView? = null
    /**
     * Holds the in-flight find request so that each new query disposes the previous one before
     * sending its own.
     */
    var execute: Disposable? = null
    private var isSelectModel = false
    private var selectMaxCount = -1
    /**
     * Image identifiers from the "uuidList" argument, passed unchanged into SharerRequest by
     * sharePic; null when the argument is absent.
     */
    private var uuidlist: ArrayList<String>? = null
    var list = ArrayList<ContactBean>()
    /**
     * Backs the chosen-contacts list; initSelectData adds a ContactBean(1) entry to it before
     * anything is picked.
     */
    var select = ArrayList<ContactBean>()
    var editSelectAdapter = EditSelectAdapter()
    /**
     * One-based number of the next page to request; it advances only after a non-empty page
     * arrives.
     */
    var currentPage = 1
    /**
     * Server-reported total from the last successful response; it stays 0 until then, which keeps
     * the early-stop check in getDataList inactive.
     */
    var total = 0
    /**
     * Current search text, reused by load-more so that later pages keep the same filter.
     */
    var key: String? = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ca_fragment_share_selectcontact, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isSelectModel = bundle.getBoolean("isSelectModel", false)
            selectMaxCount = bundle.getInt("selectMaxCount", -1)
            uuidlist = bundle.getStringArrayList("uuidList")
        }
        ll_empty = view.findViewById(R.id.ll_empty)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        // Pull-to-refresh is disabled; the request callbacks only ever clear its refreshing state.
        if (swipeLayout != null) swipeLayout!!.setEnabled(false)
        recyclerView = view.findViewById(R.id.recyclerView)

        selectcontactlist = view.findViewById(R.id.selectcontactlist)
        selectcontactlistClick = view.findViewById(R.id.selectcontactlistClick)
        toolbar_title = view.findViewById(R.id.toolbar_title)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        iv_back = view.findViewById(R.id.iv_back)
        iv_more = view.findViewById(R.id.iv_more)
        title = view.findViewById(R.id.title)

        if (toolbar_title != null) toolbar_title!!.setOnClickListener(this)
        if (iv_back != null) iv_back!!.setOnClickListener(this)
        if (iv_more != null) iv_more!!.setOnClickListener(this)
        if (iv_more != null) iv_more!!.visibility = View.VISIBLE
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = RecyclerView.VERTICAL
        if (recyclerView != null) recyclerView!!.setLayoutManager(layoutManager)

        adapter = ShareContactSearchAdapter()
        if (null != adapter?.loadMoreModule) {
            adapter?.loadMoreModule!!.loadMoreView = LoadMoreAndFooterView()
        }
        // Load-more fires automatically near the list end, but not while the first page is too
        // short to fill the screen; each trigger requests currentPage with the stored key.
        adapter?.loadMoreModule?.isAutoLoadMore = true //自动加载
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        adapter?.loadMoreModule?.setOnLoadMoreListener { getDataList(key) }

        recyclerView?.adapter = adapter
        adapter!!.setNewInstance(list)
        // Runs before the callbacks are attached and before the first fetch, so the chosen list
        // exists by the time any selection event arrives.
        initSelectData()
        adapter?.selectCallBack = this
        editSelectAdapter.editSlectCallBack = this
        getDataList(key)
    }

    private fun getDataList(findName: String?) {
        // Stops without a request when a later page is due and the loaded rows already reach
        // total. Example: total 20, 20 rows loaded, currentPage 3, so loadMoreEnd is called. The
        // !! on the size throws if the adapter has no data list.
        if (currentPage > 1 && total > 0 && adapter?.data?.size!! >= total) {
            adapter?.loadMoreModule?.loadMoreEnd(false)
            return
        }
        if (execute != null) execute!!.dispose()
        val request = FindSharerRequest(currentPage, findName)
        // The bearer token and base URL are read from CameraInit at call time; keepJson hands the
        // raw JSON string to onSuccess, which parses it itself.
        execute = XHttp.post("/api-watermark/imageSharing/V2/findSharer")
            .baseUrl(CameraInit.getInstance().homeUrl)
            .headers("Authorization", "Bearer " + CameraInit.getInstance().accessToken)
            .upJson(JsonUtil.toJson(request))
            .timeOut(8000)
            .keepJson(true)
            .execute(object : ProgressLoadingCallBack<String>(null) {
                override fun onError(e: ApiException) {
                    e.printStackTrace()
                    if (swipeLayout != null) swipeLayout!!.setRefreshing(false)//刷新
                    // Load-more is re-enabled after every reply. Only a failed later page shows
                    // the retry state; a failed first page leaves the list as it was.
                    adapter?.loadMoreModule?.isEnableLoadMore = true//加载
                    if (currentPage > 1) adapter?.loadMoreModule?.loadMoreFail()
                }

                override fun onSuccess(response: String) {
                    try {
                        if (swipeLayout != null) swipeLayout!!.setRefreshing(false)//刷新
                        adapter?.loadMoreModule?.isEnableLoadMore = true//加载
                        val bean = JsonUtil.fromJson(response, FindSrarerResponse::class.java)
                        if (bean != null && bean.isSuccess && bean.data != null) {
                            if (bean.data.size > 0) { //有数据
                                isShowEmpty(false)
                                // The first page replaces the data, so a new search clears the old
                                // results; later pages append.
                                if (currentPage == 1) { //第一页
                                    adapter!!.setNewInstance(bean.data)//刷新数据
                                } else { //第N页
                                    adapter!!.addData(bean.data)//加载数据
                                }
                                // Because the page number advances only on a non-empty page, an
                                // empty later page leaves currentPage unchanged, and the next
                                // trigger asks for the same page again.
                                currentPage++
                            } else { //没有数据
                                if (currentPage == 1) { //第一页
                                    isShowEmpty(true)
                                }
                            }
                            total = bean.total
                            // Equality falls to loadMoreComplete. Example: total 20 and 20 rows
                            // after page 2 gives loadMoreComplete; the next trigger (currentPage
                            // 3) then hits the guard at the top and ends.
                            if (adapter?.data?.size!! > total) {
                                adapter?.loadMoreModule?.loadMoreEnd(false)
                            } else {
                                adapter?.loadMoreModule?.loadMoreComplete()
                            }
                        } else {
                            // A failed status or null data on the first page shows the empty view;
                            // on later pages it shows end or fail, depending on the row count
                            // against the last total.
                            if (currentPage == 1) { //第一页
                                isShowEmpty(true)
                            } else {
                                if (adapter?.data?.size!! > total) {
                                    adapter?.loadMoreModule?.loadMoreEnd(false)
                                } else {
                                    adapter?.loadMoreModule?.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Exactly one of the empty placeholder and the result list is visible after each call.
     */
    private fun isShowEmpty(isShowEmpty: Boolean) {
        if (isShowEmpty) {
            if (ll_empty != null) ll_empty!!.setVisibility(View.VISIBLE)
            if (recyclerView != null) recyclerView!!.setVisibility(View.GONE)
        } else {
            if (ll_empty != null) ll_empty!!.setVisibility(View.GONE)
            if (recyclerView != null) recyclerView!!.setVisibility(View.VISIBLE)
        }
    }


    private fun initSelectData() {
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = RecyclerView.HORIZONTAL
        if (selectcontactlist != null) selectcontactlist!!.setLayoutManager(layoutManager)

        select.add(ContactBean(1))
        editSelectAdapter?.setNewInstance(select)
        selectcontactlist?.adapter = editSelectAdapter
        // The chip adapter keeps a reference to its RecyclerView; a tap on the surrounding area
        // moves focus into the adapter's input field.
        editSelectAdapter?.selectcontactlist = selectcontactlist
        selectcontactlistClick?.setOnClickListener {
            editSelectAdapter?.focuseEditText() //获取焦点
        }
    }

    override fun onClick(v: View) {
        // iv_more acts both as the mode toggle and as the confirm button; toolbar_title clicks do
        // nothing.
        if (v == toolbar_title) {

        } else if (v == iv_back) {
            if (activity != null) activity!!.finish()
        } else if (v === iv_more) {
            // When the adapter reports it can commit, every value in selectMap is shared in one
            // dialog; otherwise the adapter's select mode flips and the button label follows it.
            val canCommit = adapter?.canCommit() == true
            if (canCommit) {
                if (adapter?.selectMap != null && adapter?.selectMap?.values != null && !adapter?.selectMap?.values?.isEmpty()!!){
                    shareDialog(ArrayList(adapter?.selectMap?.values))
                }
            } else {
                val isSelectModel = adapter?.changeSelectModel()
                if (isSelectModel == true) {
                    if (iv_more != null) iv_more!!.text = "单选"
                } else {
                    if (iv_more != null) iv_more!!.text = "多选"
                }
            }
        }
    }

    private fun shareDialog(arrayList: ArrayList<ContactBean>?) {
        // The !! on arrayList throws if null is passed; confirming sends that same list to
        // sharePic, and cancel runs no code here.
        val dialog = ShareContactDialog(
            requireContext(),
            "分享到",
            arrayList!!,
            "分享",
            "取消"
        )
        dialog.setSelectCallBack(object: ShareContactDialog.CustomDialogCallBack {
            override fun confirm() {
                sharePic(arrayList)
            }

            override fun cancel() {

            }
        })
        dialog.show()
    }

    /**
     * 分享照片
     */
    private fun sharePic(arrayList: ArrayList<ContactBean>?) {
        // Pairs the image uuids with the chosen contacts. Success shows a toast and finishes the
        // activity, an error or failure status shows a failure toast, and a parse exception is
        // only printed.
        val request = SharerRequest.getSharerRequest(uuidlist, arrayList)
        XHttp.post("/api-watermark/imageSharing/V2/OutsiderOrWeChat")
            .baseUrl(CameraInit.getInstance().homeUrl)
            .headers("Authorization", "Bearer " + CameraInit.getInstance().accessToken)
            .upJson(JsonUtil.toJson(request))
            .timeOut(8000)
            .keepJson(true)
            .execute(object : ProgressLoadingCallBack<String>(null) {
                override fun onError(e: ApiException) {
                    e.printStackTrace()
                    XToastUtils.show("分享失败")
                }

                override fun onSuccess(response: String) {
                    try {
                        val bean = JsonUtil.fromJson(response, BaseVO::class.java)
                        if (bean != null && bean.isSuccess) {
                            XToastUtils.show("分享成功")
                            requireActivity().finish()
                        } else {
                            XToastUtils.show("分享失败")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    override fun select(
        selectList: HashMap<String, ContactBean>,
        isSelect: Boolean,
        isMoreSelect: Boolean,
        item: ContactBean?,
        isOnlyUpdateView: Boolean
    ) {
        // In multi-select the label shows the count, for example 3 picks give "确定(3)", or "单选"
        // with none; in single mode it shows "多选".
        if (isMoreSelect) { //选择模式
            if (selectList.size > 0) { //选择了个数！大于0
                if (iv_more != null) iv_more!!.text = "确定(" + selectList.size + ")"
            } else {
                if (iv_more != null) iv_more!!.text = "单选"
            }
        } else { //非选择模式
            if (iv_more != null) iv_more!!.text = "多选"

        }

        if (isOnlyUpdateView){ //仅仅更新View

        }else{
            // In single mode a tapped contact opens the share dialog alone. In multi-select the
            // pick or unpick is mirrored into the chosen list through removeAndAdd.
            if (!isMoreSelect && item != null) { //非选择模式
                val list = ArrayList<ContactBean>()
                list.add(item)
                shareDialog(list)
            }else{
                if (item != null){
                    editSelectAdapter.removeAndAdd(isSelect,item)
                }
            }
        }
    }

    /**
     * 编辑框——删除
     */
    override fun editSelect_delete(isclickDelete: Boolean, item: ContactBean?) {
        // Removing a contact from the chosen list also clears it from the search adapter's
        // selection, so the two lists stay in step.
        if (adapter != null) adapter?.removeSelect(item)
    }

    /**
     * 编辑框——搜索
     */
    override fun editSelect_input(text: String?) {
        // Stores the text so load-more keeps the filter and resets to page 1 so the reply replaces
        // the old rows. total is not reset, but the early-stop guard only applies after page 1.
        key = text
        currentPage = 1
        getDataList(text)
        // Focus goes back to the input field after the new query is sent.
        editSelectAdapter.focuseEditText()
    }

}
