/*
 * Loads AI-classified image groups from the server and shows them in a three-column grid, with a
 * floating group header over the list while scrolling. onLazyLoad posts the album source, flattens
 * the response into one list where each group entry is followed by its images, and gives it to the
 * adapter. The scroll listener finds the group entry nearest the first visible position, and
 * setHeadView fills and moves cv_titleheadview for it. Group, "more" and map clicks all go through
 * jumpdetail, which passes the arguments read in initView on to the next activity. onResume
 * reloads once when the shared RefreshFlag is set.
 */
package com.calrato.wps.application.watermark.online.ai

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calrato.wps.R
import com.calrato.wps.application.base.BaseCacheViewFragment
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.calrato.wps.application.watermark.WaterMarkStart
import com.calrato.wps.application.watermark.aiclass.AiClassActivity
import com.calrato.wps.application.watermark.aiclass.list.AiClassListActivity
import com.calrato.wps.application.watermark.bean.AiLevel1Request
import com.calrato.wps.application.watermark.bean.AiResponse
import com.calrato.wps.application.watermark.bean.RefreshFlag
import com.calrato.wps.application.watermark.bean.WaterMarkParams
import com.calrato.wps.application.watermark.map.MapMarkActivity
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.ai.holder.GroupTitleHolder
import com.CameraInit
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xhttp2.request.PostRequest
import com.xuexiang.xutil.net.JsonUtil

import java.io.Serializable

import kotlin.reflect.KClass

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 描述: 在线相册图片展示页面
 **/

class AIFragment : BaseCacheViewFragment(), View.OnClickListener, AiClassAdapter.ClickCallBack {
     var swipeLayout: SwipeRefreshLayout? = null
     var ll_empty: LinearLayout? = null
    private var tv_empty_text: TextView? = null
     var adapter: AiClassAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var isSelectModel: Boolean = false //是否为选择模式
    var OCRType: OCRTypeBean? = null

    /**
     * Stays -1 when the argument is absent and is passed to jumpdetail unchanged.
     */
    private var selectMaxCount: Int = -1
    /**
     * Replaced by the "WaterMarkParams" argument if one is given; its displayAlbumSource goes into
     * the request, and the whole object is forwarded in jumpdetail.
     */
    private var waterMarkParams: WaterMarkParams = WaterMarkParams()//最终展示的参数


    override fun bindLayout(): Int {
        return R.layout.ca_fragment_online_ai
    }

    override fun initView(view: View) {
        arguments?.let {
            // A failed cast skips the remaining reads, so later fields keep their defaults.
            try {
                isSelectModel = it.getBoolean("isSelectModel", false)
                selectMaxCount = it.getInt("selectMaxCount", -1)
                arguments?.getSerializable("ocrType")?.let { type -> OCRType = type as OCRTypeBean }
                it.getSerializable("WaterMarkParams")?.let { params -> waterMarkParams = params as WaterMarkParams }
            } catch (e: Exception) {
            }
        }

        swipeLayout = view.findViewById(R.id.swipeLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        ll_empty = view.findViewById(R.id.ll_empty)
        // The scroll listener reads this view's height with !!, so the layout must contain it.
        cv_titleheadview = view.findViewById(R.id.cv_titleheadview)

        ll_empty?.setOnClickListener(this)

        val gridLayoutManager = GridLayoutManager(requireContext(), 3)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL

        recyclerView?.layoutManager = gridLayoutManager
        adapter = AiClassAdapter(gridLayoutManager)
        adapter!!.clickCallBack = this
        recyclerView?.adapter = adapter


        mIProgressLoader = ProgressDialogLoader(requireActivity())

        //刷新
        swipeLayout?.setOnRefreshListener { refreshList() }

        // Set after the arguments are parsed, so the adapter sees the passed OCR type.
        adapter?.OCRType = OCRType

        ll_empty?.visibility = View.GONE

        //滚动时让分组标题悬浮在顶部
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // These fields keep their values between callbacks; precheckCount caps the forward
            // search for a group entry at three positions past the first visible one.
            var mSuspensionHeight = 0
            var top: Int = 0
            var isexist = false
            var precheckCount: Int = 3
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Refreshes the header height and list top so onScrolled positions against current
                // sizes.
                mSuspensionHeight = cv_titleheadview!!.height
                top = recyclerView.top
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    //1.拿到悬浮View需要显示的内容，并赋值给它
                    //获取可视的第一个view的位置
                    var max = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
                    top = recyclerView.top
                    mSuspensionHeight = cv_titleheadview!!.height
                    //位置不合法，隐藏悬浮标题
                    if (max < 0) {
                        cv_titleheadview?.visibility = View.GONE
                        return
                    }
                    // At the very top the first entry's own data is shown, not the previous
                    // group's.
                    if (max == 0) {
                        cv_titleheadview?.visibility = View.VISIBLE
                        setHeadView(cv_titleheadview, adapter?.data?.get(max),false)
                    } else {
                        cv_titleheadview?.visibility = View.VISIBLE
                        //找到前面最近的一个Group的信息，并展示
                        var maxHead: Int
                        isexist = false
                        // Marks the case where the first visible item is itself a group entry.
                        if (max > 0 && max < adapter?.data!!.size && adapter?.data?.get(max)?.itemType == 0
                        ) {
                            isexist = true
                        }
                        if (max >= 1) {
                            // Example: first visible position 5 is an image; positions 5, 6, 7 are
                            // checked, and if 7 is a group, max becomes 7; if none up to 8 is a
                            // group, the loop stops at 8, max goes back to 5 and isexist stays
                            // false.
                            if (!isexist && max <= max + precheckCount) {
                                //向后最多查找precheckCount个位置，寻找Head
                                val end = max + precheckCount
                                maxHead = max
                                while (true) {
                                    val data = adapter?.data
                                    if (data != null && data.size > max && data[max].itemType == 0) {
                                        isexist = true
                                        maxHead = max
                                    }
                                    if (isexist || max == end) {
                                        max = maxHead
                                        break
                                    }
                                    max++
                                }
                            }
                            if (isexist) {
                                //最近的一个可见的View
                                val view = gridLayoutManager.findViewByPosition(max)
                                if (view != null) {
                                    // A group entry entering the header's zone pushes the header
                                    // up: the previous group is shown (isLast true) and shifted by
                                    // top minus height, e.g. height 40 and view top 25 give Y =
                                    // -15.
                                    if (view.top <= mSuspensionHeight && view.top >= 0) {
                                        setHeadView(cv_titleheadview, adapter?.data?.get(max),true)
                                        cv_titleheadview?.setY((view.top - mSuspensionHeight).toFloat())
                                    } else if (view.top <= 0) {
                                        //说明也不能再往前了
                                        setHeadView(cv_titleheadview, adapter?.data?.get(max),false)
                                        cv_titleheadview?.setY(top.toFloat())
                                    } else {
                                        setHeadView(cv_titleheadview, adapter?.data?.get(max),true)
                                        cv_titleheadview?.setY(top.toFloat())
                                    }
                                }
                                else {
                                    // The view is not laid out, so only the position is reset and
                                    // the last shown content stays.
                                    cv_titleheadview?.setY(top.toFloat())
                                }
                            } else {
                                cv_titleheadview?.setY(top.toFloat())
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
    var cv_titleheadview: ConstraintLayout? = null
    /**
     * Caches one GroupTitleHolder in the view tag so the frequent scroll calls reuse it. With
     * isLast true it shows _last_aibean, the group before onlineBean set during loading; for the
     * first group that is null, so the !! throws and the catch leaves the header as it was.
     */
    internal fun setHeadView(headview: View?, onlineBean: AIBean?, isLast: Boolean) {
        try {
            if (headview != null) {
                val tag = headview.tag
                var groupViewHolder: GroupTitleHolder
                if (tag == null) {
                    groupViewHolder = GroupTitleHolder(headview)
                    headview.tag = groupViewHolder
                } else {
                    groupViewHolder = tag as GroupTitleHolder
                }
                if (onlineBean != null) {
                    var temp: AIBean
                    if (isLast) {
                        temp = onlineBean._last_aibean!!
                    } else {
                        temp = onlineBean
                    }
                    groupViewHolder.setData(temp)
                    // Rebinds the "more" click on each call so it opens the group currently shown.
                    groupViewHolder.more_click.setOnClickListener(View.OnClickListener { view: View? -> moreGroup(temp) })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initData() {

    }


    /**
     * Also called from refreshList and onResume, so each call replaces the whole list.
     */
    protected override fun onLazyLoad() {
        super.onLazyLoad()
        try {
            mIProgressLoader?.showLoading()
            val body = AiLevel1Request()
            body.displayAlbumSource = waterMarkParams.displayAlbumSource

            // The Authorization header carries the current access token as a Bearer value.
            val postRequest: PostRequest = XHttp.post("/api-watermark/api/imageInfo/type/searchImageDisPlayInfoList")
                    .baseUrl(CameraInit.getInstance().dataProvider.homeUrl)
                    .headers("Authorization", "Bearer " + CameraInit.getInstance().accessToken)
            postRequest.upJson(JsonUtil.toJson(body))
            (postRequest.timeOut((1000 * 20).toLong()).keepJson(true) as PostRequest).execute(object : ProgressLoadingCallBack<String>(null) {
                override fun onError(e: ApiException) {
                    e.printStackTrace()
                    try {
                        emptylistData("\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5")
                    } finally {
                        mIProgressLoader?.dismissLoading()
                        swipeLayout?.isRefreshing = false
                    }
                }

                override fun onSuccess(response: String) {
                    // Parsing and flattening run off the main thread; every view change switches
                    // to Dispatchers.Main.
                    GlobalScope.launch {
                        try {
                            val aiResponse = JsonUtil.fromJson<AiResponse>(response, AiResponse::class.java)
                            if (aiResponse != null && aiResponse.isSuccess && aiResponse?.data != null) {
                                if(aiResponse.data.list!=null && aiResponse.data.list.size>0){
                                    val strings = ArrayList<AIBean>()
                                    var last_group: AIBean? = null

                                    // Example: groups A with 2 images, B with none, C with 1 give
                                    // [A, a1, a2, C, c1]; B is dropped, C's _last_aibean is A and
                                    // A's is null, and each image gets its group's displayCode and
                                    // name.
                                    for (imageList in aiResponse.data.list) {
                                        if (imageList.imageListRespVOList != null && imageList.imageListRespVOList.size > 0) {
                                            imageList._last_aibean = last_group
                                            imageList._local_Type = 0
                                            strings.add(imageList)
                                            for (item in imageList.imageListRespVOList) {
                                                item.displayCode = imageList.displayCode
                                                item._local_group_name = imageList.name
                                            }
                                            strings.addAll(imageList.imageListRespVOList)
                                            last_group = imageList
                                        }
                                    }
                                    withContext(Dispatchers.Main){
                                        // Still empty when every group had no images, so the same
                                        // message as a missing list is shown.
                                        if (strings.size == 0) {
                                            emptylistData("\u6682\u65e0\u7167\u7247")
                                        } else {
                                            ll_empty?.visibility = View.GONE
                                            swipeLayout?.visibility = View.VISIBLE
                                            adapter?.setNewInstance(strings)
                                            // Fills the floating header with the first group
                                            // before any scroll happens.
                                            setHeadView(cv_titleheadview, strings[0],false)
                                        }
                                    }
                                }else{
                                    withContext(Dispatchers.Main){
                                        emptylistData("\u6682\u65e0\u7167\u7247")
                                    }
                                }
                            } else {
                                withContext(Dispatchers.Main){
                                    // An unsuccessful or data-less response shows the same text as
                                    // onError, and the empty view then offers a retry.
                                    emptylistData("\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5")
                                }

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // Runs on every path, including parse exceptions, so the spinners
                            // never stay visible.
                            withContext(Dispatchers.Main){
                                swipeLayout?.isRefreshing = false
                                mIProgressLoader?.dismissLoading()
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Swaps the list for the empty view; because ll_empty is clickable, it doubles as the retry
     * control.
     */
    internal fun emptylistData(message: String) {
        ll_empty?.visibility = View.VISIBLE
        tv_empty_text?.text = message
        swipeLayout?.visibility = View.GONE
    }

    private fun refreshList() {
        // The pull indicator is cleared at once; the progress dialog shown by onLazyLoad shows the
        // reload instead.
        swipeLayout?.isRefreshing = false
        onLazyLoad()
    }


    override fun onClick(v: View) {
        if (v == ll_empty) {
            refreshList()
        }
    }

    override fun groupItemClick(bean: AIBean) {
        // A group item opens its list, while "more" and map clicks open the other two activities
        // through the same extras.
        jumpdetail(bean, AiClassListActivity::class)
    }

    override fun moreGroup(bean: AIBean) {
        jumpdetail(bean, AiClassActivity::class)
    }

    override fun mapLoaction(bean: AIBean) {
        jumpdetail(bean, MapMarkActivity::class)
    }

    /**
     * Puts "ocrType" in the extras only when it is set, always adds "WaterMarkParams" and the
     * clicked bean under "GROUPCode", and starts clazz with request code 404.
     */
    fun jumpdetail(bean: AIBean, clazz: KClass<out AppCompatActivity>) {
        val builder: WaterMarkStart.WaterMarkStartBuilder = WaterMarkStart.WaterMarkStartBuilder()
                .isSelectModel(isSelectModel).setSelectMaxCount(selectMaxCount)
        val ext = HashMap<String, Serializable>()
        if (OCRType != null) {
            ext["ocrType"] = OCRType!!
        }
        ext["WaterMarkParams"] = waterMarkParams
        ext["GROUPCode"] = bean
        builder.setExt(ext)
        builder.build()
                .startActivityForResultByCustomerClass(getActivity(), 404, clazz.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only delegates; no result from the started activities is read here.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()

        if(RefreshFlag.isNeedRefreshGroupLevel1){ // 是否需要刷新界面
            // The flag is cleared before reloading so one request to refresh causes one reload.
            RefreshFlag.isNeedRefreshGroupLevel1 = false
            onLazyLoad()
        }
    }
}
