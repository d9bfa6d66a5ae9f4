/*
 * Turns a picture-selector result into a local image path on the IO dispatcher and publishes it
 * through localImageSelectLD. getLocalMediaPath chooses which of the media's paths to use and
 * resolves content URIs to real files.
 */
package com.ixletra.fragment

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.CameraInit
import com.calrato.comm_lib.utils.FileUtils
import com.calrato.wps.application.base.viewmodel.BaseViewModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.ixletra.utils.HeifUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScanCameraViewModel : BaseViewModel() {
       val TAG="ScanCameraViewModel"
       var localImageSelectLD = MutableLiveData<String>()//选择本地图片回调
       /**
        * Only the first selected item is considered, and an empty list or any exception posts
        * nothing. postValue is used because this runs off the main thread.
        */
       fun selectLocalImagePath(data: Intent?){
           viewModelScope.launch(Dispatchers.IO) {
              try{
                  val selectList: ArrayList<LocalMedia> = PictureSelector.obtainSelectorList(data)
                  selectList.let {
                      if (it.size>0){
                          val localMedia = it[0]
                          localMedia?.let { it1 ->
                              val imagePath = getLocalMediaPath(it1)
                              // The conversion result only decides whether to post; observers
                              // receive imagePath itself, not convertJpg.
                              var convertJpg = HeifUtils.hiefConvertJpg(imagePath)
                              if (!TextUtils.isEmpty(convertJpg)){
                                  //只有是图片才能使用
                                  localImageSelectLD.postValue(imagePath)
                              }
                          }
                      }
                  }
              }catch (e:Exception){
                  e.printStackTrace()
              }
          }
       }

    /**
     * Later checks win, so a compressed path overrides a cut path, and the plain path is used only
     * when both are empty. A content URI is resolved to a file path: if that file is missing the
     * result is empty, and if resolution yields nothing the URI string is returned unchanged.
     */
    private fun getLocalMediaPath(localMedia: LocalMedia): String {
        var uploadPath = ""
        if (localMedia.isCut) {
            uploadPath = localMedia.cutPath
        }
        if (localMedia.isCompressed) {
            uploadPath = localMedia.compressPath
        }
        if (TextUtils.isEmpty(uploadPath)) {
            uploadPath = localMedia.path
        }
        if (PictureMimeType.isContent(uploadPath)) {
            val filePathitit: String =
                FileUtils.getPath(CameraInit.getInstance().app, Uri.parse(uploadPath))
            if (!TextUtils.isEmpty(filePathitit)) {
                val file = File(filePathitit)
                if (!file.exists()) {
                    uploadPath = ""
                } else {
                    uploadPath = filePathitit
                }
            }
        }
        return uploadPath
    }
}
