/*
 * Room DAO for LocalPicBeanTable, where most queries are scoped to one account through the
 * simplejob column. Reads list rows newest first, or take the oldest rows of one status in
 * batches, and count rows by account or status. Statuses 5, 6 and 7 are counted and listed as one
 * group. Writes set uploadStatus for one row, for a whole account or for every row holding a given
 * old status. Inserts replace rows that conflict.
 */
package com.calrato.wps.application.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrato.wps.application.db.beans.LocalPicBean

import java.util.ArrayList

@Dao
interface LocalPicDao {
    /**
     * Sorting by id descending puts the most recently inserted rows first.
     */
    @Query("SELECT * FROM LocalPicBeanTable WHERE simplejob = :account ORDER BY id DESC")
    suspend fun getLocalPicBeanListAll(account: String): List<LocalPicBean>

    @Query("SELECT COUNT(*) FROM LocalPicBeanTable where  simplejob = :account")
    suspend fun getLocalPicBeanListAllCount(account: String): Int

    @Query("SELECT COUNT(*) FROM LocalPicBeanTable where (uploadStatus = 5 OR uploadStatus = 6 OR uploadStatus = 7)  and simplejob = :account")
    suspend fun getLocalPicBeanUploadingCount(account: String): Int

    @Query("SELECT uploadStatus FROM LocalPicBeanTable WHERE picID = :id")
    suspend fun getLocalPicBeanUploadStatus(account: String,id: Long): Int

    @Query("SELECT * FROM LocalPicBeanTable where (uploadStatus = 5 OR uploadStatus = 6 OR uploadStatus = 7) and simplejob = :account ORDER BY id DESC")
    suspend fun getLocalPicBeanUploadingListAll(account: String): List<LocalPicBean>


    /**
     * Oldest rows come first by ascending id, capped at limitsize. For example, limitsize 3 with
     * 10 matching rows returns the three lowest ids.
     */
    @Query("SELECT * FROM LocalPicBeanTable where (uploadStatus = :uploadStatus) and  simplejob = :account   ORDER BY id ASC LIMIT :limitsize")
    suspend fun getLocalPicBeanListPreUploadLimit(uploadStatus: Int, account: String, limitsize: Int): MutableList<LocalPicBean>


    @Query("SELECT COUNT(*) FROM LocalPicBeanTable where uploadStatus = :uploadStatus and   simplejob = :account ")
    suspend fun getCountByStatus(account: String, uploadStatus: Int): Int

    /**
     * Returns null when no row has that picID.
     */
    @Query("SELECT * FROM LocalPicBeanTable WHERE picID = :id")
    suspend fun getLocalPicBeanById(id: Long): LocalPicBean?

    @Query("UPDATE LocalPicBeanTable SET uploadStatus = :uploadStatus WHERE picID = :id")
    suspend fun updateLocalPicBeanStatus(id: Long, uploadStatus: Int)

    /**
     * Every row of the account gets the new status, whatever status it held before.
     */
    @Query("UPDATE LocalPicBeanTable SET uploadStatus = :uploadStatus WHERE simplejob = :account")
    suspend fun updateLocalPicBeanStatusAll(account: String, uploadStatus: Int)

    /**
     * There is no simplejob filter, so every row in the table with olduploadStatus moves to
     * uploadStatus. The account value is written into simpleshipmentID and description is cleared.
     */
    @Query("UPDATE LocalPicBeanTable SET uploadStatus = :uploadStatus,simpleshipmentID=:account,description='' WHERE uploadStatus = :olduploadStatus")
    suspend fun updateLocalPicBeanStatusByStatus(
        account: String,
        uploadStatus: Int,
        olduploadStatus: Int,
    )


    /**
     * The update covers all accounts and only touches rows with abnormalTime 0 and status 0 to 3
     * that were created strictly before safeTimeStamp. Those rows get status timeAbnormal and the
     * fixed description text. With safeTimeStamp 1000, a row created at 999 changes, but a row
     * created at 1000 does not.
     */
    @Query("UPDATE LocalPicBeanTable SET uploadStatus = :timeAbnormal , description= '拍摄时间异常' where abnormalTime =0 AND createdTime< :safeTimeStamp AND (uploadStatus = 2 OR uploadStatus = 3 OR uploadStatus = 0 OR uploadStatus = 1)")
    suspend fun updateLocalPicBeanAbnormalStatusByCreatedTime(
        timeAbnormal: Int,
        safeTimeStamp: Long,
    )

    /**
     * With REPLACE, an existing row that conflicts on a key is removed and this bean is written in
     * its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLocalPicBean(localPicBeanList: LocalPicBean): Unit

    @Delete
    suspend fun deleteLocalPicBean(localPicBeanList: LocalPicBean): Unit

    @Delete
    suspend fun deleteLocalPicBeanMList(localPicBeanList: List<LocalPicBean>): Unit

    @Delete
    suspend fun deleteLocalPicBeanList(localPicBeanList: ArrayList<LocalPicBean>): Unit


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLocalPicBeanList(localPicBeanList: ArrayList<LocalPicBean>): Unit

    /**
     * Deletes through the picID column, so no bean instance is needed. It does nothing when no row
     * matches.
     */
    @Query("DELETE FROM LocalPicBeanTable WHERE picID = :id")
    suspend fun deleteLocalPicBeanByID(id: Long): Unit
}
