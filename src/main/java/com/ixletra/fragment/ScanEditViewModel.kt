/*
 * Tracks the scan points a user has edited. It counts which points stay active, sends cancelled
 * auto points and added manual points to the server, and prepares the shared CropIntent scan
 * result for display. Each method runs on the IO dispatcher in viewModelScope and reports only by
 * posting to a LiveData, so observers get the result later. The save and convert methods show the
 * shared dialog first and post its dismissal in finally, even on failure or an early return.
 */
package com.ixletra.fragment

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.calrato.wps.application.http.CameraApiNetWork
import com.ixletra.activity.CropIntent
import com.ixletra.bean.EditPointRequest
import com.ixletra.bean.ShowScanResultPoint
import com.ixletra.showview.target.sctype.ShowPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScanEditViewModel  : BaseViewModel() {
    val TAG = "ScanViewModel"

    var editShowPointListLD: MutableLiveData<Int> = MutableLiveData()

    var saveEditShowPointListLD: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Counts auto points that are not cancelled plus every manual point; any other addType adds
     * nothing. For example, two auto points (one cancelled) and one manual point give 2, and a
     * null list posts 0.
     */
    fun editShowPointList(autoPoint: ArrayList<ShowPoint>?){
        viewModelScope.launch(Dispatchers.IO) {
            try {
                var count = 0
                autoPoint?.forEach { t2 ->
                    if ("auto" == t2.addType) {
                        if (!t2.isCancel){
                            count++
                        }
                    } else if ("manual" == t2.addType){
                        count++
                    }
                }
                editShowPointListLD.postValue(count)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun saveEditShowPointList(uuid: String?, autoPoint:ArrayList<ShowPoint>?, width: Int, height: Int){
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                var request = EditPointRequest()
                request.imageId = uuid
                // Both lists start empty, so an unchanged edit still sends empty lists rather than
                // nulls.
                request.cancelIndexs = ArrayList()
                request.addCoors = ArrayList()

                autoPoint?.forEach { t2 ->
                    if ("auto" == t2.addType) {
                        if (t2.isCancel){
                            // A cancelled auto point is sent by its index only, and an uncancelled
                            // auto point is not sent.
                            request.cancelIndexs.add(t2.index)
                        }
                    } else if ("manual" == t2.addType){
                        // Manual points are sent relative to the image size
                        t2.x = t2.Px /width *1.0
                        t2.y = t2.Py/height *1.0
                        request.addCoors.add(t2)
                    }
                }

                var result = CameraApiNetWork.newInstance().homeServie.editPointRequest(request)
                // Only a successful result posts true and the toast; on failure the caller sees
                // only the dialog close.
                if (result.isSuccess()){
                    saveEditShowPointListLD.postValue(true)
                    defUi.toastEvent.postValue("保存成功")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }finally {
                defUi.disDialog.postValue(null)
            }
        }
    }

    var PointListLD: MutableLiveData<ShowScanResultPoint> = MutableLiveData()

    fun convertPointList(width: Int, height: Int){
        defUi.showDialog.call()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // With no shared result nothing is posted, but finally still hides the dialog.
                if (CropIntent.scanPointResult == null) return@launch
                var tmp = ShowScanResultPoint()
                // These points are the shared result's own list, not a copy, and each one gets the
                // view size through dealWidthHeight.
                var tpoint = CropIntent.scanPointResult.imageNumber
                tpoint?.forEach { t2 ->
                    t2.dealWidthHeight(width, height)
                }

                // dealRectLxyRxy is called only when Local_count is null or empty; otherwise the
                // existing count is reused.
                if (TextUtils.isEmpty(CropIntent.scanPointResult.Local_count)){
                    CropIntent.scanPointResult.dealRectLxyRxy()
                }
                tmp.count = CropIntent.scanPointResult.Local_count
                tmp.list = tpoint
                PointListLD.postValue(tmp)
            } catch (e: Exception) {
                e.printStackTrace()
            }finally {
                defUi.disDialog.postValue(null)
            }
        }
    }
}
