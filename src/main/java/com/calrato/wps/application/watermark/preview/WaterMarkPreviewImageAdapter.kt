/*
 * Binds preview items into pages and shows each one in one of two modes. In AI-count mode, an
 * OnlineBean is shown as a remote image with an overlay of scan results. A long press on that
 * image offers editing, saving or sharing. In the other mode, the image is shown from a local path
 * or a downloaded file in a SubsamplingScaleImageView, with a watermark block for local
 * LocalPicBean items and a save menu that may gain a QR-code entry from a background decode. View
 * tags carrying the bound item or file path are shared between convert and the asynchronous
 * callbacks, so late results for a recycled holder can be dropped. editOnlineBean and the static
 * fields of CropIntent are filled just before ScanResultActivity is started.
 */
package com.calrato.wps.application.watermark.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.CameraInit
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.calrato.wps.R
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.entity.SelectBean
import com.calrato.wps.application.utils.BitmapUtil
import com.calrato.wps.application.utils.ShareOtherApp
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.widget.WebViewImgDialog
import com.media.photocamera.utils.CameraConstans
import com.media.photocamera.utils.CameraFileUtils
import com.media.photocamera.utils.FileTarget
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.ixletra.activity.CropIntent
import com.ixletra.activity.ScanResultActivity
import com.ixletra.showview.target.Overlay
import com.ixletra.showview.target.ShowImageView
import com.ixletra.utils.ImageShareUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every item uses layout ca_image_layout, and the holder is switched between the two modes per
 * item through changeType.
 */
class WaterMarkPreviewImageAdapter : BaseQuickAdapter<PreviewBean, PreViewWaterMarkViewHolder> {

    /**
     * Assigned in the edit branch of the long-press menu right before ScanResultActivity starts,
     * so it names the picture whose point results are being edited.
     */
    var editOnlineBean:OnlineBean ?=null//记录可编辑点数结果的图片
    /**
     * Optional; when set, convertAndShowPoint asks it to convert the point list for the holder's
     * adapter position and the item uuid, and when null that call is skipped.
     */
    var preImageViewModel: PreImageViewModel? = null
    /**
     * Used as the caller of startActivityForResult for editing and checked for null or isFinishing
     * before the preview image reacts to a long press; when null, the editor is not started.
     */
    var activity :Activity?= null

    constructor(activity: Activity?) : super(R.layout.ca_image_layout) {
        this.activity = activity
    }

    /**
     * Chooses the mode from item._local_isAiCount(); every exception during binding is caught and
     * printed, leaving the holder partly filled.
     */
    override fun convert(viewholder: PreViewWaterMarkViewHolder, item: PreviewBean) {
        try {
            var isAICount = item._local_isAiCount()
            // Must run before the fields are filled so the views of the chosen mode are the ones
            // being set.
            viewholder.changeType(isAICount)
            // The bound item is stored on longImg so the download callback below can tell whether
            // this holder still shows the same item.
            viewholder.longImg.tag = item
            if(isAICount){
                // Counts, labels and overlay are reset first, so a recycled holder never shows the
                // previous item's points while the new results are pending.
                viewholder.share_tv_count.setText("0")
                viewholder.share_tv_class_dingsun.visibility = View.GONE
                viewholder.share_tv_class.visibility = View.GONE
                viewholder.ol_mark. clearScanAreaRect()
                viewholder.ol_mark.drawRects(null, Overlay.Type_Point)
                // Only OnlineBean items get a remote image and results; other AI-count items stay
                // in the reset state.
                if(item is  OnlineBean) {
                    // The thumbnail is shown at once and hidden by loadReady or callfinish when
                    // the full image is on screen.
                    viewholder.iv_image_preview.visibility = View.VISIBLE
                    Glide.with(context).load(item._local_getPath_Preview()).into(viewholder.iv_image_preview!!)
                    // The full-size URL is built as homeUrl + "/image/" + originalUrl. It is also
                    // handed to the editor as _local_originFilePath.
                    var originUrl = CameraInit.getInstance().homeUrl+"/image/"+item.originalUrl

                    // callfinish compares this tag with item to detect that the holder was rebound
                    // while loading.
                    viewholder.iv_image.tag = item
                    viewholder.iv_image.loadImage(context, originUrl, object : ShowImageView.LoadFinish {
                        override fun loadReady(path: String) {
                            viewholder.iv_image_preview.visibility = View.GONE
                        }

                        override fun callfinish(path: String, imageDisplayRect: Rect) {
                            try {
                                var oniem = viewholder.iv_image.tag as OnlineBean
                                // The display rect is stored on whichever bean is tagged now, so a
                                // later rebind of that bean can draw its points without waiting
                                // for another load.
                                oniem.local_imageDisplayRect = imageDisplayRect
                                // Points are drawn only when the tagged bean is still this item,
                                // so results never land on a holder showing another picture.
                                if (oniem == item) {
                                    viewholder.iv_image_preview.visibility = View.GONE
                                    convertAndShowPoint(item, viewholder)
                                }
                            }catch (e:java.lang.Exception){
                                e.printStackTrace()
                            }
                        }

                        override fun loadError(path: String) {
                        }
                    })
                    // A blank address is replaced by fixed placeholder text, while a blank
                    // createTime clears the time label.
                    if(!TextUtils.isEmpty(item.address)){
                        viewholder.share_tv_location.setText(item.address)
                    }else{
                        viewholder.share_tv_location.setText("暂无定位")
                    }
                    if (!TextUtils.isEmpty(item.createTime)){
                        viewholder.share_tv_time.setText(item.createTime)
                    }else{
                        viewholder.share_tv_time.setText("")
                    }
                    // On the first bind local_imageDisplayRect is still null, so this only clears
                    // the overlay and the real drawing happens in callfinish; on a rebind with a
                    // known rect the points appear immediately.
                    convertAndShowPoint(item,viewholder)

                    // Returning true consumes the long press, so the zoom layout does no further
                    // long-click handling.
                    viewholder.zoomlayout.mOnLongClickListener =View.OnLongClickListener(){ v: View? ->
                        try {
                            var list: MutableList<SelectBean> = ArrayList<SelectBean>()
                            // The numbers given to SelectBean are the type values matched in the
                            // when block below: 3 edits, 0 saves, 1 shares.
                            list.add(SelectBean("调整点数结果", 3))
                            list.add(SelectBean("保存到本地", 0))
                            list.add(SelectBean("分享到其他APP", 1))
                            var dialog = WebViewImgDialog(context, 0)
                            dialog.setData(list)
                            dialog.setOnDialogItemClickListener { parent, view, data ->
                                try {
                                    when (data.type) {
                                        0 -> {
                                            // Save and share take the same composition path and
                                            // differ only in the isShare flag.
                                            saveOrShare(viewholder,false)
                                        }

                                        1 -> {
                                            saveOrShare(viewholder,true)
                                        }

                                        3 -> {
                                            // The origin URL, the scan result and the bean are
                                            // stored before the editor starts, because the
                                            // activity is only given the extra ScEditFrom=1 and
                                            // request code 513.
                                            item._local_originFilePath = originUrl
                                            CropIntent.scanPointResult =IntentDataHelper.getScanResult(item.uuid)
                                            CropIntent.onlineBean = item as OnlineBean?
                                            editOnlineBean = item as OnlineBean?
                                            var intent =Intent(context, ScanResultActivity::class.java)
                                            intent.putExtra("ScEditFrom", 1)
                                            activity?.let {
                                                activity?.startActivityForResult(intent, 513)
                                            }
                                        }
                                    }
                                }catch (e:Exception){
                                    e.printStackTrace()
                                }

                            }
                            dialog.show()
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                         true
                    }
                }
            }else{
                // In the non-AI mode the watermark block appears only for local LocalPicBean
                // items; every other item hides it.
                if (item._local_isLocal() && item is LocalPicBean) {
                    viewholder.watermark.visibility = View.VISIBLE
                    var tvtime = viewholder.getView<TextView>(R.id.tv_time);
                    var tvaddress = viewholder.getView<TextView>(R.id.tv_address);
                    var tvuser = viewholder.getView<TextView>(R.id.tv_userinfo);
                    tvtime.setText(item.created_timeStr)
                    if (TextUtils.isEmpty(item.address)) {
                        tvaddress.visibility = View.VISIBLE
                        tvaddress.setText("暂无位置信息")
                    } else {
                        tvaddress.visibility = View.VISIBLE
                        tvaddress.setText(item.address)
                    }
                    // Shows the shooter as name followed by account in parentheses, for example
                    // name "A" and account "42" give "A(42)".
                    tvuser.setText(item.shoot_name+"("+item.shoot_account+")")
                } else {
                    viewholder.watermark.visibility = View.GONE
                }
                // Local files are shown directly in longImg, and tag_path keeps the path that
                // longclickImage later decodes.
                if (item._local_isLocal()) {
                    viewholder.longImg.setImage(
                        ImageSource.uri(
                            item._local_getPath()!!
                        )
                    )
                    viewholder.image.visibility = View.GONE
                    viewholder.longImg.visibility = View.VISIBLE
                    viewholder.longImg.setTag(R.id.tag_path, item._local_getPath())
                } else {
                    // The remote thumbnail is shown only when the full path is non-empty and
                    // differs from the preview path; otherwise the full image alone is loaded.
                    if (!TextUtils.isEmpty(item._local_getPath()) && !(item._local_getPath()!!.equals(item._local_getPath_Preview()))) {
                        Glide.with(context).load(item._local_getPath_Preview()).into(viewholder.image!!)
                        viewholder.image.visibility = View.VISIBLE
                    } else {
                        viewholder.image.visibility = View.GONE
                    }

                    // The full remote image is downloaded to a file so the subsampling view can
                    // tile it from disk.
                    Glide.with(context).downloadOnly().load(item._local_getPath()).into(object :
                        FileTarget() {
                        override fun onLoadStarted(placeholder: Drawable?) {
                            super.onLoadStarted(placeholder)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                        }

                        override fun onResourceReady(
                            resource: File,
                            transition: Transition<in File?>?
                        ) {
                            super.onResourceReady(resource, transition)
                            try {
                                // The identity check against the tag set during binding drops
                                // results for a holder that now shows another item.
                                if (viewholder.longImg.tag !== item) {
                                    return
                                }
                                // The previous image is released before the new source is set, so
                                // a reused view starts clean.
                                viewholder.longImg.recycle()
                                viewholder.longImg.visibility = View.VISIBLE
                                viewholder.longImg.setOnImageEventListener(object :
                                    SubsamplingScaleImageView.OnImageEventListener,
                                    SubsamplingScaleImageView.DefaultOnImageEventListener() {
                                    override fun onReady() {
                                        super.onReady()
                                        // The thumbnail is hidden only once the large image is
                                        // ready, so no blank frame appears between them.
                                        viewholder.image.visibility = View.GONE
                                    }

                                })
                                viewholder.longImg.setImage(ImageSource.uri(resource.absolutePath))
                                // tag_path is pointed at the downloaded file so a long press
                                // decodes the cached copy instead of the URL.
                                viewholder.longImg.setTag(
                                    R.id.tag_path,
                                    resource.absolutePath
                                )
                            } catch (ignored: Exception) {
                                ignored.printStackTrace()
                            }

                        }
                    })
                }
                // A long press on the large image opens the save menu with isPreview false;
                // returning false leaves the event unconsumed.
                viewholder.longImg.setOnLongClickListener(View.OnLongClickListener { v: View ->
                    if (activity == null || (activity != null && activity!!.isFinishing())) {

                    }
                    longclickImage(item, v)
                    false
                })
                // A long press on the thumbnail does nothing when activity is null or finishing;
                // otherwise it downloads the preview file first so tag_path is set before the menu
                // opens.
                viewholder.image.setOnLongClickListener(View.OnLongClickListener { v: View ->
                    if (activity == null || (activity != null && activity!!.isFinishing())) {
                        return@OnLongClickListener false
                    }
                    Glide.with(context).downloadOnly().load(item._local_getPath_Preview()).into(object :
                        FileTarget() {
                        override fun onLoadStarted(placeholder: Drawable?) {
                            super.onLoadStarted(placeholder)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                        }

                        override fun onResourceReady(
                            resource: File,
                            transition: Transition<in File?>?
                        ) {
                            super.onResourceReady(resource, transition)
                            try {
                                viewholder.image.setTag(R.id.tag_path, resource.absolutePath)
                                // isPreview true makes a later save download the preview URL
                                // rather than the full image.
                                longclickImage(item, viewholder.image,true)
                            } catch (ignored: Exception) {
                                ignored.printStackTrace()
                            }

                        }
                    })
                    false
                })

            }
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }
    }

    /**
     * The bitmap from iv_image is composed with the overlay and the share_content views into one
     * picture. Sharing goes ahead only when a non-empty path names an existing file, sent as
     * image/jpg, and every failure is only printed.
     */
    private fun saveOrShare(viewholder: PreViewWaterMarkViewHolder, isShare: Boolean) {
        try {
            var downloadBitmap = viewholder.iv_image.getBitmapV2()
            var path = ImageShareUtils.downloadPictureByViewBg2(
                context,
                downloadBitmap,
                viewholder.ol_mark as View,
                viewholder.share_content as View,
                isShare
            )
            if(isShare){
                if(!TextUtils.isEmpty(path)) {
                    var file = File(path)
                    if(file.exists()) {
                        var fileList = ArrayList<File>()
                        fileList.add(file)
                        ShareOtherApp.originalShareFile(context, "分享到", fileList, "image/jpg")
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Results are drawn only when both a scan result for the uuid and the displayed image rect
     * exist; otherwise the overlay's points and scan area are cleared.
     */
    fun convertAndShowPoint(item: OnlineBean, viewholder: PreViewWaterMarkViewHolder) {
        var scanResult = IntentDataHelper.getScanResult(item.uuid)
        if (scanResult != null &&  item.local_imageDisplayRect != null ) {
            var imageDisplayRect = item.local_imageDisplayRect
            viewholder.share_tv_count.setText(scanResult.Local_count)
            var layoutParam =
                viewholder.ol_mark.layoutParams as ConstraintLayout.LayoutParams
            // The overlay is placed exactly over the visible image; a rect with left 0, top 120,
            // right 1080 and bottom 930 gives start margin 0, top margin 120, width 1080 and
            // height 810.
            layoutParam.topMargin = imageDisplayRect.top
            layoutParam.setMarginStart(imageDisplayRect.left)
            layoutParam.width = imageDisplayRect.right - imageDisplayRect.left // 布局宽度
            layoutParam.height = imageDisplayRect.bottom - imageDisplayRect.top
            viewholder.ol_mark.layoutParams = layoutParam

            var curActWidth = layoutParam.width
            var curActHeight = layoutParam.height
            // The target rect is requested for the overlay's own size, so it matches the space the
            // overlay was given above.
            var targetRect = scanResult.getTargetRect(curActWidth,curActHeight)
            preImageViewModel?.convertPointList(viewholder.getAdapterPosition(),item!!.uuid)
            // The scan area is painted only when the result reports a target rect; otherwise the
            // rect computed above goes unused.
            if(scanResult.existTargetRect) {
                viewholder.ol_mark.setScanAreaPaint(targetRect)
            }

            if(!TextUtils.isEmpty(scanResult.pipeTypeName)) {
                viewholder.share_tv_class.setText("${scanResult.pipeTypeName}")
                viewholder.share_tv_class.visibility = View.VISIBLE
            }else{
                viewholder.share_tv_class.visibility = View.GONE
            }
            // The loss label is shown only when lossType equals "1"; an empty or any other value
            // hides it.
            if(TextUtils.isEmpty(scanResult.lossType) || !("1".equals(scanResult.lossType))) {
                viewholder.share_tv_class_dingsun.visibility = View.GONE
            }else{
                viewholder.share_tv_class_dingsun.setText(scanResult.lossTypeName)
                viewholder.share_tv_class_dingsun.visibility = View.VISIBLE
            }

            if(scanResult.imageNumber != null) {
                // A null imageNumber clears the points instead of leaving the previous drawing in
                // place.
                viewholder.ol_mark.drawRects(scanResult.imageNumber, Overlay.Type_Point)
            }else {
                viewholder.ol_mark.drawRects(null, Overlay.Type_Point)
            }

        } else{
            viewholder.ol_mark.drawRects(null, Overlay.Type_Point)
            viewholder.ol_mark.clearScanAreaRect()
        }
    }

    /**
     * Opens a dialog that starts with a single save entry of type 0. For remote images, a
     * coroutine then decodes the file from the view's tag_path and may add a type 1 entry whose
     * data is the URL handed to jumpUrl.
     */
    fun longclickImage(
        previewbean: PreviewBean,
        view: View,
        isPreview: Boolean = false
    ) {
        try {

            var list: MutableList<SelectBean> = ArrayList<SelectBean>()
            list.add(SelectBean("保存图片", 0))
            var dialog = WebViewImgDialog(context, 0)
            dialog.setData(list)
            dialog.setOnDialogItemClickListener { parent, view, data ->
                try {
                    when (data.type) {
                        0 -> {
                            saveImageLocal(previewbean, isPreview)
                        }

                        1 -> {
                            CameraInit.getInstance().dataProvider.jumpUrl(
                                context,
                                data.data as String
                            )
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }
            dialog.show()
            // Local images never get the QR entry; only remote images are decoded.
            if(!previewbean._local_isLocal()) {
                // Decode the image in the background and offer a QR-code entry once recognized
                GlobalScope.launch {
                    try {
                        // Without a tag_path the cast throws, the catch prints the error, and the
                        // dialog keeps only its save entry.
                        var viewpath = view.getTag(R.id.tag_path) as String
                        var options: BitmapFactory.Options = BitmapFactory.Options()
                        options.inJustDecodeBounds = false
                        // GlobalScope.launch without a dispatcher runs on Dispatchers.Default, so
                        // this full-pixel decode and the QR scan stay off the main thread.
                        var bitmap = NBSBitmapFactoryInstrumentation.decodeFile(viewpath, options)
                        var code = BitmapUtil.getTargetBitmapQR(bitmap)
                        // The dialog is changed only on the main thread and only while it is still
                        // showing, since the decode can finish after it was dismissed.
                        withContext(Dispatchers.Main) {
                            if(dialog.isShowing) {
                                var data = SelectBean("识别二维码并打开", 1)
                                // A decoded code containing the fixed marker is opened as-is;
                                // anything else, including no code, falls back to a home-URL image
                                // info page for the item's uuid.
                                if (!TextUtils.isEmpty(code) && code.contains("hongxinshop")) {
                                    data.data = code

                                } else {
                                    data.data =
                                        CameraInit.getInstance().dataProvider.getHomeUrl() + "/logistics-merchant/#/image/info?uuid=${previewbean._local_getUUID()}"
                                }
                                // Index 0 puts the QR entry above the save entry.
                                dialog.addData(0, data)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }



    }

    /**
     * Local images are copied into CameraConstans.IMAGEPATH and the album is updated, then a toast
     * confirms. Remote images are downloaded instead, from the preview path when isPreview is true
     * and from the full path otherwise.
     */
    private fun saveImageLocal(
        url: PreviewBean,
        isPreview: Boolean = false
    ) {
        if(url._local_isLocal()){
            CameraFileUtils.saveFileAndUpdateAlbum(url._local_getPath(), CameraConstans.IMAGEPATH,CameraInit.getInstance().app as Context)
            Toast.makeText(context,"图片已经保存",Toast.LENGTH_SHORT).show()
        }else {
            if(isPreview) {
                CameraFileUtils.downloadPicture(
                    CameraInit.getInstance().app as Context,
                    url._local_getPath_Preview(),
                    true
                )
            }else{
                CameraFileUtils.downloadPicture(
                    CameraInit.getInstance().app as Context,
                    url._local_getPath(),
                    true
                )
            }
        }
    }

}
