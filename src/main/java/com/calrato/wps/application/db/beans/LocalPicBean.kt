/*
 * Describes one locally stored photo as both a row of the image_info table and a Gson-mappable
 * record, and adapts it to PreviewBean so preview code can show it. Room columns take the property
 * names or their @ColumnInfo names, while @SerializedName fixes the JSON keys. Both preview path
 * queries answer with filePath.
 */
package com.calrato.wps.application.db.beans

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.calrato.wps.application.watermark.preview.PreviewBean
import java.io.Serializable

/**
 * Because this is a data class, equals, hashCode, toString and copy use only the four constructor
 * properties, so two beans with the same account, path, status and time compare equal even when
 * their ids differ.
 */
@Entity(tableName = "image_info")
data class LocalPicBean constructor(
    var shoot_account: String? = null,
    @ColumnInfo(name = "filePath")
    @SerializedName("filePath")
    var filePath: String? = null,
    var uploadStatus: Int = 0,
    @ColumnInfo(name = "created_time")
    @SerializedName("created_time")
    var created_time: Long = 0

) : Serializable, PreviewBean {

    var _local_isSelect: Boolean = false
    /**
     * this() fills every constructor parameter with its default, and body initializers run inside
     * that call, so _local_Type set here is not reset by its later zero initializer.
     */
    constructor(_local_Type: Int) : this(){
        this._local_Type = _local_Type
    }

    var _local_time_Str: String? = null

    var _local_time_Str_last: String? = null

    var _local_index: Int = 0

    var _local_Type: Int = 0

    override fun _local_getPath(): String? = filePath;
    override fun _local_isLocal(): Boolean = true


    override fun _local_isAiCount(): Boolean {
        return false
    }

    override fun _local_getPath_Preview(): String? = filePath;

    /**
     * The QR position and the UUID both answer with an empty string, and the stored uuid column is
     * not consulted.
     */
    override fun _local_getQRPosition(): String = ""

    override fun _local_getUUID(): String = ""


    @SerializedName("original_url")
    var original_url: String? = null

    @SerializedName("watermark_url")
    var watermark_url: String? = null


    @ColumnInfo(name = "shoot_device")
    @SerializedName("shoot_device")
    var shoot_device: String? = null

    @ColumnInfo(name = "created_timeStr")
    @SerializedName("created_timeStr")
    var created_timeStr: String? = null

    @ColumnInfo(name = "upload_time")
    @SerializedName("upload_time")
    var upload_time: String? = null

    @ColumnInfo(name = "uuid")
    @SerializedName("uuid")
    var uuid: String? = null

    @ColumnInfo(name = "device_version")
    @SerializedName("device_version")
    var device_version: String? = null

    @ColumnInfo(name = "latitude")
    @SerializedName("latitude")
    var latitude: String? = null

    @ColumnInfo(name = "longitude")
    @SerializedName("longitude")
    var longitude: String? = null

    @ColumnInfo(name = "altitude")
    @SerializedName("altitude")
    var altitude: String? = null

    @ColumnInfo(name = "location_source")
    @SerializedName("location_source")
    var location_source: String? = null


    @ColumnInfo(name = "province")
    @SerializedName("province")
    var province: String? = null

    @ColumnInfo(name = "city")
    @SerializedName("city")
    var city: String? = null

    @ColumnInfo(name = "district")
    @SerializedName("district")
    var district: String? = null

    @ColumnInfo(name = "address")
    @SerializedName("address")
    var address: String? = null


    @ColumnInfo(name = "app_version")
    @SerializedName("app_version")
    var app_version: String? = null

    @ColumnInfo(name = "filename")
    @SerializedName("filename")
    var filename: String? = null

    @ColumnInfo(name = "originfilepath")
    @SerializedName("originfilepath")
    var originfilepath: String? = null

    @ColumnInfo(name = "scene_code")
    @SerializedName("scene_code")
    var scene_code: String? = null

    @ColumnInfo(name = "scene_name")
    @SerializedName("scene_name")
    var scene_name: String? = null

    @ColumnInfo(name = "online")
    @SerializedName("online")
    var online: Boolean? = null

    @ColumnInfo(name = "ext")
    @SerializedName("ext")
    var ext: String? = null


    var shoot_name: String? = null

    var qrcodeUrl: String? = null
    var shoot_phone: String? = null


    /**
     * The nullable fields below start at 0. timeAbnormal, serverTime and sourceType must stay
     * nullable because the migration adds them as INTEGER without NOT NULL, and Room checks that
     * each column's nullability matches its property.
     */
    var filenameSha1: String? = null

    /**
     * 上传成功时间
     */
    @ColumnInfo(name = "uploadsuccesstime")
    @SerializedName("uploadsuccesstime")
    var uploadsuccesstime: Long? = 0


    /**
     * 上传次数
     */
    @ColumnInfo(name = "uploadcount")
    @SerializedName("uploadcount")
    var uploadCount: Int? = 0

    /**
     * 文件大小
     */
    @ColumnInfo(name = "filesize")
    @SerializedName("filesize")
    var fileSize: Long? = 0


    /**
     * 大小限制
     */
    @ColumnInfo(name = "limitsize")
    @SerializedName("limitsize")
    var limitSize: Long? = 0


    /**
     * 时间异常标记
     */
    @ColumnInfo(name = "timeAbnormal")
    @SerializedName("timeAbnormal")
    var timeAbnormal: Int? = 0


    /**
     * 服务器时间（毫秒）
     */
    @ColumnInfo(name = "serverTime")
    @SerializedName("serverTime")
    var serverTime: Long? = 0


    /**
     * 时间来源类型
     */
    @ColumnInfo(name = "sourceType")
    @SerializedName("sourceType")
    var sourceType: Int? = 0
    /**
     * With autoGenerate, an id of 0 counts as unset, so inserting a new bean with id 0 lets SQLite
     * assign the next row id, while a nonzero id is written as given.
     */
    @PrimaryKey(autoGenerate = true)
    @SerializedName("id")
    var id: Long = 0

}
