/*
 * Loads OCR recognition results for one uploaded image, shows them in an editable list, and posts
 * the edited list back before returning to the hosting activity. onViewCreated reads the `ocrType`
 * and `onlineBean` arguments, binds the views and calls getInfo. On success, getInfo stores the
 * raw response JSON in `result`, puts an image row at index 0, marks the list positions through
 * dealList and fills the adapter. The save button runs submitUpdate, which rebuilds the stored
 * `data` object from the edited rows and hands it to updateInfo. A successful update, and every
 * back or cancel path, ends in dealResult, which sets the activity result and finishes the
 * activity.
 */
package com.calrato.wps.application.watermark.ocr

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CameraInit
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.calrato.comm_lib.utils.LogUtil
import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.ocr.bean.OCRBean
import com.calrato.wps.application.watermark.ocr.bean.OCRResponse
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xhttp2.request.PostRequest
import com.xuexiang.xutil.net.JsonUtil
import java.io.Serializable

class OCRCommitFragment : TokenRefreshFragment(), View.OnClickListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Used as the log tag for the keyboard messages in listenKeyboardVisible.
     */
    private val TAG = "OCRCommitFragment"
    private var onlineBean: OnlineBean? = null
    fun getTAG(): String {
        return TAG
    }

    /**
     * Holds the raw body of the last successful search response and is set to an empty string
     * after a failed one; submitUpdate does nothing while it is null or empty.
     */
    private var result:String?=null
    /**
     * After a successful load, index 0 of the adapter's data is the image row added in getInfo,
     * and the OCR rows follow it.
     */
    private var ocrEditAdapter: OCREditAdapter = OCREditAdapter()
    /**
     * Supplies the `discriminateType` and `side` values for the search request.
     */
    private var OCRType: OCRTypeBean?=null

    private var ll_empty:View?=null
    private var cl_bottom:ConstraintLayout?=null
    private var ll_content:View?=null
    private var iv_back:ImageView?=null
    private var iv_more:TextView?=null
    private var tv_bottom_left:TextView?=null
    private var toolbar_title:TextView?=null
    private var tv_bottom_right:TextView?=null
    private var recyclerView:RecyclerView?=null

    /**
     * Inflates the layout without attaching it to the container, between the NBS begin and end
     * calls.
     */
    override fun onCreateView(
        @NonNull inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            this::class.java.name,
            "com.calrato.wps.application.watermark.ocr.OCRCommitFragment",
            container
        )
        val onCreateView = inflater.inflate(R.layout.ca_fragment_ocrcommit, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            this::class.java.name,
            "com.calrato.wps.application.watermark.ocr.OCRCommitFragment"
        )
        return onCreateView
    }

    override fun onViewCreated(@NonNull view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(arguments!=null) {
            (arguments?.getSerializable("ocrType") as OCRTypeBean?)?.let {
                OCRType=it
            }
            onlineBean = arguments?.getSerializable("onlineBean") as OnlineBean?
        }

        // The loader must exist before getInfo runs, because getInfo shows it.
        mIProgressLoader=ProgressDialogLoader(requireActivity() as Activity?)
        toolbar_title = view.findViewById(R.id.toolbar_title) as TextView?
        tv_bottom_left=view.findViewById(R.id.tv_bottom_left) as TextView?
        cl_bottom=view.findViewById(R.id.cl_bottom) as ConstraintLayout?
        ll_empty=view.findViewById(R.id.ll_empty) as View?
        ll_content=view.findViewById(R.id.ll_content) as View?
        iv_back=view.findViewById(R.id.iv_back) as ImageView?
        iv_more=view.findViewById(R.id.iv_more) as TextView?
        tv_bottom_right=view.findViewById(R.id.tv_bottom_right) as TextView?
        recyclerView=view.findViewById(R.id.recyclerView) as RecyclerView?

        toolbar_title?.setText("OCR识别")
        var llManager =  LinearLayoutManager(requireContext())
        llManager.setOrientation(RecyclerView.VERTICAL)
        recyclerView?.setLayoutManager(llManager)
        recyclerView?.adapter=ocrEditAdapter

        tv_bottom_right?.setOnClickListener(this)
        iv_back?.setOnClickListener(this)
        tv_bottom_left?.setOnClickListener(this)
        // The keyboard listener is registered before the first request starts.
        listenKeyboardVisible()
        getInfo()

        // The empty view also works as a retry button and re-sends the same search.
        ll_empty?.setOnClickListener {
            getInfo()
        }
    }
    private fun getInfo(){
        // Without both arguments no request is made, and neither the loader nor the empty view is
        // shown.
        if(onlineBean==null||OCRType==null){
            return
        }
        mIProgressLoader?.showLoading()
        // These three keys are serialized to JSON and sent as the request body.
        val map= HashMap<String, Any>()
        map.put("imageUuid", onlineBean!!.uuid!!)
        map.put("discriminateType",OCRType!!.OCRType)
        map.put("side",OCRType!!.side)

        // The request uses a 20000 ms timeout, and the callback receives the body as a String so
        // it can be kept verbatim in `result`.
        var request=
            XHttp.post("/api-watermark/api/imageInfo/discriminate/searchImageAndSave")!!
                .baseUrl(CameraInit.getInstance().homeUrl)
                .headers("Authorization","Bearer "+CameraInit.getInstance().accessToken)
                .upJson(JsonUtil.toJson(map) )
                .timeOut(20000).keepJson(true)as PostRequest?



        request?.execute(
            object : ProgressLoadingCallBack<String>(null) {
                // A network or API error swaps the content for the empty view, which the user can
                // tap to retry.
                override fun onError(e: ApiException) {
                    e.printStackTrace()
                    ll_empty?.visibility=View.VISIBLE
                    ll_content?.visibility=View.GONE
                    mIProgressLoader?.dismissLoading()
                }

                override fun onSuccess(response1: String) {
                    try {
                        mIProgressLoader?.dismissLoading()
                        val response =
                            JsonUtil.fromJson<OCRResponse?>(response1, OCRResponse::class.java)
                        // Content is shown only when the response parsed, reports success, and has
                        // both `data` and `ocrList`; in any other case the message is toasted, if
                        // there is a response, and the empty view is shown.
                        if (response!=null&&response.isSuccess && response.data != null&& response.data.ocrList != null) {
                            ll_empty?.visibility=View.GONE
                            ll_content?.visibility=View.VISIBLE
                            // The unmodified JSON is kept so submitUpdate can later reuse every
                            // other field of `data`.
                            result=response1
                            toolbar_title?.setText(response.data.typeStr)
                            val imgBean = OCRBean(response.data.imageUrl)
                            imgBean.uuid=response.data.imageUuid
                            // The image row is inserted before dealList runs, so dealList's check
                            // of the first element sees this row.
                            response.data.ocrList.add(0, imgBean)
                            dealList(response.data.ocrList)

                            ocrEditAdapter.setNewInstance(response.data.ocrList)
                        } else {
                            response?.let { XToastUtils.show(it.msg) }
                            result=""
                            ll_empty?.visibility=View.VISIBLE
                            ll_content?.visibility=View.GONE
                        }
                    } catch (e: Exception) {
                        // Parse failures are only logged; the loader has already been dismissed at
                        // this point.
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun submitUpdate(){
        try {
            if(TextUtils.isEmpty(result)){
                return
            }
            // A size of one or less means only the image row is present, so there is nothing to
            // send.
            if(ocrEditAdapter.data.size<=1){
                return
            }

            val gson = Gson()
            // Re-parses the saved response and takes its `data` object as the base of the update
            // body.
            val tempResult: JsonObject =
                NBSGsonInstrumentation.fromJson(gson, result, JsonElement::class.java).asJsonObject.get("data").asJsonObject
            tempResult.remove("ocrList")
            var list =ArrayList<OCRBean>()
            // subList starts at 1 to drop the image row; with four adapter items, items 1 to 3 are
            // serialized as the new ocrList.
            list.addAll(ocrEditAdapter.data.subList(1,ocrEditAdapter.data.size))
            tempResult.add("ocrList", gson.toJsonTree(list))
            // The whole `data` object is sent, with all fields other than ocrList exactly as the
            // server returned them.
            var request= tempResult.toString()
            updateInfo(request)
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }

    }

    private fun updateInfo(request:String){
        mIProgressLoader?.showLoading()
        (XHttp.post("/api-watermark/api/imageInfo/discriminate/updata")
            .baseUrl(CameraInit.getInstance().getHomeUrl())
            .headers("Authorization", "Bearer " + CameraInit.getInstance().accessToken)
            .upJson(request)
            .keepJson(true) as PostRequest).execute(object : ProgressLoadingCallBack<String>(null) {
                // On error the user stays on the page and can press save again.
                override fun onError(e: ApiException) {
                    e.printStackTrace()
                    mIProgressLoader?.dismissLoading()
                }

                override fun onSuccess(response1: String) {
                    try {
                        mIProgressLoader?.dismissLoading()
                        val response =
                            JsonUtil.fromJson<OCRResponse?>(response1, OCRResponse::class.java)
                        // On success, the update response string is stored on the bean, and the
                        // bean is returned to the caller in a single-element list.
                        if (response!=null&&response.isSuccess&& response.data != null) {
                            onlineBean?.let {
                                //成功  退出页面
                                it._OCR_result=response1
                                dealResult(ArrayList<OnlineBean>().apply {
                                    add(it)
                                })
                            }
                        } else {
                            // On failure the server message is shown and the page stays open.
                            response?.let { XToastUtils.show(it.msg) }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

    }

    /**
     * Both extras are added only for a non-null list; `isOCRfinish` is always set, and the result
     * code is RESULT_OK even on the cancel paths that pass null.
     */
    private fun dealResult(arrayList: ArrayList<OnlineBean>?) {
        var intent = Intent()
        if(arrayList!=null) {
            intent!!.putExtra("call_back_watermark", arrayList as Serializable?)
            intent!!.putExtra("isOCRSuccess", true)
        }
        intent!!.putExtra("isOCRfinish",true)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    /**
     * Holds the last measured height difference so a log line is written only when it changes.
     */
    var oldDiff=0
    private fun listenKeyboardVisible(){
        // Returns without registering a listener when the activity or its window is not available.
        var activityRoot=activity?.window?.decorView?:return
        activityRoot.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            private val r = Rect()
            override fun onGlobalLayout() {
                activityRoot.getWindowVisibleDisplayFrame(r)
                // The difference is the root height minus the visible frame height; for example,
                // 2340 minus 1500 gives 840, which is above 200 and is logged as keyboard open.
                val heightDiff: Int = activityRoot.getRootView().getHeight()-(r.height())
                val isKeyboard = heightDiff > 200 // 一个比较合适的值
                if(heightDiff!=oldDiff) {
                    LogUtil.d(TAG, "keyboard open: " + isKeyboard)
                    oldDiff = heightDiff
                }
            }
        })
    }


    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            this::class.java.name,
            "com.calrato.wps.application.watermark.ocr.OCRCommitFragment"
        )
        super.onResume()

        // The root view is made focusable and given focus so that its key listener receives the
        // back key.
        this.getView()?.setFocusableInTouchMode(true)
        this.getView()?.requestFocus()
        this.getView()?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {

                // Only ACTION_DOWN is handled, so one press calls dealResult once; returning false
                // leaves the event unconsumed.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dealResult(null)
                    }
                }
                return false
            }
        })
        NBSFragmentSession.fragmentSessionResumeEnd(
            this::class.java.name,
            "com.calrato.wps.application.watermark.ocr.OCRCommitFragment"
        )
    }

    /**
     * Sets list_Type markers on the first and last rows. When the first element has `_type` 1 it
     * is skipped: with a size of 2, item 1 gets 2, and with a size of 4, item 1 gets 3 and item 3
     * gets 1. Otherwise counting starts at index 0: a single item gets 2, and with more items the
     * first gets 3 and the last gets 1. Middle rows are left unchanged.
     */
    fun dealList(list:ArrayList<OCRBean>){
        if(list.size>0){
            var bean=list.get(0)
            if(bean!!._type==1){
                if(list.size==2){
                    list.get(1)!!.list_Type=2
                }else if(list.size>2){
                    list.get(1)!!.list_Type=3
                    list.get(list.size-1)!!.list_Type=1
                }
            }else {
                if(list.size==1){
                    list.get(0)!!.list_Type=2
                }else if(list.size>1){
                    list.get(0)!!.list_Type=3
                    list.get(list.size-1)!!.list_Type=1
                }
            }

        }

    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // Matches the clicked view by identity against the bound view fields; any other view does
        // nothing.
        when (v) {
            tv_bottom_right -> {
                //保存修改结果
                submitUpdate()
            }
            iv_back -> {
                //直接退出  恢复原结果
                dealResult(null)
            }
            tv_bottom_left -> {
                dealResult(null)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * The lifecycle overrides below wrap the super calls in the matching NBS session calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(OCRCommitFragment::class.java.getName())
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(OCRCommitFragment::class.java.getName());
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(OCRCommitFragment::class.java.getName(), this);
        super.onPause();
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(OCRCommitFragment::class.java.getName(), "com.calrato.wps.application.watermark.ocr.OCRCommitFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(OCRCommitFragment::class.java.getName(), "com.calrato.wps.application.watermark.ocr.OCRCommitFragment");
    }

    /**
     * Passes the visibility hint to the NBS session before calling super.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, OCRCommitFragment::class.java.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
