/*
 * Defines the Room database that holds local photos, recorded videos and video upload entries, and
 * hands out one shared instance of it. The instance is built lazily on the first read of
 * SingletonHolder.wdata, using the application object held by CameraInit. Both companion accessors
 * return that same object. Stored files at version 1 or 2 are brought to version 3 by the two
 * migrations registered in the builder, and Room generates the DAO getters.
 */
package com.calrato.wps.application.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.CameraInit
import com.calrato.wps.application.db.beans.LocalPicBean
import com.calrato.wps.application.db.beans.RecordBean
import com.calrato.wps.application.db.beans.VideoRecordUploadBean
import com.calrato.wps.application.db.dao.LocalPicDao
import com.calrato.wps.application.db.dao.RecordBeanPicDao
import com.calrato.wps.application.db.dao.UploadVideoBeanPicDao

@Database(
    entities = [LocalPicBean::class, RecordBean::class, VideoRecordUploadBean::class],
    version = 3, exportSchema = false
)
abstract class AppDataBase : RoomDatabase() {
    abstract fun getLocalPicDao(): LocalPicDao
    /**
     * A Kotlin property named localPicDao would compile to a JVM getter called getLocalPicDao and
     * clash with the abstract method above, so the JvmName gives it a distinct JVM name while it
     * still returns the same DAO.
     */
    val localPicDao: LocalPicDao @JvmName("localPicDaoProperty") get() = getLocalPicDao()
    abstract fun getRecordBeanPicDao(): RecordBeanPicDao
    abstract fun getUploadVideoBeanPicDao(): UploadVideoBeanPicDao

    object SingletonHolder {
        /**
         * The default lazy delegate is synchronized, so concurrent first callers still get a
         * single database that is built once.
         */
        val wdata: AppDataBase by lazy {
            // Room runs this single step for a file still at version 1, so it both adds the three
            // image_info columns and creates recordlist. The columns are added without NOT NULL,
            // so they are nullable.
            val migration = object : Migration(1, 3) {
                override fun migrate(database: SupportSQLiteDatabase) {

                    database.execSQL("ALTER TABLE `image_info` ADD COLUMN `timeAbnormal` INTEGER  ")

                    database.execSQL("ALTER TABLE `image_info` ADD COLUMN `serverTime` INTEGER  ")

                    database.execSQL("ALTER TABLE `image_info` ADD COLUMN `sourceType` INTEGER  ")

                    /**
                     *录制视频表
                     */

                    database.execSQL(
                         "CREATE TABLE  IF NOT EXISTS  `recordlist` (" +
                                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                                "`account` TEXT NOT NULL, " +
                                "`filepath` TEXT NOT NULL, " +
                                "`uploadStatus` INTEGER NOT NULL," +
                                "`createdtime` INTEGER NOT NULL," +
                                "`uploadsuccesstime` INTEGER, " +
                                "`recordtime` INTEGER, " +
                                "`scene_code` TEXT, " +
                                "`scene_name` TEXT, " +
                                "`ext` TEXT, " +
                                "`filename` TEXT, " +
                                "`filesha1` TEXT, " +
                                "`uploadcount` INTEGER, " +
                                "`filesize` INTEGER, " +
                                "`limitduration` INTEGER, " +
                                "`limitsize` INTEGER " +
                                ")"
                    )

                }
            }

            // Used for files at version 2, this step only adds the three image_info columns and
            // does not create recordlist.
            val migration2 = object : Migration(2, 3) {
                override fun migrate(database: SupportSQLiteDatabase) {

                    database.execSQL("ALTER TABLE `image_info` ADD COLUMN `timeAbnormal` INTEGER  ")

                    database.execSQL("ALTER TABLE `image_info` ADD COLUMN `serverTime` INTEGER  ")

                    database.execSQL("ALTER TABLE `image_info` ADD COLUMN `sourceType` INTEGER  ")

                }
            }

            val data = Room.databaseBuilder(
                CameraInit.getInstance().app,
                AppDataBase::class.java, "b"
            ).addMigrations(migration).addMigrations(migration2).build()
            data
        }
    }

    companion object {
        /**
         * instanse and getInstanse read the same lazy value, and the JvmName keeps this property's
         * getter from colliding with getInstanse on the JVM.
         */
        val instanse: AppDataBase
            @JvmName("instanseProperty") get() = SingletonHolder.wdata
        fun getInstanse(): AppDataBase = SingletonHolder.wdata
    }

}
