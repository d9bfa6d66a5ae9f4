/*
 * Room DAO for UploadBean rows in UploadBeanTable, scoped per account through simplejob. It lists
 * and counts one account's rows and takes the oldest rows of one status in limited batches. It
 * updates progress and status per row, and moves status per account or from one status to another.
 * The per-row updates are blocking functions, while the rest suspend.
 */
package com.calrato.wps.application.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrato.wps.application.db.beans.UploadBean

import java.util.ArrayList

@Dao
interface UploadVideoBeanPicDao {
    @Query("SELECT * FROM UploadBeanTable where  simplejob = :account ORDER BY id DESC")
    suspend fun getUploadBeanListAll(account: String): List<UploadBean>

    /**
     * Counts all rows of the account, whatever their status.
     */
    @Query("SELECT count(*) FROM UploadBeanTable where  simplejob = :account")
    suspend fun getLocalPicBeanListAllCount(account: String): Int

    /**
     * Oldest first by ascending id, at most limitsize rows. For example, limitsize 2 with 5
     * matching rows returns the two lowest ids.
     */
    @Query("SELECT * FROM UploadBeanTable where (uploadStatus = :uploadStatus) and   simplejob = :account ORDER BY id ASC LIMIT :limitsize")
    suspend fun getLocalPicBeanListPreUploadLimit(
        uploadStatus: Int,
        account: String,
        limitsize: Int
    ): List<UploadBean>


    /**
     * The parameter order is status then account, the reverse of the same-named method in
     * LocalPicDao.
     */
    @Query("SELECT COUNT(*) FROM UploadBeanTable where uploadStatus = :uploadStatus and  simplejob = :account ")
    suspend fun getCountByStatus(uploadStatus: Int, account: String): Int

    @Query("SELECT * FROM UploadBeanTable WHERE picID = :id")
    suspend fun getUploadBeanById(id: Long): UploadBean?


    @Query("SELECT * FROM UploadBeanTable WHERE filePath = :filePath")
    suspend fun getUploadBeanByPath(filePath: String): UploadBean?

    @Query("UPDATE UploadBeanTable SET progress = :progress WHERE picID = :id")
    fun updateUploadBeanProgress(id: Long, progress: Int)

    /**
     * This update is not suspend, so it runs on the caller's thread. Room rejects main-thread
     * queries unless the database allows them.
     */
    @Query("UPDATE UploadBeanTable SET uploadStatus = :uploadStatus WHERE picID = :id")
    fun updateUploadBeanStatus(id: Long, uploadStatus: Int)

    /**
     * This overload also records uploadSuccessTime in the same statement as the status change.
     */
    @Query("UPDATE UploadBeanTable SET uploadStatus = :uploadStatus,uploadSuccessTime = :uploadSuccessTime WHERE picID = :id")
    fun updateUploadBeanStatus(id: Long, uploadStatus: Int, uploadSuccessTime: Long)

    /**
     * Runs the same statement as updateLocalPicBeanStatusAll below, so both set every row of the
     * account to one status.
     */
    @Query("UPDATE UploadBeanTable SET uploadStatus = :uploadStatus WHERE simplejob = :account")
    suspend fun updateUploadBeanStatusAll(account: String, uploadStatus: Int)

    @Query("UPDATE UploadBeanTable SET uploadStatus = :uploadStatus WHERE simplejob = :account")
    suspend fun updateLocalPicBeanStatusAll(account: String, uploadStatus: Int)


    /**
     * Rows of the account match by old status. Progress resets to 0, so a moved row starts
     * from zero.
     */
    @Query("UPDATE UploadBeanTable SET uploadStatus = :uploadStatus,description='',progress=0 WHERE simplejob = :account AND uploadStatus = :olduploadStatus")
    suspend fun updateLocalPicBeanStatusByStatus(
        account: String,
        uploadStatus: Int,
        olduploadStatus: Int
    )

    /**
     * The returned Long is the rowid of the inserted or replacing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUploadBean(uploadBean: UploadBean): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUploadBeanList(uploadBean: ArrayList<UploadBean>): Unit

    @Delete
    suspend fun deleteUploadBean(upload: UploadBean): Unit


    /**
     * Each bean is matched by primary key, and beans with no matching row are ignored.
     */
    @Delete
    suspend fun deleteUploadBeanListMList(uploadBeanList: List<UploadBean>): Unit

    @Query("DELETE FROM UploadBeanTable WHERE picID = :id")
    suspend fun deleteUploadBeanByID(id: Long): Unit
}
