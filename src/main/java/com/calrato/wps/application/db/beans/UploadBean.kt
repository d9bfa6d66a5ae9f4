/*
 * Describes one uploaded watermark file, mapped from server JSON through its SerializedName keys,
 * and exposes it to preview code through PreviewBean. Both path accessors return filePath, while
 * the UUID, QR position and AI-count hooks return fixed values.
 */
package com.calrato.wps.application.db.beans

import com.google.gson.annotations.SerializedName
import com.calrato.wps.application.watermark.preview.PreviewBean

import java.io.Serializable

/**
 * Equality, hashCode, copy and the generated toString use only the five constructor properties,
 * and unlike RecordBean, account and filePath may be null here.
 */
data class UploadBean(
        var account: String?,
        @SerializedName("filePath")
        var filePath: String?,
        var uploadStatus: Int = 0, //上传状态
        @SerializedName("createdtime")
        var createdAt: Long = 0 //创建时间
        ) : Serializable, PreviewBean {

        //从服务器返回的实体类RecordBean
        @SerializedName("id")
        var id: Long = 0L
        @SerializedName("uploadsuccesstime")
        var uploadsuccesstime: Long? = 0L
        @SerializedName("watertime")
        var watertime: String? = null
        @SerializedName("wateraddress")
        var wateraddress: String? = null

        @SerializedName("type")
        var type: Int? = 0
        @SerializedName("ext")
        var ext: String? = null
        @SerializedName("filename")
        var filename: String? = null
        @SerializedName("uploadcount")
        var uploadCount: Int? = 0 //上传次数
        @SerializedName("filesize")
        var fileSize: Long? = 0L //文件大小
        @SerializedName("limitsize")
        var limitSize: Long? = 0L //限制大小

        /**
         * Has no SerializedName and sits outside the constructor, so it never takes part in
         * equality or the generated toString.
         */
        var isSelect: Boolean = false

        override fun _local_isLocal(): Boolean {
                return true
        }
        /**
         * Returns the same empty string for every bean, so it gives no per-record identity.
         */
        override fun _local_getUUID(): String {
                return ""
        }
        /**
         * Preview and full path both return filePath, which is null when the bean was built with a
         * null path.
         */
        override fun _local_getPath_Preview(): String? {
                return filePath
        }
        override fun _local_getPath(): String? {
                return filePath
        }
        override fun _local_getQRPosition(): String {
                return ""
        }
        override fun _local_isAiCount(): Boolean {
                return false
        }
}
