package com.calrato.wps.application.db.beans

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Row of `UploadBeanTable`: one recorded video waiting for, or done with, its upload. The table
 * is read and written through UploadVideoBeanPicDao as UploadBean; simplejob holds the account the
 * video belongs to (UploadBean.account), picID the id of the video record, progress the upload
 * percentage.
 */
@Entity(tableName = "UploadBeanTable")
data class VideoRecordUploadBean(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var picID: Long? = null,
    var simplejob: String? = null,
    var simpleshipmentID: String? = null,
    var filePath: String? = null,
    var uploadStatus: Int = 0,
    var progress: Int? = 0,
    var uploadSuccessTime: Long? = null,
    var description: String? = null,
    @ColumnInfo(name = "createdtime")
    var createdtime: Long = 0,
    var watertime: String? = null,
    var wateraddress: String? = null,
    var type: Int? = null,
    var ext: String? = null,
    var filename: String? = null,
    var uploadcount: Int? = null,
    var filesize: Long? = null,
    var limitsize: Long? = null
)
