/*
 * Maps UploadBean objects to and from rows of UploadBeanTable through Room. The constructor builds
 * one insertion adapter, one deletion adapter and a set of shared UPDATE/DELETE statements, all
 * bound to the same database, and the public methods only bind arguments to these and run them.
 * Inserts go through the insertion adapter and then fillMissingPicIds in the same transaction, so
 * every row inserted here ends with picID equal to id. Most updates and lookups key on picID,
 * while the adapter-based deletes key on id. Reads funnel through queryList, queryOne and
 * queryInt, which share one cursor-to-bean converter.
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

import com.calrato.wps.application.db.beans.UploadBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room data access object for `UploadBeanTable` (entity VideoRecordUploadBean), read and written
 * as UploadBean rows: UploadBean.account is the `simplejob` column, UploadBean.id the `id` key
 * (also stored as `picID`), createdAt the `createdtime` column; the other fields go to columns of
 * their own names. Suspend methods run through CoroutinesRoom.execute; the plain update methods
 * run on the calling thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadVideoBeanPicDao_Impl implements UploadVideoBeanPicDao {
  // Every adapter, shared statement and transaction in this class runs against this database; it
  // is set once in the constructor and never replaced.
  private final RoomDatabase __db;

  // Writes all bound columns of a bean with INSERT OR REPLACE, so inserting a bean whose id
  // already exists replaces that row instead of failing.
  private final EntityInsertionAdapter<UploadBean> __insertionAdapterOfUploadBean;

  // Deletes by the `id` column only; the rest of the bean is ignored.
  private final EntityDeletionOrUpdateAdapter<UploadBean> __deletionAdapterOfUploadBean;

  // Each SharedSQLiteStatement holds one compiled statement reused across calls: acquire hands it
  // out, release gives it back, so every acquire below is paired with a release in a finally
  // block.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadBeanProgress;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadBeanStatus;

  // Backs the three-argument updateUploadBeanStatus, which also stamps uploadSuccessTime in the
  // same UPDATE.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadBeanStatus_1;

  // Holds the same SQL as the next field; each public method acquires and releases its own holder
  // through executeStatusByAccount.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadBeanStatusAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLocalPicBeanStatusAll;

  // Changes status only for rows still in a given old status, and also clears description and
  // progress.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLocalPicBeanStatusByStatus;

  // Deletes by picID, unlike the deletion adapter, which matches on id.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUploadBeanByID;

  // Only builds adapters and statement holders; no SQL runs until a public method is called.
  public UploadVideoBeanPicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUploadBean = new EntityInsertionAdapter<UploadBean>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` binds an id of 0 as NULL, so a bean that has never been saved gets a
        // fresh id instead of replacing row 0.
        return "INSERT OR REPLACE INTO `UploadBeanTable` (`simplejob`,`filePath`,`uploadStatus`,`createdtime`,`id`,`picID`,`uploadSuccessTime`,`watertime`,`wateraddress`,`type`,`ext`,`filename`,`uploadcount`,`filesize`,`limitsize`,`progress`) VALUES (?,?,?,?,nullif(?, 0),nullif(?, 0),?,?,?,?,?,?,?,?,?,0)";
      }

      // Parameters follow the column list in createQuery; progress has no parameter because the
      // SQL fixes it at 0, so 15 values fill 16 columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, UploadBean value) {
        // Nullable bean fields are bound as SQL NULL when unset; the same pattern repeats for
        // every nullable column below.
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
        // uploadStatus and createdAt are primitives and are always bound, never NULL.
        stmt.bindLong(3, value.getUploadStatus());
        stmt.bindLong(4, value.getCreatedAt());
        // The same id feeds both `id` and `picID`. With id 0 both become NULL: SQLite picks a
        // fresh id, say 7, and fillMissingPicIds then copies 7 into picID. With id 42 an existing
        // row 42 is replaced and picID stays 42.
        stmt.bindLong(5, value.getId());
        stmt.bindLong(6, value.getId());
        if (value.getUploadsuccesstime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUploadsuccesstime());
        }
        if (value.getWatertime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWatertime());
        }
        if (value.getWateraddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWateraddress());
        }
        if (value.getType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getType());
        }
        if (value.getExt() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExt());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFilename());
        }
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
        if (value.getLimitSize() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getLimitSize());
        }
      }
    };
    // Deletes by the `id` column of the bean passed in.
    this.__deletionAdapterOfUploadBean = new EntityDeletionOrUpdateAdapter<UploadBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UploadBeanTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadBean value) {
        // A bean still holding id 0 matches no row written by the insertion adapter, since its
        // nullif mapping never stores 0 as an id.
        stmt.bindLong(1, value.getId());
      }
    };
    // Progress is matched by picID; an id with no matching row changes nothing and raises no
    // error.
    this.__preparedStmtOfUpdateUploadBeanProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UploadBeanTable SET progress = ? WHERE picID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadBeanStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UploadBeanTable SET uploadStatus = ? WHERE picID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadBeanStatus_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UploadBeanTable SET uploadStatus = ?,uploadSuccessTime = ? WHERE picID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadBeanStatusAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UploadBeanTable SET uploadStatus = ? WHERE simplejob = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLocalPicBeanStatusAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UploadBeanTable SET uploadStatus = ? WHERE simplejob = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLocalPicBeanStatusByStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // `uploadStatus = ?` appears twice: the first parameter is the new status, the third
        // filters on the old one.
        final String _query = "UPDATE UploadBeanTable SET uploadStatus = ?,description='',progress=0 WHERE simplejob = ? AND uploadStatus = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUploadBeanByID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UploadBeanTable WHERE picID = ?";
        return _query;
      }
    };
  }

  // Returns the row id of the inserted or replaced row, which also becomes its picID.
  @Override
  public Object insertUploadBean(final UploadBean uploadBean,
      final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The insert and the picID fill commit together, so a failure in either rolls back both.
        __db.beginTransaction();
        try {
          // For a bean with id 0 this is the freshly assigned id; for a bean with an existing id
          // it is that same id.
          final Long _result = __insertionAdapterOfUploadBean.insertAndReturnId(uploadBean);
          // Must run after the insert, because only then does the new row exist with a NULL picID
          // to fill.
          fillMissingPicIds();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts the whole list in one transaction: if any row fails, none of them are kept; no ids are
  // returned.
  @Override
  public Object insertUploadBeanList(final ArrayList<UploadBean> uploadBean,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUploadBean.insert(uploadBean);
          // One fill pass after all inserts covers every new row of the list at once.
          fillMissingPicIds();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Copies id into picID for every row whose picID is NULL, not only the rows just inserted; the
  // statement is compiled on each call and closed in finally rather than shared.
  private void fillMissingPicIds() throws Exception {
    final SupportSQLiteStatement _stmt = __db.compileStatement("UPDATE UploadBeanTable SET picID = id WHERE picID IS NULL");
    try {
      _stmt.executeUpdateDelete();
    } finally {
      _stmt.close();
    }
  }

  // Removes the row whose id equals the bean's id; a bean with no matching row leaves the table
  // unchanged.
  @Override
  public Object deleteUploadBean(final UploadBean upload,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfUploadBean.handle(upload);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes every bean of the list by id inside one transaction, so either all matching rows go or
  // none do; an empty list deletes nothing.
  @Override
  public Object deleteUploadBeanListMList(final List<UploadBean> uploadBeanList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfUploadBean.handleMultiple(uploadBeanList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Runs synchronously on the caller's thread. For example, updateUploadBeanProgress(7, 45) sets
  // progress to 45 on the row whose picID is 7.
  @Override
  public void updateUploadBeanProgress(final long id, final int progress) {
    // Room throws here if the caller is inside a suspending transaction, since this blocking call
    // could not join it.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadBeanProgress.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, progress);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    // Arguments are bound before the transaction opens; the outer finally returns the statement to
    // its holder even if the update or commit throws.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateUploadBeanProgress.release(_stmt);
    }
  }

  // Sets only uploadStatus for the row with this picID, leaving uploadSuccessTime as it was.
  @Override
  public void updateUploadBeanStatus(final long id, final int uploadStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadBeanStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, uploadStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateUploadBeanStatus.release(_stmt);
    }
  }

  // For example, (7, 1, t) sets uploadStatus 1 and uploadSuccessTime t on the row whose picID is
  // 7, in one statement.
  @Override
  public void updateUploadBeanStatus(final long id, final int uploadStatus,
      final long uploadSuccessTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadBeanStatus_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, uploadStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, uploadSuccessTime);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateUploadBeanStatus_1.release(_stmt);
    }
  }

  // Sets the status of every row of the account, whatever status it had before.
  @Override
  public Object updateUploadBeanStatusAll(final String account, final int uploadStatus,
      final Continuation<? super Unit> continuation) {
    return executeStatusByAccount(__preparedStmtOfUpdateUploadBeanStatusAll, account, uploadStatus, continuation);
  }

  // Same effect as updateUploadBeanStatusAll, run through its own statement holder.
  @Override
  public Object updateLocalPicBeanStatusAll(final String account, final int uploadStatus,
      final Continuation<? super Unit> continuation) {
    return executeStatusByAccount(__preparedStmtOfUpdateLocalPicBeanStatusAll, account, uploadStatus, continuation);
  }

  // Shared body of the two account-wide status updates; the caller passes the holder so the
  // statement is released to the same holder it came from.
  private Object executeStatusByAccount(final SharedSQLiteStatement statement, final String account,
      final int uploadStatus, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = statement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, uploadStatus);
        _argIndex = 2;
        // A null account binds NULL, and `simplejob = NULL` is never true in SQL, so no rows are
        // updated; the same applies to every account filter in this class.
        if (account == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, account);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released after endTransaction, so the statement goes back even when the update throws.
          statement.release(_stmt);
        }
      }
    }, continuation);
  }

  // Moves only the account's rows that are in olduploadStatus. For example, old 2 and new 0 resets
  // those rows to 0 with an empty description and progress 0, while rows in other statuses keep
  // everything.
  @Override
  public Object updateLocalPicBeanStatusByStatus(final String account, final int uploadStatus,
      final int olduploadStatus, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalPicBeanStatusByStatus.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, uploadStatus);
        _argIndex = 2;
        if (account == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, account);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, olduploadStatus);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateLocalPicBeanStatusByStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  // Matches on picID rather than id; for rows inserted through this class the two are equal.
  @Override
  public Object deleteUploadBeanByID(final long id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUploadBeanByID.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteUploadBeanByID.release(_stmt);
        }
      }
    }, continuation);
  }

  // Newest rows first, since ids only grow as rows are added.
  @Override
  public Object getUploadBeanListAll(final String account,
      final Continuation<? super List<UploadBean>> continuation) {
    final String _sql = "SELECT * FROM UploadBeanTable where  simplejob = ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    return queryList(_statement, continuation);
  }

  // Oldest first, capped at limitsize rows. With 12 matching rows and limitsize 5 it returns the 5
  // with the lowest ids; limitsize 0 returns an empty list, and in SQLite a negative LIMIT means
  // no cap.
  @Override
  public Object getLocalPicBeanListPreUploadLimit(final int uploadStatus, final String account,
      final int limitsize, final Continuation<? super List<UploadBean>> continuation) {
    final String _sql = "SELECT * FROM UploadBeanTable where (uploadStatus = ?) and   simplejob = ? ORDER BY id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uploadStatus);
    _argIndex = 2;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, limitsize);
    return queryList(_statement, continuation);
  }

  // count(*) always yields exactly one row, so queryInt returns the real count, 0 for an account
  // with no rows.
  @Override
  public Object getLocalPicBeanListAllCount(final String account,
      final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT count(*) FROM UploadBeanTable where  simplejob = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    return queryInt(_statement, continuation);
  }

  // Counts the account's rows in a single status, for example how many are still waiting.
  @Override
  public Object getCountByStatus(final int uploadStatus, final String account,
      final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT COUNT(*) FROM UploadBeanTable where uploadStatus = ? and  simplejob = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uploadStatus);
    _argIndex = 2;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    return queryInt(_statement, continuation);
  }

  // Looks up by picID; returns null when no row matches.
  @Override
  public Object getUploadBeanById(final long id, final Continuation<? super UploadBean> continuation) {
    final String _sql = "SELECT * FROM UploadBeanTable WHERE picID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return queryOne(_statement, continuation);
  }

  // If several rows share the path, only the first row the cursor yields is returned; none gives
  // null.
  @Override
  public Object getUploadBeanByPath(final String filePath,
      final Continuation<? super UploadBean> continuation) {
    final String _sql = "SELECT * FROM UploadBeanTable WHERE filePath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    return queryOne(_statement, continuation);
  }

  // Takes ownership of the statement: it is released in finally after the cursor closes, so
  // callers must not touch it after passing it in.
  private Object queryList(final RoomSQLiteQuery _statement,
      final Continuation<? super List<UploadBean>> continuation) {
    // The cancellation signal lets cancelling the calling coroutine abort a running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadBean>>() {
      @Override
      public List<UploadBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized to the cursor's row count so the list does not grow while filling.
          final List<UploadBean> _result = new ArrayList<UploadBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_UploadBean(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns the first row mapped to a bean, or null for an empty result, and releases the
  // statement like queryList.
  private Object queryOne(final RoomSQLiteQuery _statement,
      final Continuation<? super UploadBean> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UploadBean>() {
      @Override
      public UploadBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UploadBean _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_UploadBean(_cursor);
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

  // Reads column 0 of the first row as an int; used only for COUNT queries here.
  private Object queryInt(final RoomSQLiteQuery _statement,
      final Continuation<? super Integer> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            // Fallback for a result without rows; COUNT queries always return one row, so this
            // branch is not reached by the callers shown.
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Columns are looked up by name on every call, so SELECT * works whatever the column order; a
  // missing column throws. progress, picID, description and simpleshipmentID are never read into
  // the bean.
  private UploadBean __entityCursorConverter_UploadBean(final Cursor _cursor) {
    final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "simplejob");
    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
    final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdtime");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfUploadsuccesstime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSuccessTime");
    final int _cursorIndexOfWatertime = CursorUtil.getColumnIndexOrThrow(_cursor, "watertime");
    final int _cursorIndexOfWateraddress = CursorUtil.getColumnIndexOrThrow(_cursor, "wateraddress");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
    final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
    final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
    final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
    final UploadBean _item;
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
    // The constructor takes the four core fields; every other field, id included, is set
    // afterwards through setters.
    _item = new UploadBean(_tmpAccount,_tmpFilePath,_tmpUploadStatus,_tmpCreatedAt);
    final long _tmpId;
    // The bean id comes from the `id` column, not picID, so deleteUploadBean on a bean read here
    // hits the same row.
    _tmpId = _cursor.getLong(_cursorIndexOfId);
    _item.setId(_tmpId);
    final Long _tmpUploadsuccesstime;
    if (_cursor.isNull(_cursorIndexOfUploadsuccesstime)) {
      _tmpUploadsuccesstime = null;
    } else {
      _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadsuccesstime);
    }
    _item.setUploadsuccesstime(_tmpUploadsuccesstime);
    final String _tmpWatertime;
    if (_cursor.isNull(_cursorIndexOfWatertime)) {
      _tmpWatertime = null;
    } else {
      _tmpWatertime = _cursor.getString(_cursorIndexOfWatertime);
    }
    _item.setWatertime(_tmpWatertime);
    final String _tmpWateraddress;
    if (_cursor.isNull(_cursorIndexOfWateraddress)) {
      _tmpWateraddress = null;
    } else {
      _tmpWateraddress = _cursor.getString(_cursorIndexOfWateraddress);
    }
    _item.setWateraddress(_tmpWateraddress);
    final Integer _tmpType;
    if (_cursor.isNull(_cursorIndexOfType)) {
      _tmpType = null;
    } else {
      _tmpType = _cursor.getInt(_cursorIndexOfType);
    }
    _item.setType(_tmpType);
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
    final Long _tmpLimitSize;
    if (_cursor.isNull(_cursorIndexOfLimitSize)) {
      _tmpLimitSize = null;
    } else {
      _tmpLimitSize = _cursor.getLong(_cursorIndexOfLimitSize);
    }
    _item.setLimitSize(_tmpLimitSize);
    return _item;
  }

  // Returns an empty list because no type converters are needed; every column maps to a plain
  // SQLite type.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
