/*
 * Holds one recording's metadata for the local list and for Gson mapping of server JSON, and
 * presents it to recorder lists through RecorderItemBean. Constructor properties are the local
 * fields. Body properties carry the server columns named by their SerializedName keys, plus a UI
 * selection flag.
 */
package com.calrato.wps.application.db.beans

import com.google.gson.annotations.SerializedName
import com.calrato.wps.application.recorder.bean.RecordInfoRespVOS
import com.calrato.wps.application.recorder.bean.RecorderItemBean

import java.io.Serializable

/**
 * Because this is a data class, equals, hashCode and copy cover only the five constructor
 * properties, so two beans that differ only in id or filesha1 compare equal, and copy resets every
 * body property to its default.
 */
data class RecordBean(
        var account: String,
        @SerializedName("filePath")
        var filePath: String,
        var uploadStatus: Int = 0, //上传状态
        @SerializedName("createdtime")
        var createdAt:Long = 0 //创建时间
)  : Serializable , RecorderItemBean{

        //从服务器返回的实体类RecordBean
        @SerializedName("id")
        var id:Long = 0L
        @SerializedName("uploadsuccesstime")
        var uploadsuccesstime:Long? = 0L
        @SerializedName("recordtime")
        var recordtime:Long? = 0L
        @SerializedName("scene_code")
        var scene_code:String? = null //场景类型
        @SerializedName("scene_name")
        var scene_name:String? = null
        @SerializedName("ext")
        var ext:String? = null
        @SerializedName("filename")
        var filename:String? = null
        @SerializedName("filesha1")
        var filesha1:String? = null
        @SerializedName("uploadcount")
        var uploadCount:Int? = 0 //上传次数
        @SerializedName("filesize")
        var fileSize:Long? = 0L //文件大小
        @SerializedName("limitduration")
        var duration:Int? = 0 //文件时长
        @SerializedName("limitsize")
        var limitSize:Long? = 0L //限制大小

        //前端添加判定
        var isSelect:Boolean = false //列表是否选择

        /**
         * 实现RecorderItemBean
         */
        override val itemType: Int get() {
                return 1
        }
        override fun getUNID(): String {
                return id.toString()
        }

        /**
         * Returns the same instance, so changes made through the interface alter this bean, while
         * the RecordInfoRespVOS accessor below always gives null for this type.
         */
        override fun getRecordBean(): RecordBean {
                return this
        }
        override fun getRecordInfoRespVOS(): RecordInfoRespVOS? {
                return null
        }
        override fun isLocal(): Boolean {
                return true
        }

        /**
         * Written out by hand because the generated data-class toString lists only constructor
         * properties, and this one adds id and every server and UI field.
         */
        override fun toString(): String {
                return "RecordBean(account='$account', filePath='$filePath', uploadStatus=$uploadStatus, " +
                        "createdAt=$createdAt, id=$id, uploadsuccesstime=$uploadsuccesstime, " +
                        "recordtime=$recordtime, scene_code=$scene_code, scene_name=$scene_name, ext=$ext, " +
                        "filename=$filename, filesha1=$filesha1, uploadCount=$uploadCount, " +
                        "fileSize=$fileSize, duration=$duration, limitSize=$limitSize, isSelect=$isSelect)"
        }
}
