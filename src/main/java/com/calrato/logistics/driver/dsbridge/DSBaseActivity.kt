/*
 * Lets a caller obtain photos through a plain camera, a gallery picker or a watermark camera and
 * album, then answers it once through a stored CompletionHandler with a JSON JSData string. It can
 * also open an installed external map app at a coordinate. Each show method stores the handler and
 * starts another screen with a request code, and onActivityResult routes the result by that code.
 * Gallery and older path results are uploaded one file at a time, each upload posts a message to
 * ImgHandler, and ImgHandler replies once the count of finished uploads equals the number of
 * selected paths. Watermark results are turned straight into JSON and returned without uploading.
 */
package com.calrato.logistics.driver.dsbridge

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.CameraInit
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.calrato.comm_lib.utils.FileUtils
import com.calrato.comm_lib.utils.GlideEngine
import com.calrato.comm_lib.utils.ImageCompressEngine
import com.calrato.logistics.driver.R
import com.calrato.logistics.driver.base.BaseActivity
import com.calrato.logistics.driver.base.BaseApplication
import com.calrato.logistics.driver.dialog.ChooseMapDialog
import com.calrato.logistics.driver.dialog.PhotoDialog
import com.calrato.logistics.driver.model.BaseModel
import com.calrato.wps.library.config.JSData
import com.calrato.logisticsmerchant.mode.beans.ImageModel as UploadImageModel
import com.calrato.logistics.driver.model.UploadImageParams
import com.calrato.logistics.driver.myinterface.OnItemClickListener
import com.calrato.logistics.driver.netservice.Response
import com.calrato.logistics.driver.utils.FileUtil
import com.calrato.logistics.driver.utils.LocalMapUtil
import com.calrato.logistics.driver.utils.PhotoUtil
import com.calrato.logistics.driver.utils.ToastUtil
import com.calrato.logistics.driver.utils.Utils
import com.calrato.wps.application.watermark.WaterMarkStart
import com.calrato.wps.application.watermark.bean.OnlineBean
import com.calrato.wps.application.watermark.camera.WaterMarkNewActivity
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean
import com.calrato.wps.application.watermark.online.OnlinePicActivity
import com.calrato.wps.application.watermark.utils.ImportStyle
import com.calrato.wps.application.widget.WaterPhotoDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.media.photocamera.CameraStart
import com.tbruyelle.rxpermissions3.RxPermissions
import com.vise.xsnow.http.ViseHttp
import com.vise.xsnow.http.callback.UCallback
import com.zhihu.matisse.Matisse
import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

/**
 * Only one pending handler is kept: each show call overwrites it, so only the most recently set
 * handler receives a result.
 */
abstract class DSBaseActivity : BaseActivity() {
    /**
     * Every result path checks this for null before completing, so a result that arrives with no
     * handler set is dropped without error.
     */
    private var completionHandler: CompletionHandler<String>? = null

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * constructs the activity, normally the main thread, and upload callbacks are counted there.
     */
    private val imghandler = ImgHandler(this@DSBaseActivity)
    /**
     * Number of uploads in the current batch that have finished, whether they succeeded or failed.
     * It is reset to 0 before each batch and compared with the size of selectList.
     */
    private var imgRequest = 0

    //服务器返回的图片信息
    private var uploadList: MutableList<UploadImageModel> = ArrayList()

    /**
     * Paths of the current batch; its size is the target count that ImgHandler waits for. It stays
     * null until the first gallery or path result sets it.
     */
    private var selectList: List<String>? = null

    open fun getCompletionHandler(): CompletionHandler<String>? {
        return completionHandler
    }

    open fun setCompletionHandler(completionHandler: CompletionHandler<String>?) {
        this.completionHandler = completionHandler
    }

    //显示底部弹框
    open fun showBottomDialog(
        handler: CompletionHandler<String>?,
        isSaveToAlbum: Int,
        limit: Int,
        count: Int
    ) {
        this.completionHandler = handler
        this.isSaveToAlbum = isSaveToAlbum
        val bottomDialog = PhotoDialog(this@DSBaseActivity)
        bottomDialog.viewClick(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                when (position) {
                    // Only limit reaches the camera; count is used only on the gallery path.
                    0 -> showShoot(handler, isSaveToAlbum, limit)
                    1 -> showPhoto(handler, isSaveToAlbum, count, limit)
                }
            }
        })
        bottomDialog.show()
    }

    //启动摄像头拍照
    open fun showShoot(handler: CompletionHandler<String>?, isSaveToAlbum: Int, limit: Int) {
        // Stores the handler and flag again, so callers can use this directly without going
        // through showBottomDialog.
        setCompletionHandler(handler)
        setSaveToAlbum(isSaveToAlbum)
        goCamera(this@DSBaseActivity, limit)
    }

    open fun goCamera(context: FragmentActivity, limit: Int) {
        // requestEachCombined emits one combined result, granted only if every requested
        // permission was granted. Denial with a rationale does nothing here, and permanent denial
        // opens the settings dialog.
        val rxPermissions = RxPermissions(context)
        rxPermissions
            .requestEachCombined(Manifest.permission.CAMERA)
            .subscribe { permission ->
                if (permission.granted) {
                    // 用户已经同意该权限
                    PhotoUtil.openCamera(this, limit)
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框

                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    showSettingDialog(context)
                }
            }
    }

    //启动相册选择图片
    open fun showPhoto(handler: CompletionHandler<String>?, isSaveToAlbum: Int, count: Int, limit: Int) {
        setCompletionHandler(handler)
        setSaveToAlbum(isSaveToAlbum)
        goAlbum(this@DSBaseActivity, count, limit)
    }

    open fun goAlbum(context: FragmentActivity, count: Int, limit: Int) {
        // Both storage permissions must be granted before the picker opens. The picker allows 1 to
        // count images, hides the camera tile, compresses with ImageCompressEngine(limit) and
        // returns with request code 111, which onActivityResult matches.
        val rxPermissions = RxPermissions(context)
        rxPermissions
            .requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { permission ->
                if (permission.granted) {
                    // 用户已经同意该权限
                    PictureSelector.create(context)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setMaxSelectNum(count)
                        .setMinSelectNum(1)
                        .setImageSpanCount(4)
                        .isDisplayCamera(false)
                        .setSelectorUIStyle(ImportStyle.initStyle())
                        .setCompressEngine(ImageCompressEngine(limit))
                        .setEditMediaInterceptListener(null)
                        .isGif(false)
                        .setSkipCropMimeType(
                            *arrayOfNulls<String>(
                                1
                            )
                        )
                        .forResult(111)
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框

                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    showSettingDialog(context)
                }
            }
    }

    /**
     * Positions 0 to 2 each check whether one specific map app package is installed. If it is,
     * lat, lng and address go to the matching LocalMapUtil call; otherwise a download tip is shown
     * as a toast.
     */
    open fun openLocalMap(lat: Double, lng: Double, address: String?) {
        val bottomDialog = ChooseMapDialog(this@DSBaseActivity)
        bottomDialog.viewClick(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                when (position) {
                    0 -> {
                        val gaodePackName = "com.autonavi.minimap"
                        if (LocalMapUtil.checkMapAppsIsExist(this@DSBaseActivity, gaodePackName)) {
                            LocalMapUtil.openGaoDeMap(
                                this@DSBaseActivity,
                                lat, lng, address
                            );
                        } else {
                            ToastUtil.show(getString(R.string.download_amap_tips))
                        }
                    }
                    1 -> {
                        val baiduPackName = "com.baidu.BaiduMap"
                        if (LocalMapUtil.checkMapAppsIsExist(this@DSBaseActivity, baiduPackName)) {
                            LocalMapUtil.openBaiduMap(this@DSBaseActivity, lat, lng, address)
                        } else {
                            ToastUtil.show(getString(R.string.download_baidumap_tips))
                        }
                    }
                    2 -> {
                        val tencentPackName = "com.tencent.map"
                        if (LocalMapUtil.checkMapAppsIsExist(this@DSBaseActivity, tencentPackName)) {
                            LocalMapUtil.openTencentMap(this@DSBaseActivity, lat, lng, address)
                        } else {
                            ToastUtil.show(getString(R.string.download_tecentmap_tips))
                        }
                    }
                    3 -> {
                        // Only this position dismisses the dialog in this code; the other branches
                        // leave it to the dialog or the launched app.
                        bottomDialog.dismiss()
                    }
                }
            }
        })
        bottomDialog.show()
    }

    /**
     * 显示水印拍照的底部弹框
     */
    open fun showWaterMarkBottomDialog(
        handler: CompletionHandler<String>?,
        uploadImageParams: UploadImageParams
    ) {
        // The handler is asserted non-null here, so unlike showBottomDialog this entry point
        // throws on a null handler.
        this.completionHandler = handler!!
        val bottomDialog = WaterPhotoDialog(this@DSBaseActivity)
        // isShowLocal receives true only when needSysAlbum is exactly the string "1".
        bottomDialog.isShowLocal("1" == uploadImageParams.needSysAlbum)
        // Each choice overwrites needSysAlbum on the shared params object ("0" for the camera and
        // the watermark album, "1" for the system album), so a later call with the same object
        // sees the changed value.
        bottomDialog.viewClick { view, position ->
            when (position) {
                0 -> {
                    uploadImageParams.needSysAlbum = "0"
                    showWaterMarkShoot(completionHandler, uploadImageParams)
                }
                1 -> {
                    uploadImageParams.needSysAlbum = "0"
                    showWaterMarkAlbum(completionHandler, uploadImageParams)
                }
                2 -> {
                    uploadImageParams.needSysAlbum = "1"
                    showWaterMarkAlbum(completionHandler, uploadImageParams)
                }
            }
        }
        bottomDialog.show()
    }

    // 使用水印相机SDK拍照
    open fun showWaterMarkShoot(handler: CompletionHandler<String>?, uploadImageParams: UploadImageParams) {
        this.completionHandler = handler
        // Extras sent to the camera screen: WaterMarkParams is always added, and ocrType only when
        // discriminateType is non-empty.
        val map: HashMap<String, Serializable> = HashMap()
        // Every int flag is compared with 1, so any other value turns the feature off; for
        // example, canAngularRotation = 2 disables rotation just like 0.
        val builder1 = CameraStart.CameraStartBuilder()
            .setFaceCut(false)
            .setCanAngularRotation(uploadImageParams.canAngularRotation == 1) // 是否开启陀螺仪（角度旋转）
            .setMaxCount(uploadImageParams.count)
            .setLight(true)
            .setIsSelectModel(true)
            .setHasWaterMarkt(true)
            .setSceneCodeSceneName(
                uploadImageParams.sceneCode,
                uploadImageParams.sceneName
            ) // 场景编码，场景名称（场景编码为必传项）
            .needMirrorHandle(uploadImageParams.needMirrorHandle == 1)
            .setIsFrontFirst(uploadImageParams.isFront == 1) // 前置优先是(1):否(0)
            .setMustNeedLocation(uploadImageParams.needLocationInfo == 1) // 是否需要位置信息
            .setIsSaveToAlbum(uploadImageParams.isSaveToAlbum == 1)
            .setSizeLimit(uploadImageParams.limit)
        if (!TextUtils.isEmpty(uploadImageParams.discriminateType)) {
            // The OCR bean gets an empty string as its second argument, and its hide-commit-page
            // flag follows the same ==1 rule.
            val bean = OCRTypeBean(
                uploadImageParams.discriminateType,
                "",
                uploadImageParams.side
            )
            bean.needHideOCRCommitPage = uploadImageParams.needHideOCRCommitPage == 1
            map["ocrType"] = bean
        }
        map["WaterMarkParams"] = uploadImageParams.buildWaterMarkParams()
        builder1.setExt(map)
        // Uses request code 404, the same as the watermark album, so onActivityResult parses both
        // results in the same way.
        builder1.build()
            .startActivityForResultByCustomerClass(
                this@DSBaseActivity,
                404,
                WaterMarkNewActivity::class.java
            )
    }

    // 选择水印相机SDK的相册
    open fun showWaterMarkAlbum(handler: CompletionHandler<String>?, uploadImageParams: UploadImageParams) {
        this.completionHandler = handler
        // Only selection mode and the maximum count go on the builder; every other setting reaches
        // the album through the ext map.
        val builder: WaterMarkStart.WaterMarkStartBuilder = WaterMarkStart.WaterMarkStartBuilder()
            .isSelectModel(true)
            .setSelectMaxCount(uploadImageParams.count)
        val map: HashMap<String, Serializable> = HashMap()
        if (!TextUtils.isEmpty(uploadImageParams.discriminateType)) {
            val bean = OCRTypeBean(
                uploadImageParams.discriminateType,
                "",
                uploadImageParams.side
            )
            bean.needHideOCRCommitPage = uploadImageParams.needHideOCRCommitPage == 1
            map["ocrType"] = bean
        }
        map["WaterMarkParams"] = uploadImageParams.buildWaterMarkParams()
        builder.setExt(map)
        builder
            .build()
            .startActivityForResultByCustomerClass(
                this@DSBaseActivity,
                404,
                OnlinePicActivity::class.java
            )
    }

    /**
     * Four request codes are handled: 277 (Matisse paths), 111 (PictureSelector) and 404
     * (watermark screens). Any other code is ignored after the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returns early for every request code, so a result with no data sends nothing to the
        // handler.
        if (data == null) return
        // The counter and upload list are reset and selectList is set before any upload starts, so
        // ImgHandler compares against the size of this batch.
        if (requestCode == 277 && resultCode == RESULT_OK) { //之前的选择相册
            val selectList = Matisse.obtainPathResult(data)
            imgRequest = 0
            uploadList.clear()
            setSelectList(selectList)
            if (selectList.isNotEmpty()) {
                // Uploads are started one after another without waiting, so their responses can
                // arrive in any order.
                for (s in selectList) {
                    uploadImageRequest(s)
                }
            }
        } else if (requestCode == 111) { // picture selector
            // The reset also happens when resultCode is not OK, which clears any earlier uploads
            // before the check below.
            imgRequest = 0
            uploadList.clear()
            // 图片选择结果回调
            if (resultCode == RESULT_OK) {
                // Picks a path for each item. A cropped path is taken first, a compressed path
                // replaces it, and the original path is used only if both left it empty. For
                // example, an item that is both cropped and compressed uploads compressPath.
                val selectList = PictureSelector.obtainSelectorList(data) as List<LocalMedia>
                val pathList = ArrayList<String>()
                for (media in selectList) {
                    if (media == null) {
                        continue
                    }
                    var path = ""
                    if (media.isCut) { // 判断是否裁剪了图片 如果裁剪了就优先使用已经裁剪好的图片
                        val cutPath = media.cutPath
                        path = cutPath
                    }
                    // 判断是否开启了压缩 如果压缩了就优先用压缩过后的图片
                    if (media.isCompressed) {
                        path = media.compressPath
                    }
                    if (TextUtils.isEmpty(path)) {
                        // 代表您没有对图片裁剪或者没有压缩
                        path = media.path
                    }

                    // content:开头的Uri转换为绝对路径，文件不存在时不使用
                    if (PictureMimeType.isContent(path)) {
                        // A content: URI that resolves to a missing file is cleared and skipped.
                        // If resolution returns empty, the content: string itself is kept and
                        // uploaded.
                        val absolutePath: String =
                            FileUtils.getPath(CameraInit.getInstance().app, Uri.parse(path))
                        if (!TextUtils.isEmpty(absolutePath)) {
                            val file = File(absolutePath)
                            if (file.exists()) {
                                path = absolutePath
                            } else {
                                path = ""
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(path)) {
                        pathList.add(path)
                    }
                }
                // The filtered list becomes the target. For example, if 3 items are picked and 1
                // resolves to a missing file, 2 uploads start and the reply is sent when the count
                // reaches 2.
                setSelectList(pathList)
                if (pathList.isNotEmpty()) {
                    for (s in pathList) {
                        uploadImageRequest(s)
                    }
                }
            }
        } else if (requestCode == 404 && resultCode == RESULT_OK) {
            // 线上选择结果回调
            val list: ArrayList<OnlineBean>? =
                data.getSerializableExtra("call_back_watermark") as ArrayList<OnlineBean>?
            var hasResult = false
            // Whether OCR is present is decided from the first element alone; every element is
            // then handled the same way.
            var isHasOcr = false
            if (list != null && list.size > 0) {
                val m = list[0]
                hasResult = true
                isHasOcr = !TextUtils.isEmpty(m._OCR_result)
            }
            if (hasResult) {
                if (isHasOcr) {
                    // 在有OCR时 封装一下 只提取_OCR_result返回值
                    val gson = Gson()
                    // The whole list is serialized to a JsonArray first. For each element, its
                    // _OCR_result string is parsed as JSON, stored under ocrResult, and the raw
                    // field is removed; for example {"_OCR_result":"{\"a\":1}"} becomes
                    // {"ocrResult":{"a":1}}.
                    val source = gson.toJsonTree(list)
                    val sourceArray = source.asJsonArray
                    val size = sourceArray.size()
                    for (i in 0 until size) {
                        val firsChild: JsonObject = sourceArray[i].asJsonObject
                        // Index i lines up with the array element because the tree was built from
                        // this same list in order.
                        val result: String = list!![i]._OCR_result
                        firsChild.add(
                            "ocrResult",
                            gson.fromJson(result, JsonElement::class.java)
                        )
                        firsChild.remove("_OCR_result")
                    }
                    val jsData = JSData<Any>()
                    jsData.code = 200
                    // The JsonElement tree is stored as data, and Gson writes it out as nested
                    // JSON rather than as a string.
                    jsData.data = source
                    if (completionHandler != null) {
                        completionHandler!!.complete(gson.toJson(jsData))
                    }
                } else {
                    // 非OCR正常放回
                    val jsData = JSData<Any>()
                    jsData.code = 200
                    // Without OCR, the beans are serialized as they are, with the field names Gson
                    // derives from OnlineBean.
                    jsData.data = list
                    if (completionHandler != null) {
                        val gson = Gson()
                        completionHandler!!.complete(gson.toJson(jsData))
                    }
                }
            } else {
                // 没有选择结果
                val jsData = JSData<Any>()
                // -1 signals a null or empty result list, and data is left unset.
                jsData.code = -1
                if (completionHandler != null) {
                    val gson = Gson()
                    completionHandler!!.complete(gson.toJson(jsData))
                }
            }
        }
    }

    /**
     * Set by showBottomDialog, showShoot and showPhoto; in this class it is only read back through
     * isSaveToAlbum().
     */
    private var isSaveToAlbum = 0

    open fun isSaveToAlbum(): Int {
        return isSaveToAlbum
    }

    open fun setSaveToAlbum(isSaveToAlbum: Int) {
        this.isSaveToAlbum = isSaveToAlbum
    }

    /**
     * Counts the completion messages from uploads and sends the single batch reply. It holds the
     * activity weakly, so it does nothing once the activity has been collected.
     */
    private class ImgHandler(mainActivity: DSBaseActivity) : Handler() {
        //防止内存泄露弱引用方式
        private val mActivity: WeakReference<DSBaseActivity> = WeakReference(mainActivity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val loginActivity: DSBaseActivity = mActivity.get() ?: return
            val what: Int = msg.what
            // Only what == 1222 increases the count; a message with any other what still runs the
            // completion check below.
            if (what == 1222) {
                loginActivity.imgRequest++
                Log.e("---------", loginActivity.imgRequest.toString())
            }

            // selectList must already be set before any message arrives; both result branches set
            // it before starting uploads.
            if (!loginActivity.selectList!!.isEmpty()) {
                // The reply is sent only on equality, so a batch answers once, on its last
                // message. For example, with 3 paths the third message makes the count 3.
                // uploadList can hold fewer entries than that when some responses carried no data.
                if (loginActivity.imgRequest == loginActivity.selectList!!.size) {
                    //全部上传完毕
                    ///隐藏加载框
                    loginActivity.mStateView.showContent()
                    //回调上传结果
                    val jsData: JSData<Any> = JSData()
                    jsData.setCode(200)
                    jsData.setData(loginActivity.uploadList)
                    if (loginActivity.completionHandler != null) {
                        loginActivity.completionHandler!!.complete(Utils.toJson(jsData))
                    }
                }
            }
        }
    }

    /**
     * Each call reinitializes the network layer and shows the loading dialog; the dialog is hidden
     * only when ImgHandler sees the whole batch finish.
     */
    fun uploadImageRequest(imagePath: String) {
        var realPath = imagePath
        BaseApplication.getInstance().initNet()
        mStateView.showLoadingDialog()
        // Sends the file as multipart field "file" to the image API base URL, tagged UPLOAD_IMAGE
        // so onDestroy can cancel it.
        ViseHttp.UPLOAD("/api-f/api/auth/fast/files/save", null)
            .baseUrl(BaseApplication.getInstance().getImageApiUrl())
            .addFile("file", FileUtil.getFileByPath(realPath),
                object : UCallback {
                    // The file callback does no counting; each upload is counted only through the
                    // request callbacks below.
                    override fun onFail(errCode: Int, errMsg: String?) {

                    }

                    override fun onProgress(currentLength: Long, totalLength: Long, percent: Float) {

                    }

                })
            .tag("UPLOAD_IMAGE")
            .request(object : Response<BaseModel<UploadImageModel?>?>() {
                override fun onResponse(model: BaseModel<UploadImageModel?>?) {
                    // Only a response carrying data adds an entry; every response reports to the
                    // handler.
                    if (model != null && model.getData() != null) {
                        uploadList.add(model.getData()!!)
                    }
                    imghandler.sendEmptyMessage(1222)
                }

                override fun onError(errCode: Int, errMsg: String?) {
                    super.onError(errCode, errMsg)
                    // A failure, or an error code from the server, still counts toward the total
                    // so the batch can finish.
                    imghandler.sendEmptyMessage(1222)
                }

                // Sends nothing, so each upload posts exactly one message, from onResponse or
                // onError.
                override fun complete() {
                }
            })
    }

    fun getImgRequest(): Int {
        return imgRequest
    }

    fun setImgRequest(imgRequest: Int) {
        this.imgRequest = imgRequest
    }


    fun getUploadList(): MutableList<UploadImageModel> {
        return uploadList
    }

    fun setUploadList(uploadList: MutableList<UploadImageModel>) {
        this.uploadList = uploadList
    }

    fun getSelectList(): List<String>? {
        return selectList
    }

    /**
     * Must be set before uploads start, because ImgHandler dereferences selectList on every
     * message.
     */
    fun setSelectList(selectList: List<String>?) {
        this.selectList = selectList
    }

    /**
     * In-flight uploads are cancelled by tag and pending messages are removed before
     * super.onDestroy, so no count message is handled after destruction.
     */
    override fun onDestroy() {
        ViseHttp.cancelTag("UPLOAD_IMAGE")
        imghandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
