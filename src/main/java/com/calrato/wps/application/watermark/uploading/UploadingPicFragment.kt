package com.calrato.wps.application.watermark.uploading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calrato.wps.R
import com.calrato.wps.application.base.TokenRefreshFragment
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.watermark.bean.BackUploadProgress
import com.calrato.wps.application.watermark.local.UploadFileViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

import java.util.ArrayList

class UploadingPicFragment : TokenRefreshFragment(), View.OnClickListener {
    private var swipeLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var toolbar_title: TextView? = null
    private var iv_back: ImageView? = null
    private var iv_more: TextView? = null
    private var title: TextView? = null
    private var ll_empty: LinearLayout? = null
    private var adapter: UploadingPicAdapter? = null
    private var tv_empty_text: TextView? = null
    private var title_tip: View? = null
    var list: ArrayList<LocalPicBean> = ArrayList()
    private var tv_tip_des: TextView? = null

    private lateinit var viewModel: UploadFileViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ca_fragment_uploading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be looked up before the recycler view is configured below.
        initView(view)
        adapter = UploadingPicAdapter(requireContext())
        recyclerView?.setLayoutManager(
            LinearLayoutManager(requireContext())
                .apply { orientation = RecyclerView.VERTICAL })
        recyclerView?.setAdapter(adapter)
        // The adapter starts with this fragment's own list. The first non-empty result from the
        // view model replaces it.
        adapter!!.setDataList(list)
        viewModel = ViewModelProvider(this)[UploadFileViewModel::class.java]
        // The view model is assigned just above, so these callbacks never touch the lateinit
        // before it is set.
        adapter!!.listChangeCallBack = object : UploadingPicAdapter.ListChangeCallBack {
            // The size passed in is ignored. The count is queried again from the view model.
            override fun listCount(size: Int) {
                viewModel.getUploadingCountLive()
            }

            override fun changeStatus(localpicBean: LocalPicBean, status: Int) {
                viewModel.updateLocalStatus(localpicBean, status)
            }

        }
        // Any count of zero or below shows 0.
        viewModel.uploadingCount.observe(viewLifecycleOwner) { size ->
            if (size > 0) {
                tv_tip_des?.text = "剩余任务：$size"
            } else {
                tv_tip_des?.text = "剩余任务：0"
            }
        }
        // On a null or empty result only visibility changes. The adapter keeps its previous rows,
        // just hidden, until a non-empty list replaces them.
        viewModel.uploading.observe(viewLifecycleOwner) { localPicBeans ->
            if (localPicBeans == null || localPicBeans.size == 0) {
                title_tip?.visibility = View.GONE
                iv_more?.visibility = View.GONE
                ll_empty?.visibility = View.VISIBLE
                tv_empty_text?.text = "暂无上传任务"
                title?.visibility = View.GONE
                recyclerView?.visibility = View.GONE


            } else {
                title_tip?.visibility = View.VISIBLE
                recyclerView?.visibility = View.VISIBLE
                ll_empty?.visibility = View.GONE
                title?.visibility = View.GONE
                //刷新列表
                adapter!!.setDataList(localPicBeans)
            }

            // The refresh spinner is cleared on every emission, including an empty one.
            swipeLayout?.isRefreshing = false
        }

        // The first load runs after both observers are registered, so its results reach the views.
        viewModel.getMediaImageUploadingList()
        viewModel.getUploadingCountLive()
        swipeLayout?.setOnRefreshListener {
            viewModel.getMediaImageUploadingList()
            viewModel.getUploadingCountLive()
        }
        // Upload progress events arrive on the "backgrouckupload" channel and stop with the view
        // lifecycle. Status 1 and 3 are ignored. Status 2 marks the current item as 2. Status 4
        // and 6 reload both the list and the count.
        LiveEventBus.get("backgrouckupload", BackUploadProgress::class.java)
            .observe(viewLifecycleOwner) { `object` ->
                val backUploadProgress = `object`
                try {
                    if (backUploadProgress.Status == 1) {
                    } else if (backUploadProgress.Status == 2) {
                        if (adapter != null) {
                            adapter!!.updateLocalPicBeanStatus(
                                backUploadProgress.currentUploadLocalPicBean,
                                2
                            )
                        }
                    } else if (backUploadProgress.Status == 3) {
                    } else if (backUploadProgress.Status == 4) {
                        //刷新列表
                        viewModel.getMediaImageUploadingList()
                        viewModel.getUploadingCountLive()
                    } else {
                        // Status 5 reloads only the list, so the remaining-task count keeps its
                        // old value until the next count query.
                        if (backUploadProgress.Status == 5) {
                            viewModel.getMediaImageUploadingList()
                        } else if (backUploadProgress.Status == 7) {
                            // Status 7 sets the current item to -1 on success and to 3 on failure.
                            // It does not reload the list or the count.
                            if (backUploadProgress.isUploadSuccess) {
                                if (adapter != null) {
                                    adapter!!.updateLocalPicBeanStatus(
                                        backUploadProgress.currentUploadLocalPicBean,
                                        -1
                                    )
                                }
                            } else {
                                if (adapter != null) {
                                    adapter!!.updateLocalPicBeanStatus(
                                        backUploadProgress.currentUploadLocalPicBean,
                                        3
                                    )
                                }
                            }
                        } else if (backUploadProgress.Status == 6) {
                            viewModel.getMediaImageUploadingList()
                            viewModel.getUploadingCountLive()
                        }
                    }
                } catch (ex: Exception) {
                }
            }
    }
    private fun initView(view: View) {
        swipeLayout = view.findViewById(R.id.swipeLayout)
        title_tip = view.findViewById(R.id.title_tip)
        recyclerView = view.findViewById(R.id.recyclerView)
        toolbar_title = view.findViewById(R.id.toolbar_title)
        tv_empty_text = view.findViewById(R.id.tv_empty_text)
        tv_tip_des = view.findViewById(R.id.tv_tip_des)
        iv_back = view.findViewById(R.id.iv_back)
        iv_more = view.findViewById(R.id.iv_more)
        ll_empty = view.findViewById(R.id.ll_empty)
        title = view.findViewById(R.id.title)
        title?.visibility = View.GONE
        toolbar_title?.setOnClickListener(this)
        toolbar_title?.text = "上传列表"
        iv_back?.setOnClickListener(this)
        iv_more?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        try {
            if (v === toolbar_title) {
            } else if (v === iv_back) {
                if (activity != null) {
                    // Back closes the whole host activity, not just this fragment.
                    activity!!.finish()
                }
            } else if (v === iv_more) {
            }
        } catch (e: Exception) {
        }
    }
}
