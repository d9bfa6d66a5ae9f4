/*
 * Shows the driver's pushed message records in a paged, pull-to-refresh list and opens the screen
 * that a tapped message's URL points to. refreshMessage and requestMore only set the shared page
 * counter and then call queryMessage. Its single response handler uses page to decide whether to
 * replace or append rows, whether to show the empty-state view and when to end load-more. Screens
 * opened from a message are started for a result, and result code 222 from any of them switches
 * the host MainActivity to its work fragment.
 */
package com.calrato.logistics.driver.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calrato.logistics.driver.MainActivity
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.activity.DSWebViewActivity
import com.calrato.logistics.driver.activity.TransPortOrderActivity
import com.calrato.logistics.driver.adapter.MessageAdapter
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.MessageModel
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logisticsmerchant.MerchantModel
import com.calrato.logisticsmerchant.ui.sign_receipt.AddSignOrderFragment
import com.calrato.wps.library.config.GlobalUser
import com.vise.xsnow.http.ViseHttp
import java.util.Locale

class MessageFragment: com.calrato.logistics.driver.base.BaseFragment()  {
    val messageAdapter: MessageAdapter = MessageAdapter()
    /**
     * One-based index sent as pageIndex: refreshMessage resets it to 1, requestMore advances it
     * before querying, and onError steps it back for pages above 1.
     */
    var page: Int = 1
    /**
     * Rows asked for per page; a reply shorter than this is taken as the last page.
     */
    var pageSize: Int = 10
    override fun getLayout(): Int {
        return R.layout.fragment_message
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        var linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager= linearLayoutManager
        messageAdapter.animationEnable = false
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter= messageAdapter
    }

    override fun initData() {
        super.initData()
        // Load-more is set up before the first refresh; with auto load-more on, the adapter asks
        // for the next page when the list nears its end.
        messageAdapter.loadMoreModule.setOnLoadMoreListener{requestMore()}
        messageAdapter.loadMoreModule.isAutoLoadMore = true
        // The spinner is started here by hand because refreshMessage does not start it; complete
        // in queryMessage stops it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(true)
        refreshMessage()

        messageAdapter.setOnItemClickListener { adapter, view, position ->
           try{
               // A failed cast or any other failure while routing is only printed by the catch
               // below.
               val messageModel = adapter.data.get(position) as MessageModel
               val url = messageModel.url
               if (!TextUtils.isEmpty(url)) {
                   // For a URL ending in "transportWorkList?keyword=ABC", the split yields "ABC",
                   // which is passed as orderNum.
                   if (url.contains("WorkOrderModule/transportWorkList?keyword=") == true) {
                       val strs = url.split("keyword=")
                       if (strs != null && strs.size > 1) {
                           val s = strs[1]
                           val intent = Intent(activity, TransPortOrderActivity::class.java)
                           intent.putExtra("orderNum", s)
                           intent.putExtra("index", "0")
                           startActivityForResult(intent, 111)
                       }
                   }else {
                       // This check ignores case, but the sign-submit check below is
                       // case-sensitive.
                       if (url.toLowerCase() .contains( "/e-contract/#/")) {
                           MerchantModel.showUrl(requireActivity(), url)
                       } else if (url .contains( "hyds://signSubmit")) {
                           val bundle = Bundle()
                           // The sign page gets the URL under the same extra key that goWebview
                           // uses for DSWebViewActivity.
                           bundle.putString("webview_url_extra", url)
                           MerchantModel.startModelPage(requireContext(),bundle,
                                                AddSignOrderFragment::class.java)
                       } else {
                           goWebview(messageModel)
                       }
                   }


               }
           } catch (e:Exception){
               e.printStackTrace()
           }
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener{
            // Load-more is turned off during a pull refresh, and only onResponse turns it back on,
            // so a failed refresh leaves it off until a later reply arrives.
            messageAdapter.loadMoreModule.isEnableLoadMore = false
            refreshMessage() }
    }


    private fun goWebview(messageModel: MessageModel) {
        val str: String
        // Any URL starting with "http" in any case, including https, is used as is; "/detail?id=5"
        // becomes the current web base plus "/app-transport-order/#/detail?id=5".
        str = if (messageModel.url.lowercase(Locale.getDefault()).startsWith("http")) {
            messageModel.url

        } else {
            GlobalUser.getCurrentSelectWebUrl() + "/app-transport-order/#" + messageModel.url
        }
        val intent = Intent(activity, DSWebViewActivity::class.java)
        intent.putExtra("webview_url_extra", str)
        startActivityForResult(intent, 111)

    }
    private fun requestMore() {
         // Advanced before the query so the handler sees the page being fetched; onError undoes it
         // on failure.
         page++;
        queryMessage()
    }

     fun queryMessage() {
        // The same map is used both to build the global headers and as the JSON body.
        val map = java.util.HashMap<String, Any>()
        map["pageIndex"] = page
        map["pageSize"] = pageSize
        map["channel"] = "DRIVER_CHANNEL"
        ViseHttp.POST("/api-msg/api/jpush/queryRecord")
            .addHeaders(HeaderUtil.getGlobalHeader(map)).setJson(HttpUtil.postJson(map))
            .request(object : Response<BaseModel<List<MessageModel>>?>() {
                override fun onResponse(models: BaseModel<List<MessageModel>>?) {

                    // A null reply or null data is handled like an empty page.
                    var list: List<MessageModel>? = models?.data as List<MessageModel>?
                    messageAdapter.loadMoreModule.loadMoreComplete()
                    // The footer is reset and load-more re-enabled first, so the end-of-data calls
                    // below can still override it.
                    messageAdapter.loadMoreModule.isEnableLoadMore = true
                    // With page 1 and 7 rows, the list is replaced and scrolled to the top; on
                    // later pages the rows are appended.
                    if (list != null && !list.isEmpty()) {
                        if (page == 1) {
                            messageAdapter.setList(list)
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                        } else {
                            messageAdapter.addData(list)
                        }
                    } else {
                        // 加载完毕
                        messageAdapter.loadMoreModule.loadMoreEnd()
                    }
                    // The empty-state view shows only for an empty first page; an empty later page
                    // keeps the existing rows.
                    if (page == 1 && (list == null || list.isEmpty())) {
                        requireView().findViewById<View>(R.id.ic_no_data).setVisibility(View.VISIBLE)
                    } else {
                        requireView().findViewById<View>(R.id.ic_no_data).setVisibility(View.GONE)
                    }
                    // With pageSize 10, a reply of 10 rows leaves load-more open, while a reply of
                    // 7 ends it.
                    if (list != null && list.size < pageSize) {
                        // 数据不够，默认是没有更多了
                        messageAdapter.loadMoreModule.loadMoreEnd()
                    }
                }

                override fun complete() {
                    // The nullable view lets this step be skipped, rather than throw, when the
                    // fragment's view is already gone.
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.setRefreshing(false)
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    super.onError(errorCode, errorMsg)
                    // A failed later page is asked for again on the next load-more.
                    if (page > 1) {
                        page--
                        messageAdapter.loadMoreModule.loadMoreFail()
                    }
                }
            })
         }

     fun refreshMessage(){
        // Rows are replaced only when the reply is non-empty, so an empty or failed refresh keeps
        // the old rows.
        page = 1
        queryMessage()
    }

    fun scrollToTop() {
        // Does nothing when the list has no rows.
        if (messageAdapter.data != null && !messageAdapter.data.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        }
    }
    public override fun onResume() {
        super.onResume()
        // Each time the fragment resumes with no rows, the list is queried again from page 1.
        if (messageAdapter.data == null || messageAdapter.data
                .isEmpty()
        ) {
            refreshMessage()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so 222 from either opened screen triggers this; the
        // cast expects the host to be MainActivity.
        if (resultCode == 222) {
            (activity as MainActivity).goWorkFragment()
        }
    }
}
