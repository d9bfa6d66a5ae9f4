/*
 * Shows one group of AI-classified images as a three-column paged grid and opens a follow-up
 * screen for a tapped item. onViewCreated reads the group, OCR type and watermark parameters from
 * the arguments, wires the views and calls refreshList, which resets paging and calls getDataList.
 * getDataList posts the group's displayCode and page number, flattens the reply off the main
 * thread, then replaces or appends adapter data, and dealpage decides whether more pages remain.
 * currentPage, pages and isLoading are shared by these calls, and isLoading keeps a second request
 * from starting while one is in flight.
 */
package com.calrato.wps.application.watermark.aiclass

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.CameraInit
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.calrato.wps.application.watermark.WaterMarkStart
import com.calrato.wps.application.watermark.aiclass.list.AiClassListActivity
import com.calrato.wps.application.watermark.bean.AiResponse
import com.calrato.wps.application.watermark.bean.MoreImageRequest
import com.calrato.wps.application.watermark.bean.RefreshFlag
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.ai.AIBean
import com.calrato.wps.application.widget.LoadMoreAndFooterView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xutil.net.JsonUtil
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Receives item taps from AiClassAdapter through ItemClick and clicks on the empty view through
 * onClick.
 */
class AiMainFragment : TokenRefreshFragment(), View.OnClickListener, AiClassAdapter.ClickCallBack {
    /**
     * Group whose contents are listed, set from the "GROUPCode" argument; while it is null
     * getDataList sends no request and the title is left unchanged.
     */
    var aibean: AIBean? = null
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    private var iv_back: ImageView? = null
    private var iv_more: TextView? = null
    private var toolbar_title: TextView? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var tv_empty_text: TextView? = null
    var ll_empty: LinearLayout? = null

    /**
     * Both selection settings are only read from the arguments and passed unchanged to the next
     * screen in ItemClick; -1 is used when the argument is absent.
     */
    private var isSelectModel = false
    private var selectMaxCount = -1
    var OCRType: OCRTypeBean? = null
    /**
     * Starts as a default instance so getDataList and ItemClick have parameters to send even
     * without a "WaterMarkParams" argument.
     */
    private var waterMarkParams = WaterMarkParams()

    var adapter: AiClassAdapter? = null
    /**
     * Next page to request, 1-based; it is incremented only after a non-empty page has been shown.
     */
    var currentPage = 1
    /**
     * Total page count reported by the server, reset to 1 by refreshList.
     */
    var pages = 1
    /**
     * True from the start of getDataList until the response handlers finish on the main thread;
     * refreshList and getDataList return early while it is set.
     */
    var isLoading = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            this.javaClass.getName(),
            "com.calrato.wps.application.watermark.aiclass.AiMainFragment",
            container
        )
        var view = inflater.inflate(R.layout.ca_fragment_aiclassmain, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            this.javaClass.getName(),
            "com.calrato.wps.application.watermark.aiclass.AiMainFragment"
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // The casts run in order inside one try, so a wrong type under "ocrType" also skips
            // reading "GROUPCode" and "WaterMarkParams", leaving them at their defaults.
            try {
                isSelectModel = it.getBoolean("isSelectModel", false)
                selectMaxCount =
                    it.getInt("selectMaxCount", -1)

                arguments?.getSerializable("ocrType")?.let {
                    OCRType = it as OCRTypeBean
                }
                arguments?.getSerializable("GROUPCode")?.let {
                    aibean = it as AIBean
                }
                val waterMarkParamsTemp =
                    it.getSerializable("WaterMarkParams")
                if (waterMarkParamsTemp != null) {
                    waterMarkParams = waterMarkParamsTemp as WaterMarkParams
                }
            } catch (e: Exception) {
            }
        }

        //标题栏
        iv_back = view.findViewById(R.id.iv_back)
        iv_more = view.findViewById(R.id.iv_more)
        toolbar_title = view.findViewById(R.id.toolbar_title)

        swipeLayout = view.findViewById(R.id.swipeLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        ll_empty = view.findViewById(R.id.ll_empty)

        ll_empty?.setOnClickListener(this)
        aibean?.let {
            toolbar_title?.text = it.name
        }

        //下拉刷新
        swipeLayout?.setOnRefreshListener {
            refreshList()
        }
        //网格 3 列
        val layoutManager = GridLayoutManager(
            requireContext(),
            3
        )
        layoutManager.orientation = GridLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager
        adapter = AiClassAdapter()
        adapter!!.setClickCallBack(this)
        iv_back?.setOnClickListener {
            activity?.finish()
        }

        // Load-more calls getDataList without resetting paging, so it fetches currentPage as left
        // by the previous successful page.
        adapter?.loadMoreModule?.run {
            setOnLoadMoreListener {
                getDataList()
            }
        }
        adapter?.loadMoreModule?.loadMoreView = LoadMoreAndFooterView()
        // With auto load-more and loading allowed on a not-full page, the next page is requested
        // as soon as the footer appears, even if the first page does not fill the screen.
        adapter?.loadMoreModule?.isAutoLoadMore = true
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = true
        recyclerView?.adapter = adapter
        // 初始化加载提示
        mIProgressLoader = ProgressDialogLoader(requireActivity())
        refreshList()
    }

    fun refreshList() {
        if (isLoading) return
        currentPage = 1
        pages = 1
        getDataList()
    }

    private fun getDataList() {
        // Without a group there is nothing to query, so the list stays as it is and no empty
        // message is shown.
        if (aibean == null) return
        if (isLoading) return
        isLoading = true
        // Only the first page shows the blocking loader; later pages rely on the load-more footer.
        if (currentPage == 1) {
            mIProgressLoader?.showLoading()
        }
        val moreImageRequest =
            MoreImageRequest(
                aibean!!.displayCode,
                "TIME_DESC",
                currentPage
            )
        // Copied onto the request so the server is queried with the same album source the caller
        // passed in.
        moreImageRequest.displayAlbumSource = waterMarkParams.displayAlbumSource

        // Sends the request as JSON with a bearer token from CameraInit and a 20-second timeout;
        // the body arrives in onSuccess as a String that is parsed there.
        XHttp.post("/api-watermark/api/imageInfo/type/searchImageMoreList")
            .baseUrl(CameraInit.getInstance().homeUrl)
            .headers(
                "Authorization",
                "Bearer " + CameraInit.getInstance().accessToken
            )
            .upJson(JsonUtil.toJson(moreImageRequest))
            .timeOut(20000)
            .keepJson(true)
            .execute(object : ProgressLoadingCallBack<String>(null) {
                // A network failure on page 1 replaces the grid with the retry message, while on
                // later pages only the footer shows a failure; the finally block clears the
                // loading state so a retry can start.
                override fun onError(e: ApiException) {
                    e.printStackTrace()
                    try {
                        if (currentPage == 1) {
                            emptylistData("加载失败，点击重试")
                        } else {
                            adapter?.loadMoreModule?.loadMoreFail()
                        }
                    } finally {
                        mIProgressLoader?.dismissLoading()
                        swipeLayout?.isRefreshing = false
                        adapter?.loadMoreModule?.isEnableLoadMore = true
                        isLoading = false
                    }
                }

                override fun onSuccess(response: String) {
                    // Parsing and flattening run off the main thread; each view and adapter change
                    // is switched back with withContext(Dispatchers.Main).
                    GlobalScope.launch {
                        try {
                            //JSON对象
                            val aiResponse = JsonUtil.fromJson(
                                response,
                                AiResponse::class.java
                            )

                            if (aiResponse != null && aiResponse.isSuccess && aiResponse.data != null) {
                                if (aiResponse.data.list != null && aiResponse.data.list.isNotEmpty()) {
                                    val curData: ArrayList<AIBean> =
                                        ArrayList<AIBean>()
                                    // Each outer entry carries a displayCode and a list of images;
                                    // the code is copied onto each image before the lists are
                                    // joined, so entries with 3 and 2 images give curData 5 items
                                    // in server order.
                                    for (x in aiResponse.data.list) {
                                        for (z in x.imageListRespVOList) {
                                            z.displayCode = x.displayCode
                                        }
                                        curData.addAll(x.imageListRespVOList)
                                    }
                                    withContext(Dispatchers.Main) {
                                        ll_empty?.visibility = View.GONE
                                        swipeLayout?.visibility = View.VISIBLE
                                        // Page 1 replaces the adapter contents, which is how a
                                        // pull-to-refresh drops old items; later pages append.
                                        if (currentPage == 1) {
                                            adapter?.setNewInstance(curData)
                                        } else {
                                            adapter?.addData(curData)
                                        }
                                        // Incremented before dealpage, so dealpage compares the
                                        // next page to request against the total.
                                        currentPage++
                                        //处理页
                                        dealpage(aiResponse)
                                    }

                                } else {

                                    // An empty page 1 shows the retry message; an empty later page
                                    // keeps the shown items and only updates the footer through
                                    // dealpage.
                                    withContext(Dispatchers.Main) {
                                        if (currentPage == 1) {
                                            emptylistData("数据为空，点击重试")
                                        }
                                        //处理页
                                        dealpage(aiResponse)
                                    }
                                }
                            } else {
                                // A failed response past the first page shows the load-more failure
                                // footer; the `finally` block re-enables load-more so the user can retry.
                                withContext(Dispatchers.Main) {
                                    if (currentPage == 1) {
                                        emptylistData("加载失败，点击重试")
                                    } else {
                                        adapter?.loadMoreModule?.loadMoreFail()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // An exception from parsing or the UI updates shows the page-1 failure
                            // view, even when earlier pages are already loaded.
                            withContext(Dispatchers.Main) {
                                emptylistData("加载失败，点击重试")
                            }
                        } finally {
                            // Runs on every outcome of onSuccess, so the refresh spinner,
                            // load-more and isLoading are reset after the background work.
                            withContext(Dispatchers.Main) {
                                swipeLayout?.isRefreshing = false
                                adapter?.loadMoreModule?.isEnableLoadMore = true
                                mIProgressLoader?.dismissLoading()
                                isLoading = false
                            }
                        }
                    }
                }
            })
    }

    /**
     * Expects response.data to be non-null, which the caller checks. Example: with pages = 3,
     * after page 2 is shown currentPage is 3 and 3 > 3 is false, so loading continues; after page
     * 3 it is 4 and the footer shows the end. If other is missing, pages keeps its value, 1 after
     * refreshList, so the list ends after the first page.
     */
    fun dealpage(response: AiResponse) {
        if (response.data.other != null) {
            pages = response.data.other.pages
        }
        if (currentPage > pages) {
            adapter?.loadMoreModule?.loadMoreEnd()
        } else {
            adapter?.loadMoreModule?.loadMoreComplete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 404 is the request code ItemClick uses for AiClassListActivity. Only a result carrying
        // "call_back_watermark" is passed to the host activity, which then closes; other results
        // leave this screen open.
        if (requestCode == 404 && resultCode == Activity.RESULT_OK) {
            if (data?.getSerializableExtra(
                    "call_back_watermark"
                ) != null
            ) {
                activity?.setResult(Activity.RESULT_OK, data) //如果存在 则回传
                activity?.finish()
            }
        }
    }


    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            this.javaClass.getName(),
            "com.calrato.wps.application.watermark.aiclass.AiMainFragment"
        )
        super.onResume()

        // The flag is shared state checked on each resume; clearing it before refreshing makes one
        // setting of the flag cause one reload.
        if (RefreshFlag.isNeedRefreshGroupLevel2) {
            RefreshFlag.isNeedRefreshGroupLevel2 = false
            refreshList()
        }
        NBSFragmentSession.fragmentSessionResumeEnd(
            this.javaClass.getName(),
            "com.calrato.wps.application.watermark.aiclass.AiMainFragment"
        )
    }


    /**
     * Hides the grid and shows the message; tapping the empty view reaches onClick, which calls
     * refreshList to retry.
     */
    fun emptylistData(text: String) {
        ll_empty?.visibility = View.VISIBLE
        tv_empty_text?.text = text
        swipeLayout?.visibility = View.GONE
    }


    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(
            v,
            this
        )
        // Compared by equality against the stored view, so only the empty view triggers a reload.
        when (v) {
            ll_empty -> refreshList()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Opens AiClassListActivity for the tapped item under the same argument keys this fragment
     * reads, so the tapped item becomes the group of the next screen.
     */
    override fun ItemClick(aIBean: AIBean) {
        try {
            var model = WaterMarkStart.WaterMarkStartBuilder()
                .isSelectModel(isSelectModel)
                .setSelectMaxCount(selectMaxCount)

            val hashMap = HashMap<String, Serializable>()
            OCRType?.let {
                hashMap.put("ocrType", it)
            }
            // Stamps the current group's name onto the tapped item before it is passed on;
            // aibean!! throws if no group is set, the exception is caught below and nothing is
            // started.
            aIBean._local_group_name = aibean!!.name

            hashMap.put("GROUPCode", aIBean)

            hashMap.put("WaterMarkParams", waterMarkParams)

            model.setExt(hashMap)
            // Request code 404 is what onActivityResult matches before forwarding the result.
            model.build().startActivityForResultByCustomerClass(
                activity as Context?,
                404,
                AiClassListActivity::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tracing starts before the framework onCreate and the session is marked after it, the same
     * before-and-after pattern used in onCreateView, onResume and onStart.
     */
    public override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this.javaClass.getName())
        super.onCreate(bundle)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.getName())
    }

    public override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.getName(), this)
        super.onPause()
    }

    public override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            this.javaClass.getName(),
            "com.calrato.wps.application.watermark.aiclass.AiMainFragment",
            this
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            this.javaClass.getName(),
            "com.calrato.wps.application.watermark.aiclass.AiMainFragment"
        )
    }

    /**
     * Reports visibility changes to the instrumentation session before passing them to the
     * framework.
     */
    public override fun setUserVisibleHint(z: Boolean) {
        NBSFragmentSession.setUserVisibleHint(z, this.javaClass.getName())
        super.setUserVisibleHint(z)
    }
}
