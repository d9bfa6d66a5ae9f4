/*
 * Starts OCR for the first image in a list along one of two paths chosen by needHideOCRCommitPage.
 * On the direct path, the image uuid, type and side are posted to a watermark endpoint, and the
 * same list goes back through OcrCallBack after the request finishes. On the other path,
 * OCRCommitActivity is opened for a result with the image and type bean. setResult is the closing
 * step: it hands the list back to the calling activity with both OCR flags set and finishes it.
 */
package com.calrato.wps.application.watermark.ocr

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import com.CameraInit
import com.calrato.wps.library.view.loading_view.ProgressDialogLoader
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.xuexiang.xhttp2.XHttp
import com.xuexiang.xhttp2.callback.ProgressLoadingCallBack
import com.xuexiang.xhttp2.exception.ApiException
import com.xuexiang.xutil.net.JsonUtil

class DealOcrInstance {

    /**
     * 开始ocr识别，并用OcrCallBack返回结果
     */
    fun startOCR(activity: Activity?, mIProgressLoader: ProgressDialogLoader?, arrayList: ArrayList<OnlineBean>, bean:OCRTypeBean? , ocrCallBack: OcrCallBack?) {
        // A null bean or activity returns silently, so no callback is ever invoked.
        if(bean == null || activity == null)  return
        if(bean.needHideOCRCommitPage){
            // Only the first element is sent; an empty list throws here, and a null uuid throws at
            // the !! below.
            val onlineBean = arrayList[0]
            mIProgressLoader?.updateMessage("OCR识别中")
            mIProgressLoader?.showLoading()
            val hashMap: HashMap<String, Any> = HashMap()
            hashMap["imageUuid"] = onlineBean.uuid!!
            // discriminateType is omitted when OCRType is null or empty, while side is always
            // sent.
            if (!TextUtils.isEmpty(bean.OCRType)) {
                hashMap["discriminateType"] = bean.OCRType
            }
            hashMap["side"] = bean.side

            val predicate = XHttp.post("/api-watermark/api/imageInfo/discriminate/searchImageAndSave")
                .baseUrl(CameraInit.getInstance().getDataProvider().homeUrl)
                .headers("Authorization", "Bearer " + CameraInit.getInstance().accessToken)
                .upJson(JsonUtil.toJson(hashMap)).timeOut(20000L)
                .keepJson(true)
            predicate.execute(object : ProgressLoadingCallBack<String>(null) {
                // On error the list is still passed back unchanged, so the caller continues
                // without an OCR result.
                override fun onError(e: ApiException) {
                    e.printStackTrace()
                    mIProgressLoader?.dismissLoading()
                    ocrCallBack?.ocrCallBack(arrayList)

                }

                override fun onSuccess(response: String) {
                    mIProgressLoader?.dismissLoading()
                    // The raw response string is stored on the first bean, and that bean is
                    // reachable through the returned list.
                    onlineBean._OCR_result = response
                    ocrCallBack?.ocrCallBack(arrayList)
                }
            })
        }else{
            val intent = Intent(activity, OCRCommitActivity::class.java)
            intent.putExtra("onlineBean", arrayList[0])
            intent.putExtra("ocrType", bean)
            // The outcome arrives in the activity's onActivityResult under request code 404.
            activity.startActivityForResult(intent, 404)
        }
    }

    /**
     * 返回识别结果并关闭页面
     */
    fun setResult(activity : Activity?, arrayList: ArrayList<OnlineBean>){
        // Any exception while building or returning the result is swallowed, so the page may stay
        // open.
        try {
            val intent = Intent()
            intent.putExtra("call_back_watermark", arrayList)
            intent.putExtra("isOCRSuccess", true)
            intent.putExtra("isOCRfinish", true)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        } catch (e: Exception) {

        }
    }

    interface OcrCallBack {
        fun ocrCallBack(arrayList: ArrayList<OnlineBean>)
    }
}
