/*
 * Room DAO for RecordBean rows stored in AuditBeanTable. It lists one account's rows newest first
 * and looks up a single row by picID or filePath. It inserts with replace-on-conflict and deletes
 * by entity or by picID.
 */
package com.calrato.wps.application.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrato.wps.application.db.beans.RecordBean

import java.util.ArrayList

@Dao
interface RecordBeanPicDao {
    /**
     * The account is matched against simplejob, and ordering by id descending gives the newest
     * rows first.
     */
    @Query("SELECT * FROM AuditBeanTable WHERE simplejob = :account ORDER BY id DESC")
    suspend fun getRecordBeanListAll(account: String): List<RecordBean>

    /**
     * Returns null when no row has this picID. The filePath lookup below behaves the same way.
     */
    @Query("SELECT * FROM AuditBeanTable WHERE picID = :id")
    suspend fun getRecordBeanById(id: Long): RecordBean?


    @Query("SELECT * FROM AuditBeanTable WHERE filePath = :filePath")
    suspend fun getRecordBeanByPath(filePath: String): RecordBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecordBeanBean(recordBean: RecordBean): Unit

    /**
     * Each listed bean that conflicts with an existing row replaces it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecordBeanList(recordBeanList: ArrayList<RecordBean>): Unit

    @Delete
    suspend fun deleteRecordBean(recordBean: RecordBean): Unit

    @Delete
    suspend fun deleteRecordBeanMList(recordBeanList: List<RecordBean>): Unit

    /**
     * Rows are matched by primary key, and beans with no matching row are skipped.
     */
    @Delete
    suspend fun deleteRecordBeanList(recordBeanList: ArrayList<RecordBean>): Unit

    @Query("DELETE FROM AuditBeanTable WHERE picID = :id")
    suspend fun deleteRecordBeanByID(id: Long): Unit
}
