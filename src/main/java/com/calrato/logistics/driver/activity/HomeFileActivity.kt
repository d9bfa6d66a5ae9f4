/*
 * Shows a list of files fetched from the server, lets the user filter it by name, and opens a
 * tapped file in TbsReaderActivity. initData() sends one request, and a non-empty result replaces
 * data and fills the adapter. search() copies the entries of data whose name contains the typed
 * text into searchData and shows that list instead. data stays the master list, so clearing the
 * search text shows it again. Item clicks read from whichever list the adapter currently holds.
 */
package com.calrato.logistics.driver.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.adapter.HomeFileAdapter
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.logistics.driver.model.FileModel
import com.calrato.logistics.driver.netservice.HeaderUtil
import com.calrato.logistics.driver.netservice.HttpUtil
import com.calrato.logistics.driver.netservice.NetService
import com.calrato.logistics.driver.netservice.Response
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.vise.xsnow.http.ViseHttp

class HomeFileActivity: BaseActivity(), View.OnClickListener {
    /**
     * Left null here and never read by this class; it exists for the tracing library's
     * instrumentation.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    var adapter: HomeFileAdapter? = null

    /**
     * Holds the list from the last non-empty response. It is replaced, not appended to, so a
     * reload drops the old entries.
     */
    var data = mutableListOf<FileModel>()
    /**
     * Reused for every search and cleared first, so matches from an earlier query never carry
     * over.
     */
    var searchData = mutableListOf<FileModel>()

    override fun initView() {
        super.initView()
        var manager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        // The adapter starts on the still-empty data list; getfileData() fills it later through
        // setList.
        adapter = HomeFileAdapter(data)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initData() {
        super.initData()
        getfileData()
    }

    override fun initEvent() {
        super.initEvent()
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Take the item from the list currently shown, which may be the search result
                var model = adapter.data[position] as FileModel
                var intent = Intent(this@HomeFileActivity, TbsReaderActivity::class.java)
                // The URL is the application base URL, then /image/, then the stored path; a
                // filePath of a/b.pdf gives baseUrl + /image/a/b.pdf.
                intent.putExtra("url",BaseApplication.getInstance().baseUrl+"/image/"+model.filePath)
                intent.putExtra("name",model.fileName)
                startActivity(intent)
            }
        })
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Emptying the box, by hand or through img_delete, shows the full list at once.
            // Non-empty text filters only on an explicit search action.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)){
                    adapter?.setList(data)
                }
            }

        })
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener (object: TextView.OnEditorActionListener{
            // Any editor action runs search(), not only the search key. Returning true consumes
            // the action so the keyboard's default handling does not also run.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                search()
                return true
            }

        })
        findViewById<TextView>(R.id.tv_search).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_delete).setOnClickListener(this)
    }

    private fun getfileData() {
        // The request body and the headers are built from the same map. Both relation values are
        // fixed, so each call asks for the same file set.
        var map = HashMap<String, String>().apply {
            this["relationType"] = "KNOWLEDGE_BASE_FILE"
            this["relationUuid"] = "9d602fff7dcc4582957084228409f115"
        }
        // Only complete() switches back to the content view; onResponse never does.
        mStateView.showLoading()
        ViseHttp.POST(NetService.getSamplePicture())
            .setJson(HttpUtil.postJson(map))
            .addHeaders(HeaderUtil.getGlobalHeader(map))
            .request(object : Response<BaseModel<MutableList<FileModel>>>() {
                override fun onResponse(model: BaseModel<MutableList<FileModel>>?) {
                    var modelList = model?.data
                    // A null body or null list leaves the screen untouched: the no-data image
                    // keeps its state and data keeps its old entries.
                    if (modelList != null) {
                        if (modelList.isNotEmpty()) {
                            findViewById<ImageView>(R.id.img_no_data).visibility = View.GONE
                            data = modelList
                            adapter?.setList(modelList)
                        } else {
                            findViewById<ImageView>(R.id.img_no_data).visibility = View.VISIBLE
                        }
                    }
                }

                override fun complete() {
                    mStateView.showContent()
                }
            })
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // Views are compared by identity with the ones found by id, so each branch matches exactly
        // one of the three buttons registered in initEvent.
        if (v == findViewById<TextView>(R.id.tv_search)){
            search()
        }else if (v == findViewById<ImageView>(R.id.img_back)){
            finish()
        }else if (v == findViewById<ImageView>(R.id.img_delete)){
            // Setting empty text fires afterTextChanged, which already restores data. search()
            // then takes its empty branch and sets the same list again.
            findViewById<EditText>(R.id.et_search).setText("")
            search()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    private fun search(){
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_search).text)){
            adapter?.setList(data)
        }else{
            searchData.clear()
            for (t in data){
                // The match is a case-sensitive substring test on fileName, and the query text is
                // read again on each pass. With files Route.pdf and route-map.doc, the query Route
                // keeps only Route.pdf.
                if (t.fileName.contains(findViewById<EditText>(R.id.et_search).text.toString())){
                    searchData.add(t)
                }
            }
            adapter?.setList(searchData)
            // The keyboard is hidden only after a non-empty search; the empty branch leaves it
            // open.
            closeKeybord()
        }
    }

    fun closeKeybord(){
        var imm =getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.et_search).windowToken,0)
    }

    override fun getLayout(): Int {
        return R.layout.activity_home_file
    }

    override fun onCreate(bundle: Bundle?) {
        // This and the other lifecycle overrides below only wrap the super call in tracing calls;
        // the behaviour comes from super.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
