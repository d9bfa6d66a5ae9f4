/*
 * Holds one page: a zoomable subsampling image view for the photo and a watermark block with time,
 * address and user text. The init block finds the views first, and the adapter then calls
 * initconfig to set zoom limits. bindData loads the photo from the bean's path and fills or hides
 * the watermark. Any exception during binding is printed and leaves the page partly filled.
 */
package com.media.photocamera.imagelist.preview

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.calrato.wps.R
import com.media.photocamera.imagelist.CameraImageBean

/**
 * 照片预览大图 ViewHolder
 */
open class PreviewBigImageHolder(view: View) : RecyclerView.ViewHolder(view) {

    lateinit var preview_result: SubsamplingScaleImageView
    lateinit var watermark: LinearLayout
    lateinit var tv_time: TextView
    lateinit var tv_address: TextView
    lateinit var tv_userinfo: TextView

    fun initconfig() {
        preview_result.setMinimumScaleType(1)
        //双击屏幕缩放到预设的倍数，比如缩放到最大比例，或者恢复到原始比例
        preview_result.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
        preview_result.setDoubleTapZoomDuration(200)
        // Zoom stays between 1x and 5x. A double tap goes to 3x over 200 ms, centred on the tapped
        // point.
        preview_result.setMinScale(1f)
        preview_result.setMaxScale(5f)
        preview_result.setDoubleTapZoomScale(3f)
    }

    init {
        preview_result = view.findViewById(R.id.preview_result)
        watermark = view.findViewById(R.id.watermark)
        tv_time = view.findViewById(R.id.tv_time)
        tv_address = view.findViewById(R.id.tv_address)
        tv_userinfo = view.findViewById(R.id.tv_userinfo)

    }

    fun bindData(cameraImageBean: CameraImageBean) {
        try {
            preview_result.setImage(ImageSource.uri(cameraImageBean.path))

            // Only shoot_account decides whether the watermark shows. With an empty account, the
            // time and address are not shown either.
            if(TextUtils.isEmpty(cameraImageBean.shoot_account)){
                watermark.visibility= View.GONE
            }else{
                watermark.visibility= View.VISIBLE
                tv_time.text = cameraImageBean.timeStr
                // Both branches keep the address visible. An empty address shows a placeholder
                // text instead.
                if (TextUtils.isEmpty(cameraImageBean.address)) {

                    tv_address.visibility = View.VISIBLE
                    tv_address.text = "暂无位置信息"
                } else {
                    tv_address.visibility = View.VISIBLE
                    tv_address.text = cameraImageBean.address
                }
                // Reads as "name(account)", for example "Li(1001)".
                tv_userinfo.text = "${cameraImageBean.shoot_name}(${cameraImageBean.shoot_account})"
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
