/*
 * Loads the online image list page by page and reports each result through `onLineListStatus`. A
 * call first posts an OnlistStatus(1) marking the start. A coroutine on Dispatchers.IO then
 * requests the page and posts an OnlistStatus(4) carrying data or error flags. The server's groups
 * are flattened into one list: a header bean `OnlineBean(1, groupName)` followed by that group's
 * items. `lastGroupname` carries across pages so that a group split at a page boundary continues
 * without a second header. `isLoading` rejects overlapping calls, a refresh cancels the running
 * job, and `mutex` keeps two coroutine bodies from running at once.
 */
package com.calrato.wps.application.watermark.online

import androidx.lifecycle.viewModelScope

import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.base.viewmodel.SingleLiveEvent
import com.calrato.wps.application.http.CameraApiNetWork
import com.calrato.logistics.driver.utils.JsonUtil as GsonUtils
import com.calrato.wps.application.http.api.CHomeApi
import com.calrato.wps.application.watermark.bean.GroupList
import com.calrato.wps.application.watermark.bean.ImageListRequest
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.result.OnlistStatus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

import okhttp3.MediaType
import okhttp3.RequestBody

class OnlineListViewModel : BaseViewModel() {
    val TAG = "OnlineListViewModel"

    /**
     * Next page to request; it advances only after a page that returned groups.
     */
    var currentPage = 1

    /**
     * Name of the last header emitted. Each new header stores it as the previous group's name, and
     * the next page compares its first group against it.
     */
    var lastGroupname: String? = null

    var isLoading = false
    var launch: Job? = null
    private val mutex = Mutex()
    /**
     * Total page count from the last response's `other`; it stays 0 until a response carries it.
     */
    var pages = 0

    //刷新，加载更多
    public var onLineListStatus: SingleLiveEvent<OnlistStatus> = SingleLiveEvent()


    fun searchImageInfoListRefresh(
        displayAlbumSource: String?,
        datalist: MutableList<OnlineBean>,
    ) {
        searchImageInfoList(true, displayAlbumSource, datalist)
    }

    fun searchImageInfoList(
        isRefresh: Boolean,
        displayAlbumSource: String?,
        datalist: MutableList<OnlineBean>,
    ) {
        var page = currentPage
        // A refresh past page 1 cancels the running job and clears the flag so the reload is not
        // rejected. When currentPage is already 1, nothing is cancelled, so a refresh during a
        // load is dropped by the check below.
        if (isRefresh && page > 1) {
            synchronized(this) {
                launch?.cancel()
                isLoading = false
            }
            page = 1
        }

        // A second call during a load returns without posting anything.
        if (isLoading) {
            return
        }

        isLoading = true
        val onlineStatus = OnlistStatus(1)

        onlineStatus.currentPage = page
        if (page == 1) {
            onlineStatus.isFirstPage = true
        }

        onLineListStatus.value = onlineStatus
        launch = viewModelScope.launch(Dispatchers.IO) {
            // After a cancel, the new job waits here until the cancelled job's finally releases
            // the lock. This keeps currentPage and lastGroupname from being changed by two jobs at
            // once.
            mutex.lock()
            currentPage = page

            val onlineStatusLoad = OnlistStatus(4)
            onlineStatusLoad.currentPage = currentPage


            try {

                val imageListRequest = ImageListRequest("TIME_DESC", currentPage)
                imageListRequest.displayAlbumSource = displayAlbumSource

                // Later pages send the id of the last entry already in `datalist` as the
                // continuation point. An empty list sends no id.
                if (currentPage > 1) {
                    // continue after the last loaded item
                    val iterator = datalist.listIterator(datalist.size)
                    if (iterator.hasPrevious()) {
                        imageListRequest.id = iterator.previous().id
                    }
                } else {
                    onlineStatusLoad.isFirstPage = true
                    // Reset so that the first header of a fresh load has no previous group name.
                    lastGroupname = null
                }

                val strJson = GsonUtils.toJson(imageListRequest)

                val body =
                    RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        strJson
                    )
                val homeServie: CHomeApi =
                    CameraApiNetWork.newInstance().homeServie
                val response = homeServie.searchImageInfoList(body)

                if (response != null && response.isSuccess() && null != response.data) {
                    val bean = response.data
                    if (bean.group.size > 0) {
                        val list: ArrayList<OnlineBean> = ArrayList()
                        var grouplist: MutableList<GroupList>

                        if (currentPage == 1) {
                            grouplist = bean.group
                            for (gop in grouplist) {
                                //分组
                                val onlineBean = OnlineBean(1, gop.groupName)
                                onlineBean._local_time_Str_last = lastGroupname
                                lastGroupname = gop.groupName

                                list.add(onlineBean)
                                list.addAll(gop.list)
                            }
                            onlineStatusLoad.datalist = list
                        } else {
                            grouplist = bean.group
                            val lastGr = grouplist[0]
                            // Example: page 1 ended in group "A" and page 2 returns groups A and
                            // B. A's items are appended without a header, then header B (previous
                            // "A") is added, followed by B's items.
                            if (lastGr.groupName == lastGroupname) {
                                //追加到前面去
                                list.addAll(
                                    lastGr.list
                                )
                                grouplist = bean.group.subList(1, grouplist.size)
                            } else {
                                grouplist = bean.group
                            }

                            for (gop in grouplist) {
                                //分组
                                val onlineBean = OnlineBean(1, gop.groupName)
                                onlineBean._local_time_Str_last = lastGroupname
                                lastGroupname = gop.groupName

                                list.add(onlineBean)
                                list.addAll(gop.list)
                            }
                            onlineStatusLoad.datalist = list
                        }
                        // An empty later page leaves currentPage unchanged, so the same page is
                        // requested again next time.
                        currentPage++
                    } else if (currentPage == 1) {
                        onlineStatusLoad.isEmpty = true
                    }
                    if (bean.other != null) {
                        pages = bean.other.pages
                    }
                    // 1 means no more pages, 0 means more remain. Example: with pages = 3, loading
                    // page 3 moves currentPage to 4, so the status is 1. If `other` is missing,
                    // the previous `pages` value is used.
                    onlineStatusLoad.loadMoreStatus =
                        if (currentPage > pages) 1 else 0
                } else {
                    // Failure on the first page is reported as a load error; on later pages it is
                    // reported as loadMoreStatus 2.
                    if (currentPage == 1) {
                        onlineStatusLoad.isLoadError = true
                    } else {
                        onlineStatusLoad.loadMoreStatus = 2
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (currentPage == 1) {
                    onlineStatusLoad.isLoadError = true
                } else {
                    onlineStatusLoad.loadMoreStatus = 2
                }
            } finally {
                // Runs on every exit. A cancelled request posts nothing and leaves isLoading to
                // the request that replaced it.
                // postValue is used because this runs on Dispatchers.IO.
                synchronized(this@OnlineListViewModel) {
                    if (isActive) {
                        onLineListStatus.postValue(onlineStatusLoad)
                        isLoading = false
                    }
                }
                // Unlocking in finally also releases the lock when the job is cancelled or throws,
                // so the next request is not blocked forever.
                mutex.unlock()
            }

        }
    }


}
