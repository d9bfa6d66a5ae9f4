/*
 * Maps RecordBean objects to rows of the recordlist table in a Room database, and maps rows back
 * to RecordBean objects. The constructor builds an insertion adapter, an id-based deletion adapter
 * and a reusable delete-by-id statement, all bound to the same database. Each write method runs
 * one of them inside its own transaction. Every public method hands a Callable to
 * CoroutinesRoom.execute and returns its suspending result; writes are flagged as transactional
 * and reads carry a cancellation signal. The three queries share one mapping, in which the
 * constructor takes four columns and setters fill in the other twelve.
 */
package com.calrato.wps.application.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calrato.wps.application.db.beans.RecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Keeps only final references that the constructor sets once; nothing in the instance changes
 * between calls.
 */
public final class RecordBeanPicDao_Impl implements RecordBeanPicDao {
  /**
   * Every adapter, statement and query in this class runs against this database, and transactions
   * are begun and ended on it directly.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole RecordBean with INSERT OR REPLACE; both insert methods use it, for a single
   * bean or for a list.
   */
  private final EntityInsertionAdapter<RecordBean> __insertionAdapterOfRecordBean;

  /**
   * Deletes by id only, so every other field of the bean passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<RecordBean> __deletionAdapterOfRecordBean;

  /**
   * One compiled DELETE that is reused across calls; each use must acquire it, bind it, execute it
   * and release it, in that order.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordBeanByID;

  public RecordBeanPicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordBean = new EntityInsertionAdapter<RecordBean>(__db) {
      @Override
      public String createQuery() {
        // Placeholders are numbered left to right in column order, so bind below must use the same
        // numbers: 1 is account, 5 is id and 15 is limitduration. nullif(?, 0) turns an id of 0
        // into NULL, so nullif(0, 0) stores NULL while nullif(7, 0) stores 7. Through OR REPLACE,
        // a row that conflicts with the new values is overwritten instead of failing the insert.
        return "INSERT OR REPLACE INTO `recordlist` (`account`,`filepath`,`uploadStatus`,`createdtime`,`id`,`uploadsuccesstime`,`recordtime`,`scene_code`,`scene_name`,`ext`,`filename`,`filesha1`,`uploadcount`,`filesize`,`limitduration`,`limitsize`) VALUES (?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordBean value) {
        // Each nullable object field gets bindNull when it is null and bindString or bindLong
        // otherwise, because those binders take an actual value; the same pattern repeats for all
        // fields except uploadStatus, createdtime and id.
        if (value.getAccount() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccount());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilePath());
        }
        // uploadStatus, createdtime and id are bound directly, with no null branch, unlike the
        // nullable fields around them.
        stmt.bindLong(3, value.getUploadStatus());
        stmt.bindLong(4, value.getCreatedAt());
        // Position 5 is the argument of nullif in the query, so binding 0 here stores NULL in id,
        // not 0.
        stmt.bindLong(5, value.getId());
        if (value.getUploadsuccesstime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUploadsuccesstime());
        }
        if (value.getRecordtime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRecordtime());
        }
        if (value.getScene_code() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getScene_code());
        }
        if (value.getScene_name() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getScene_name());
        }
        if (value.getExt() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExt());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFilename());
        }
        if (value.getFilesha1() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFilesha1());
        }
        // uploadcount is read back as an Integer but bound through bindLong, which widens the
        // value; limitduration at position 15 is handled the same way.
        if (value.getUploadCount() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getUploadCount());
        }
        if (value.getFileSize() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getFileSize());
        }
        // The column is limitduration while the getter is getDuration; the read side maps it back
        // through setDuration.
        if (value.getDuration() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getDuration());
        }
        if (value.getLimitSize() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getLimitSize());
        }
      }
    };
    // The query matches on id alone; handle and handleMultiple bind each bean's id into it and run
    // it once per bean.
    this.__deletionAdapterOfRecordBean = new EntityDeletionOrUpdateAdapter<RecordBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `recordlist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordBean value) {
        // A bean whose id has no row deletes nothing and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    // Has the same effect as the id-based deletion adapter but takes a bare id, so the caller does
    // not need to build a RecordBean.
    this.__preparedStmtOfDeleteRecordBeanByID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete  from recordlist  where id=? ";
        return _query;
      }
    };
  }

  @Override
  public Object insertRecordBeanList(final ArrayList<RecordBean> RecordBeanlist,
      final Continuation<? super Unit> continuation) {
    // The true flag tells Room that the block is a transactional write.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list is inserted in one transaction, so a failure on any bean leaves none of
        // the list written.
        __db.beginTransaction();
        try {
          __insertionAdapterOfRecordBean.insert(RecordBeanlist);
          // Reached only if insert returned normally; without it, endTransaction rolls every row
          // back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on success and on failure, ending the transaction begun above.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Single-bean form of insertRecordBeanList; with OR REPLACE, a bean whose values conflict with
   * an existing row replaces that row.
   */
  @Override
  public Object insertRecordBeanBean(final RecordBean recordBean,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRecordBean.insert(recordBean);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes the row whose id equals recordBean's id and returns Unit, so the count of deleted rows
   * is not passed back.
   */
  @Override
  public Object deleteRecordBean(final RecordBean recordBean,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfRecordBean.handle(recordBean);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes every bean's row inside a single transaction; an empty list leaves the table
   * unchanged.
   */
  @Override
  public Object deleteRecordBeanList(final ArrayList<RecordBean> recordBeanList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A failure on any bean skips setTransactionSuccessful, so rows already deleted earlier
          // in the list are restored.
          __deletionAdapterOfRecordBean.handleMultiple(recordBeanList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Same body as deleteRecordBeanList; only the parameter type differs, so this method accepts any
   * List rather than only an ArrayList.
   */
  @Override
  public Object deleteRecordBeanMList(final List<RecordBean> recordBeanList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfRecordBean.handleMultiple(recordBeanList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Removes the row with the given id without needing a RecordBean; an id with no row deletes
   * nothing.
   */
  @Override
  public Object deleteRecordBeanByID(final long id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquiring and binding happen before the transaction, but release waits for the finally
        // below, so the shared statement is not handed back while it is still in use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordBeanByID.acquire();
        _stmt.bindLong(1, id);
        __db.beginTransaction();
        try {
          // The number of rows affected is discarded, and the coroutine resumes with Unit.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction on every path, including failure, so the next
          // caller can acquire the statement again.
          __preparedStmtOfDeleteRecordBeanByID.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Looks up one row by id and resolves to null when no row has that id.
   */
  @Override
  public Object getRecordBeanById(final long id,
      final Continuation<? super RecordBean> continuation) {
    final String _sql = "select * from recordlist  where id=? ";
    // The statement comes from Room's query pool, sized for one argument, and is bound here before
    // the Callable runs; the Callable's finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Lets the query be cancelled when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks this call as a plain read that is not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RecordBean>() {
      @Override
      public RecordBean call() throws Exception {
        // The cursor is used directly, without first being copied.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is looked up once by name. getColumnIndexOrThrow throws if the
          // result lacks any of the sixteen columns, so a schema mismatch fails here rather than
          // filling the wrong field.
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdtime");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadsuccesstime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadsuccesstime");
          final int _cursorIndexOfRecordtime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordtime");
          final int _cursorIndexOfSceneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_code");
          final int _cursorIndexOfSceneName = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_name");
          final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfFilesha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "filesha1");
          final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "limitduration");
          final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
          final RecordBean _result;
          // Only the first row is mapped; if several rows matched, the rest are ignored, and with
          // no rows the result is null.
          if(_cursor.moveToFirst()) {
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            // uploadStatus and createdtime have no isNull check and are read as a primitive int
            // and long.
            final int _tmpUploadStatus;
            _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            // The constructor takes only account, filepath, uploadStatus and createdtime, and the
            // other columns are copied in afterwards through setters. Each setter here therefore
            // needs a matching getter in the insertion adapter's bind for a value to survive a
            // round trip.
            _result = new RecordBean(_tmpAccount,_tmpFilePath,_tmpUploadStatus,_tmpCreatedAt);
            // id is also read without a null check and passed straight to the setter.
            _result.setId(_cursor.getLong(_cursorIndexOfId));
            final Long _tmpUploadsuccesstime;
            if (_cursor.isNull(_cursorIndexOfUploadsuccesstime)) {
              _tmpUploadsuccesstime = null;
            } else {
              _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadsuccesstime);
            }
            _result.setUploadsuccesstime(_tmpUploadsuccesstime);
            final Long _tmpRecordtime;
            if (_cursor.isNull(_cursorIndexOfRecordtime)) {
              _tmpRecordtime = null;
            } else {
              _tmpRecordtime = _cursor.getLong(_cursorIndexOfRecordtime);
            }
            _result.setRecordtime(_tmpRecordtime);
            final String _tmpScene_code;
            if (_cursor.isNull(_cursorIndexOfSceneCode)) {
              _tmpScene_code = null;
            } else {
              _tmpScene_code = _cursor.getString(_cursorIndexOfSceneCode);
            }
            _result.setScene_code(_tmpScene_code);
            final String _tmpScene_name;
            if (_cursor.isNull(_cursorIndexOfSceneName)) {
              _tmpScene_name = null;
            } else {
              _tmpScene_name = _cursor.getString(_cursorIndexOfSceneName);
            }
            _result.setScene_name(_tmpScene_name);
            final String _tmpExt;
            if (_cursor.isNull(_cursorIndexOfExt)) {
              _tmpExt = null;
            } else {
              _tmpExt = _cursor.getString(_cursorIndexOfExt);
            }
            _result.setExt(_tmpExt);
            final String _tmpFilename;
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            _result.setFilename(_tmpFilename);
            final String _tmpFilesha1;
            if (_cursor.isNull(_cursorIndexOfFilesha1)) {
              _tmpFilesha1 = null;
            } else {
              _tmpFilesha1 = _cursor.getString(_cursorIndexOfFilesha1);
            }
            _result.setFilesha1(_tmpFilesha1);
            // uploadcount is read with getInt into an Integer, so a NULL column stays null rather
            // than becoming 0.
            final Integer _tmpUploadCount;
            if (_cursor.isNull(_cursorIndexOfUploadCount)) {
              _tmpUploadCount = null;
            } else {
              _tmpUploadCount = _cursor.getInt(_cursorIndexOfUploadCount);
            }
            _result.setUploadCount(_tmpUploadCount);
            final Long _tmpFileSize;
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null;
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            }
            _result.setFileSize(_tmpFileSize);
            // limitduration is read into setDuration, mirroring getDuration in the insertion
            // adapter.
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            _result.setDuration(_tmpDuration);
            final Long _tmpLimitSize;
            if (_cursor.isNull(_cursorIndexOfLimitSize)) {
              _tmpLimitSize = null;
            } else {
              _tmpLimitSize = _cursor.getLong(_cursorIndexOfLimitSize);
            }
            _result.setLimitSize(_tmpLimitSize);
          } else {
            // When no row matches, the coroutine resumes with null, not an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor is closed and the pooled statement released in finally, so neither leaks
          // when mapping throws.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Uses the same mapping as getRecordBeanById but selects by file path instead of id.
   */
  @Override
  public Object getRecordBeanByPath(final String filePath,
      final Continuation<? super RecordBean> continuation) {
    // filePath here and filepath in the insert name the same column, because SQLite matches column
    // names without regard to case.
    final String _sql = "select * from recordlist  where filePath=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path binds NULL, and filePath = NULL is never true in SQL, so a null path resolves to
    // null even when some rows have a NULL filepath.
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RecordBean>() {
      @Override
      public RecordBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdtime");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadsuccesstime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadsuccesstime");
          final int _cursorIndexOfRecordtime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordtime");
          final int _cursorIndexOfSceneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_code");
          final int _cursorIndexOfSceneName = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_name");
          final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfFilesha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "filesha1");
          final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "limitduration");
          final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
          final RecordBean _result;
          // As with the id lookup, several rows with the same path yield only the first, in
          // whatever order SQLite returns them.
          if(_cursor.moveToFirst()) {
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final int _tmpUploadStatus;
            _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            // Construction and setters follow the same order and the same null rules as in
            // getRecordBeanById.
            _result = new RecordBean(_tmpAccount,_tmpFilePath,_tmpUploadStatus,_tmpCreatedAt);
            _result.setId(_cursor.getLong(_cursorIndexOfId));
            final Long _tmpUploadsuccesstime;
            if (_cursor.isNull(_cursorIndexOfUploadsuccesstime)) {
              _tmpUploadsuccesstime = null;
            } else {
              _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadsuccesstime);
            }
            _result.setUploadsuccesstime(_tmpUploadsuccesstime);
            final Long _tmpRecordtime;
            if (_cursor.isNull(_cursorIndexOfRecordtime)) {
              _tmpRecordtime = null;
            } else {
              _tmpRecordtime = _cursor.getLong(_cursorIndexOfRecordtime);
            }
            _result.setRecordtime(_tmpRecordtime);
            final String _tmpScene_code;
            if (_cursor.isNull(_cursorIndexOfSceneCode)) {
              _tmpScene_code = null;
            } else {
              _tmpScene_code = _cursor.getString(_cursorIndexOfSceneCode);
            }
            _result.setScene_code(_tmpScene_code);
            final String _tmpScene_name;
            if (_cursor.isNull(_cursorIndexOfSceneName)) {
              _tmpScene_name = null;
            } else {
              _tmpScene_name = _cursor.getString(_cursorIndexOfSceneName);
            }
            _result.setScene_name(_tmpScene_name);
            final String _tmpExt;
            if (_cursor.isNull(_cursorIndexOfExt)) {
              _tmpExt = null;
            } else {
              _tmpExt = _cursor.getString(_cursorIndexOfExt);
            }
            _result.setExt(_tmpExt);
            final String _tmpFilename;
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            _result.setFilename(_tmpFilename);
            final String _tmpFilesha1;
            if (_cursor.isNull(_cursorIndexOfFilesha1)) {
              _tmpFilesha1 = null;
            } else {
              _tmpFilesha1 = _cursor.getString(_cursorIndexOfFilesha1);
            }
            _result.setFilesha1(_tmpFilesha1);
            final Integer _tmpUploadCount;
            if (_cursor.isNull(_cursorIndexOfUploadCount)) {
              _tmpUploadCount = null;
            } else {
              _tmpUploadCount = _cursor.getInt(_cursorIndexOfUploadCount);
            }
            _result.setUploadCount(_tmpUploadCount);
            final Long _tmpFileSize;
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null;
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            }
            _result.setFileSize(_tmpFileSize);
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            _result.setDuration(_tmpDuration);
            final Long _tmpLimitSize;
            if (_cursor.isNull(_cursorIndexOfLimitSize)) {
              _tmpLimitSize = null;
            } else {
              _tmpLimitSize = _cursor.getLong(_cursorIndexOfLimitSize);
            }
            _result.setLimitSize(_tmpLimitSize);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns every row for one account, newest createdtime first; the result is never null and is
   * empty when nothing matches.
   */
  @Override
  public Object getRecordBeanListAll(final String account,
      final Continuation<? super List<RecordBean>> continuation) {
    // Because createdtime is sorted descending, a row with createdtime 200 comes before one with
    // 100.
    final String _sql = "select * from recordlist where   account=? order by createdtime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null account binds NULL, which account = ? never matches, so the list comes back empty.
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RecordBean>>() {
      @Override
      public List<RecordBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdtime");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadsuccesstime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadsuccesstime");
          final int _cursorIndexOfRecordtime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordtime");
          final int _cursorIndexOfSceneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_code");
          final int _cursorIndexOfSceneName = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_name");
          final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfFilesha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "filesha1");
          final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "limitduration");
          final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
          // Capacity is preset to the row count, so adding every row never resizes the list.
          final List<RecordBean> _result = new ArrayList<RecordBean>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once, in query
          // order, and stops returning true after the last.
          while(_cursor.moveToNext()) {
            final RecordBean _item;
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final int _tmpUploadStatus;
            _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            // Each iteration builds a new RecordBean, so no object is shared between list entries.
            _item = new RecordBean(_tmpAccount,_tmpFilePath,_tmpUploadStatus,_tmpCreatedAt);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final Long _tmpUploadsuccesstime;
            if (_cursor.isNull(_cursorIndexOfUploadsuccesstime)) {
              _tmpUploadsuccesstime = null;
            } else {
              _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadsuccesstime);
            }
            _item.setUploadsuccesstime(_tmpUploadsuccesstime);
            final Long _tmpRecordtime;
            if (_cursor.isNull(_cursorIndexOfRecordtime)) {
              _tmpRecordtime = null;
            } else {
              _tmpRecordtime = _cursor.getLong(_cursorIndexOfRecordtime);
            }
            _item.setRecordtime(_tmpRecordtime);
            final String _tmpScene_code;
            if (_cursor.isNull(_cursorIndexOfSceneCode)) {
              _tmpScene_code = null;
            } else {
              _tmpScene_code = _cursor.getString(_cursorIndexOfSceneCode);
            }
            _item.setScene_code(_tmpScene_code);
            final String _tmpScene_name;
            if (_cursor.isNull(_cursorIndexOfSceneName)) {
              _tmpScene_name = null;
            } else {
              _tmpScene_name = _cursor.getString(_cursorIndexOfSceneName);
            }
            _item.setScene_name(_tmpScene_name);
            final String _tmpExt;
            if (_cursor.isNull(_cursorIndexOfExt)) {
              _tmpExt = null;
            } else {
              _tmpExt = _cursor.getString(_cursorIndexOfExt);
            }
            _item.setExt(_tmpExt);
            final String _tmpFilename;
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            _item.setFilename(_tmpFilename);
            final String _tmpFilesha1;
            if (_cursor.isNull(_cursorIndexOfFilesha1)) {
              _tmpFilesha1 = null;
            } else {
              _tmpFilesha1 = _cursor.getString(_cursorIndexOfFilesha1);
            }
            _item.setFilesha1(_tmpFilesha1);
            final Integer _tmpUploadCount;
            if (_cursor.isNull(_cursorIndexOfUploadCount)) {
              _tmpUploadCount = null;
            } else {
              _tmpUploadCount = _cursor.getInt(_cursorIndexOfUploadCount);
            }
            _item.setUploadCount(_tmpUploadCount);
            final Long _tmpFileSize;
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null;
            } else {
              _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            }
            _item.setFileSize(_tmpFileSize);
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            _item.setDuration(_tmpDuration);
            final Long _tmpLimitSize;
            if (_cursor.isNull(_cursorIndexOfLimitSize)) {
              _tmpLimitSize = null;
            } else {
              _tmpLimitSize = _cursor.getLong(_cursorIndexOfLimitSize);
            }
            _item.setLimitSize(_tmpLimitSize);
            // Items are appended in cursor order, which keeps the descending createdtime ordering.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Same cleanup as in the single-row reads; the returned list holds its own objects and
          // does not depend on the cursor.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Reports that no type converters are needed, since every column maps to a string, an int or a
   * long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
