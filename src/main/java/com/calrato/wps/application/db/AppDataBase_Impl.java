/*
 * Opens, creates, checks and clears the app's local SQLite store through Room for three tables,
 * and hands out one DAO per table. createOpenHelper builds a RoomOpenHelper around a delegate that
 * creates or drops the tables, writes the identity hash, and compares the live schema with the
 * expected columns after any migration. onOpen sets up the invalidation tracker, so observers of
 * image_info, recordlist and UploadBeanTable hear of writes. The DAO getters create their
 * instances lazily and share them across threads.
 */
package com.calrato.wps.application.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.calrato.wps.application.db.dao.LocalPicDao;
import com.calrato.wps.application.db.dao.LocalPicDao_Impl;
import com.calrato.wps.application.db.dao.RecordBeanPicDao;
import com.calrato.wps.application.db.dao.RecordBeanPicDao_Impl;
import com.calrato.wps.application.db.dao.UploadVideoBeanPicDao;
import com.calrato.wps.application.db.dao.UploadVideoBeanPicDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDataBase (version 3), in the form room-compiler 2.6.1 generates:
 * the schema of its three entities (image_info, recordlist, UploadBeanTable), schema validation
 * after migrations, the invalidation tracker and the DAO getters. Room.databaseBuilder finds this
 * class by its name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // volatile, so a DAO written inside the lock is seen fully built by threads that read it without
  // the lock. The same holds for the two fields below.
  private volatile LocalPicDao _localPicDao;

  private volatile RecordBeanPicDao _recordBeanPicDao;

  private volatile UploadVideoBeanPicDao _uploadVideoBeanPicDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 3 is the schema version. RoomOpenHelper compares it with the file's version to choose
    // between create, migrate and a plain open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF NOT EXISTS makes this harmless when the table already exists. In image_info, id is
        // the only key, and every other column except uploadStatus and created_time may hold NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `image_info` (`shoot_account` TEXT, `filepath` TEXT, `uploadStatus` INTEGER NOT NULL, `created_time` INTEGER NOT NULL, `shoot_name` TEXT, `created_timeStr` TEXT, `originfilepath` TEXT, `shoot_phone` TEXT, `filenameSha1` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploadsuccesstime` INTEGER, `uuid` TEXT, `original_url` TEXT, `watermark_url` TEXT, `province` TEXT, `city` TEXT, `district` TEXT, `address` TEXT, `scene_code` TEXT, `scene_name` TEXT, `longitude` TEXT, `latitude` TEXT, `altitude` TEXT, `location_source` TEXT, `shoot_device` TEXT, `device_version` TEXT, `app_version` TEXT, `upload_time` TEXT, `online` INTEGER, `ext` TEXT, `filename` TEXT, `uploadcount` INTEGER, `filesize` INTEGER, `limitsize` INTEGER, `timeAbnormal` INTEGER, `serverTime` INTEGER, `sourceType` INTEGER)");
        // In recordlist, account, filepath, uploadStatus and createdtime are NOT NULL, so
        // inserting a row without any of them fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recordlist` (`account` TEXT NOT NULL, `filepath` TEXT NOT NULL, `uploadStatus` INTEGER NOT NULL, `createdtime` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploadsuccesstime` INTEGER, `recordtime` INTEGER, `scene_code` TEXT, `scene_name` TEXT, `ext` TEXT, `filename` TEXT, `filesha1` TEXT, `uploadcount` INTEGER, `filesize` INTEGER, `limitduration` INTEGER, `limitsize` INTEGER)");
        // UploadBeanTable requires only uploadStatus and createdtime besides id. picID is a plain
        // integer with no foreign key to image_info.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UploadBeanTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `picID` INTEGER, `simplejob` TEXT, `simpleshipmentID` TEXT, `filePath` TEXT, `uploadStatus` INTEGER NOT NULL, `progress` INTEGER, `uploadSuccessTime` INTEGER, `description` TEXT, `createdtime` INTEGER NOT NULL, `watertime` TEXT, `wateraddress` TEXT, `type` INTEGER, `ext` TEXT, `filename` TEXT, `uploadcount` INTEGER, `filesize` INTEGER, `limitsize` INTEGER)");
        // room_master_table holds the identity hash that Room checks on every open.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps exactly one row, so the hash is overwritten
        // rather than added. It must match a hash passed to RoomOpenHelper below, or opening fails
        // with an integrity error.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cd41e1371c38080147847c8711e376dc')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs when Room rebuilds the file destructively, and the rows of all three tables are
        // lost before createAllTables runs again. room_master_table is not dropped; its row is
        // replaced by the insert in createAllTables.
        db.execSQL("DROP TABLE IF EXISTS `image_info`");
        db.execSQL("DROP TABLE IF EXISTS `recordlist`");
        db.execSQL("DROP TABLE IF EXISTS `UploadBeanTable`");
        // The callback list is read once into a local. Each callback hears onDestructiveMigration
        // only after all three drops, with the same db.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Called only for a newly created file, after createAllTables, so callbacks see the empty
        // tables.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set and the tracker is initialised before user callbacks run, so an onOpen
        // callback can already query, and its writes are tracked.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes the triggers Room keeps for FTS tables before migrations run. None of the three
        // tables here is an FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Builds the expected layout of image_info, sized to its 37 columns. The Column arguments
        // are the name, SQL type, NOT NULL flag, position in the primary key (0 when not part of
        // it), default value and where the definition came from.
        final HashMap<String, TableInfo.Column> _columnsImageInfo = new HashMap<String, TableInfo.Column>(37);
        _columnsImageInfo.put("shoot_account", new TableInfo.Column("shoot_account", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("filepath", new TableInfo.Column("filepath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("uploadStatus", new TableInfo.Column("uploadStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("created_time", new TableInfo.Column("created_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("shoot_name", new TableInfo.Column("shoot_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("created_timeStr", new TableInfo.Column("created_timeStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("originfilepath", new TableInfo.Column("originfilepath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("shoot_phone", new TableInfo.Column("shoot_phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("filenameSha1", new TableInfo.Column("filenameSha1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the only column with primary-key position 1, matching INTEGER PRIMARY KEY in
        // createAllTables.
        _columnsImageInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("uploadsuccesstime", new TableInfo.Column("uploadsuccesstime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("original_url", new TableInfo.Column("original_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("watermark_url", new TableInfo.Column("watermark_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("province", new TableInfo.Column("province", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("district", new TableInfo.Column("district", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("scene_code", new TableInfo.Column("scene_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("scene_name", new TableInfo.Column("scene_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("altitude", new TableInfo.Column("altitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("location_source", new TableInfo.Column("location_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("shoot_device", new TableInfo.Column("shoot_device", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("device_version", new TableInfo.Column("device_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("app_version", new TableInfo.Column("app_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("upload_time", new TableInfo.Column("upload_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("online", new TableInfo.Column("online", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("uploadcount", new TableInfo.Column("uploadcount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("filesize", new TableInfo.Column("filesize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("limitsize", new TableInfo.Column("limitsize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("timeAbnormal", new TableInfo.Column("timeAbnormal", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("serverTime", new TableInfo.Column("serverTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageInfo.put("sourceType", new TableInfo.Column("sourceType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImageInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImageInfo = new TableInfo("image_info", _columnsImageInfo, _foreignKeysImageInfo, _indicesImageInfo);
        // TableInfo.read takes the live table's columns, foreign keys and indices from the open
        // file.
        final TableInfo _existingImageInfo = TableInfo.read(db, "image_info");
        // A match needs the same column names with the same type, NOT NULL flag and key position,
        // and the same empty sets of foreign keys and indices. Column order does not matter, but
        // an extra or missing column fails.
        if (!_infoImageInfo.equals(_existingImageInfo)) {
          // Returning here stops the check at the first table that differs. RoomOpenHelper then
          // throws an IllegalStateException that carries this text, so the open fails instead of
          // running with a wrong schema.
          return new RoomOpenHelper.ValidationResult(false, "image_info(com.calrato.wps.application.db.beans.LocalPicBean).\n"
                  + " Expected:\n" + _infoImageInfo + "\n"
                  + " Found:\n" + _existingImageInfo);
        }
        // Runs the same check for recordlist, whose four NOT NULL columns must also be NOT NULL in
        // the file.
        final HashMap<String, TableInfo.Column> _columnsRecordlist = new HashMap<String, TableInfo.Column>(16);
        _columnsRecordlist.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("filepath", new TableInfo.Column("filepath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("uploadStatus", new TableInfo.Column("uploadStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("createdtime", new TableInfo.Column("createdtime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("uploadsuccesstime", new TableInfo.Column("uploadsuccesstime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("recordtime", new TableInfo.Column("recordtime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("scene_code", new TableInfo.Column("scene_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("scene_name", new TableInfo.Column("scene_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("filesha1", new TableInfo.Column("filesha1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("uploadcount", new TableInfo.Column("uploadcount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("filesize", new TableInfo.Column("filesize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("limitduration", new TableInfo.Column("limitduration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordlist.put("limitsize", new TableInfo.Column("limitsize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordlist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordlist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordlist = new TableInfo("recordlist", _columnsRecordlist, _foreignKeysRecordlist, _indicesRecordlist);
        final TableInfo _existingRecordlist = TableInfo.read(db, "recordlist");
        if (!_infoRecordlist.equals(_existingRecordlist)) {
          return new RoomOpenHelper.ValidationResult(false, "recordlist(com.calrato.wps.application.db.beans.RecordBean).\n"
                  + " Expected:\n" + _infoRecordlist + "\n"
                  + " Found:\n" + _existingRecordlist);
        }
        // Runs the same check for UploadBeanTable with its 18 columns.
        final HashMap<String, TableInfo.Column> _columnsUploadBeanTable = new HashMap<String, TableInfo.Column>(18);
        _columnsUploadBeanTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("picID", new TableInfo.Column("picID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("simplejob", new TableInfo.Column("simplejob", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("simpleshipmentID", new TableInfo.Column("simpleshipmentID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("uploadStatus", new TableInfo.Column("uploadStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("progress", new TableInfo.Column("progress", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("uploadSuccessTime", new TableInfo.Column("uploadSuccessTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("createdtime", new TableInfo.Column("createdtime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("watertime", new TableInfo.Column("watertime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("wateraddress", new TableInfo.Column("wateraddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("uploadcount", new TableInfo.Column("uploadcount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("filesize", new TableInfo.Column("filesize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadBeanTable.put("limitsize", new TableInfo.Column("limitsize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadBeanTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadBeanTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploadBeanTable = new TableInfo("UploadBeanTable", _columnsUploadBeanTable, _foreignKeysUploadBeanTable, _indicesUploadBeanTable);
        final TableInfo _existingUploadBeanTable = TableInfo.read(db, "UploadBeanTable");
        if (!_infoUploadBeanTable.equals(_existingUploadBeanTable)) {
          return new RoomOpenHelper.ValidationResult(false, "UploadBeanTable(com.calrato.wps.application.db.beans.VideoRecordUploadBean).\n"
                  + " Expected:\n" + _infoUploadBeanTable + "\n"
                  + " Found:\n" + _existingUploadBeanTable);
        }
        // All three tables matched, and a null message means there is no error.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cd41e1371c38080147847c8711e376dc", "cd41e1371c38080147847c8711e376dc");
    // config.name is the file name. Room's in-memory builder leaves it null, which the helper
    // treats as an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory given to the builder makes the actual helper, and the callback above then drives
    // creation, migration and opening.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views, so only the three
    // named tables are watched.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers registered for these table names are told after a transaction that changed them.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "image_info","recordlist","UploadBeanTable");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since deleting and vacuuming can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes run in one transaction: either every table is emptied or, on an
      // exception, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `image_info`");
      _db.execSQL("DELETE FROM `recordlist`");
      // DELETE keeps the AUTOINCREMENT counters in sqlite_sequence. New rows therefore continue
      // after the highest old id instead of restarting at 1.
      _db.execSQL("DELETE FROM `UploadBeanTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a failed delete. The checkpoint writes the write-ahead log back into the
      // main file before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller holds an
      // outer transaction that endTransaction did not close.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // that every converter the builder must supply was supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LocalPicDao.class, LocalPicDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecordBeanPicDao.class, RecordBeanPicDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UploadVideoBeanPicDao.class, UploadVideoBeanPicDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // Empty because no automatic migrations are declared. Upgrades from older versions therefore
    // need migrations given to the builder or a destructive fallback.
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    // Empty for the same reason, and the specs map passed in is not consulted.
    return _autoMigrations;
  }


  @Override
  public LocalPicDao getLocalPicDao() {
    // Fast path without a lock once the DAO exists.
    if (_localPicDao != null) {
      return _localPicDao;
    } else {
      synchronized(this) {
        // Checked again inside the lock. If two threads both saw null, the second finds the first
        // one's instance and returns it, so each database keeps a single LocalPicDao.
        if(_localPicDao == null) {
          _localPicDao = new LocalPicDao_Impl(this);
        }
        return _localPicDao;
      }
    }
  }

  @Override
  public RecordBeanPicDao getRecordBeanPicDao() {
    if (_recordBeanPicDao != null) {
      return _recordBeanPicDao;
    } else {
      synchronized(this) {
        // Uses the same double-checked creation, giving one RecordBeanPicDao per database.
        if(_recordBeanPicDao == null) {
          _recordBeanPicDao = new RecordBeanPicDao_Impl(this);
        }
        return _recordBeanPicDao;
      }
    }
  }

  @Override
  public UploadVideoBeanPicDao getUploadVideoBeanPicDao() {
    if (_uploadVideoBeanPicDao != null) {
      return _uploadVideoBeanPicDao;
    } else {
      synchronized(this) {
        // Uses the same double-checked creation, giving one UploadVideoBeanPicDao per database.
        if(_uploadVideoBeanPicDao == null) {
          _uploadVideoBeanPicDao = new UploadVideoBeanPicDao_Impl(this);
        }
        return _uploadVideoBeanPicDao;
      }
    }
  }
}
