/*
 * Holds the options for an image capture or upload request and converts some of them into a
 * WaterMarkParams. The primary constructor takes the integer flags plus a scene code and name, and
 * the shorter constructor fills in the basic scene. The string flags are set afterwards, either
 * directly or through setOcrVersionData. buildWaterMarkParams reads them only when it is called,
 * so they must be set before that call.
 */
package com.calrato.logistics.driver.model

import com.calrato.wps.application.watermark.bean.WaterMarkParams

data class UploadImageParams(
    var isSaveToAlbum: Int,
    var limit: Int,
    var count: Int,
    var watermark: Int,
    var needLocationInfo: Int,
    //是否使用前置摄像头，0-后置，1-前置
    var isFront: Int,
    //0-不对图片是否镜像处理，1-对图片是否镜像处理
    var needMirrorHandle: Int,
    //场景编码
    var sceneCode: String,
    //场景名称
    var sceneName: String
) {
    /**
     * Properties declared in the class body, like this one and those below it, are left out of the
     * data class equals, hashCode, toString and copy.
     */
    var needSysAlbum: String? = null

    //允许旋转的开关
    var canAngularRotation = 1

    var showAlbumInCamera: String? = "1"  //是否在原生相机中显示从相册中获取照片的按钮，0-不显示，1-显示，默认为1

    var showImportOnAlbum: String? = "1"  //是否在原生裁剪的相册中显示导入按钮,0-不显示，1-显示，默认为1

    var discriminateType: String? = null

    var needHideOCRCommitPage: Int? = null

    var side: String? = null

    var displayAlbumSource: String? = null

    var outsideUrl: String? = null

    constructor(
        isSaveToAlbum: Int,
        limit: Int,
        count: Int,
        watermark: Int,
        needLocationInfo: Int,
        isFront: Int,
        needMirrorHandle: Int
    ) : this(
        isSaveToAlbum,
        limit,
        count,
        watermark,
        needLocationInfo,
        isFront,
        needMirrorHandle,
        "BASIC_SCENE",
        "基础场景"
    )

    fun setOcrVersionData(
        needSysAlbum: String,
        canAngularRotation: Int,
        discriminateType: String?,
        side: String?,
        outsideUrl: String?
    ) {
        this.needSysAlbum = needSysAlbum
        this.canAngularRotation = canAngularRotation
        this.discriminateType = discriminateType
        this.side = side
        this.outsideUrl = outsideUrl
    }

    fun buildWaterMarkParams(): WaterMarkParams {
        val waterMarkParams = WaterMarkParams()
        // Only the exact string "0" turns these buttons off; null, "1" or any other value leaves
        // WaterMarkParams with its own starting value.
        if ("0" == showImportOnAlbum) {
            //是否在原生裁剪的相册中显示导入按钮,0-不显示，1-显示，默认为1
            waterMarkParams.showImportOnAlbum = false
        }
        if ("0" == showAlbumInCamera) {
            //是否在原生相机中显示从相册中获取照片的按钮，0-不显示，1-显示，默认为1
            waterMarkParams.showAlbumInCamera = false
        }
        // Only "1" sets needSysAlbum to true; the default null leaves the WaterMarkParams value
        // unchanged.
        if ("1" == needSysAlbum) {
            waterMarkParams.needSysAlbum = true
        }
        waterMarkParams.displayAlbumSource = displayAlbumSource
        waterMarkParams.outsideUrl = outsideUrl
        return waterMarkParams
    }
}
