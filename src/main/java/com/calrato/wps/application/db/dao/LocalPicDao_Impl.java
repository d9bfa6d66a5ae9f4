/*
 * Stores and reads LocalPicBean records in the image_info table of a Room database, and implements
 * the LocalPicDao contract. Writes use prepared statements set up once in the constructor: an
 * insert-or-replace adapter, a delete-by-id adapter and five shared update or delete statements.
 * Each write acquires its statement, binds it, runs it inside a transaction and then releases it.
 * Reads build a pooled RoomSQLiteQuery and bind its arguments on the calling thread. They then
 * open a cursor inside a Callable run by Room and copy each row, column by column, into a
 * LocalPicBean. Every overridden DAO method is a Kotlin suspend function seen from Java, so it
 * takes a Continuation and passes its Callable to CoroutinesRoom.execute, flagged as a transaction
 * for writes and as a plain read for queries.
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

import com.calrato.wps.application.db.beans.LocalPicBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Unchecked and deprecation warnings are suppressed for the Room calls below. The instance holds
 * only the database handle and the statements built in the constructor, and keeps no per-call
 * state in its fields.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalPicDao_Impl implements LocalPicDao {
  // Database handle shared by every adapter and statement below. All transactions begin and end on
  // it, and CoroutinesRoom.execute uses it to pick the executor that runs each Callable.
  private final RoomDatabase db;

  // Writes a complete LocalPicBean row with INSERT OR REPLACE; both insert methods use it, for
  // single beans and for lists.
  private final EntityInsertionAdapter<LocalPicBean> __insertionAdapterOfLocalPicBean;

  // Deletes beans by their id column alone; no other field of the bean passed in plays any part in
  // choosing the row.
  private final EntityDeletionOrUpdateAdapter<LocalPicBean> __deletionAdapterOfLocalPicBean;

  // Sets uploadStatus on the row whose id matches; updateLocalPicBeanStatus acquires and releases
  // it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  // Moves one account's rows from one uploadStatus value to another; only rows still holding the
  // old value change.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusByStatus;

  // Writes the timeAbnormal value on every row created at or after a given time, across all
  // accounts.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAbnormalStatusByCreatedTime;

  // Sets uploadStatus on every row of one account, whatever value each row holds now.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusAll;

  // Deletes a row by id without needing a bean; deleteLocalPicBeanByID uses it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Builds every statement wrapper up front. Each wrapper only supplies SQL text through
  // createQuery, and Room compiles that text against __db when the statement is first acquired.
  public LocalPicDao_Impl(RoomDatabase __db) {
    this.db = __db;
    // Insert adapter. Its bind method fills the 37 placeholders in exactly the order of the column
    // list in createQuery, so adding or moving a column means changing both together.
    this.__insertionAdapterOfLocalPicBean = new EntityInsertionAdapter<LocalPicBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert that clashes with an existing key replaces that row instead
        // of failing, so re-inserting a bean with a known id overwrites it. The tenth value passes
        // through nullif(?, 0): a bean whose id is 0 stores NULL in id, and SQLite then assigns a
        // new rowid if id is the table's integer primary key. Any non-zero id is kept as given.
        return "INSERT OR REPLACE INTO `image_info` (`shoot_account`,`filepath`,`uploadStatus`,`created_time`,`shoot_name`,`created_timeStr`,`originfilepath`,`shoot_phone`,`filenameSha1`,`id`,`uploadsuccesstime`,`uuid`,`original_url`,`watermark_url`,`province`,`city`,`district`,`address`,`scene_code`,`scene_name`,`longitude`,`latitude`,`altitude`,`location_source`,`shoot_device`,`device_version`,`app_version`,`upload_time`,`online`,`ext`,`filename`,`uploadcount`,`filesize`,`limitsize`,`timeAbnormal`,`serverTime`,`sourceType`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one bean into the compiled insert. Positions are 1-based and follow the column
      // list, so position 10 is id and position 29 is online.
      @Override
      public void bind(SupportSQLiteStatement stmt, LocalPicBean value) {
        // Each nullable object field is checked first because bindString does not accept null; a
        // null field is written as SQL NULL instead.
        if (value.getShoot_account() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getShoot_account());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilePath());
        }
        // uploadStatus and created_time come from primitive getters, so they are never bound as
        // NULL; the same holds for id at position 10.
        stmt.bindLong(3, value.getUploadStatus());
        stmt.bindLong(4, value.getCreated_time());
        if (value.getShoot_name() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getShoot_name());
        }
        if (value.getCreated_timeStr() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreated_timeStr());
        }
        if (value.getOriginfilepath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOriginfilepath());
        }
        if (value.getShoot_phone() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getShoot_phone());
        }
        if (value.getFilenameSha1() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFilenameSha1());
        }
        // A new bean whose id is still 0 is bound as 0 here, and only the SQL turns it into NULL.
        // Nothing in this method writes any assigned key back into the bean.
        stmt.bindLong(10, value.getId());
        // uploadsuccesstime is a nullable Long, so an unset value (NULL) and a value of 0 stay
        // distinct in the table.
        if (value.getUploadsuccesstime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getUploadsuccesstime());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUuid());
        }
        if (value.getOriginal_url() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOriginal_url());
        }
        if (value.getWatermark_url() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getWatermark_url());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCity());
        }
        if (value.getDistrict() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDistrict());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAddress());
        }
        if (value.getScene_code() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getScene_code());
        }
        if (value.getScene_name() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getScene_name());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getLongitude());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLatitude());
        }
        if (value.getAltitude() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getAltitude());
        }
        if (value.getLocation_source() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getLocation_source());
        }
        if (value.getShoot_device() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getShoot_device());
        }
        if (value.getDevice_version() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getDevice_version());
        }
        if (value.getApp_version() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getApp_version());
        }
        if (value.getUpload_time() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getUpload_time());
        }
        // online is a nullable Boolean, and SQLite has no direct type for it. It is mapped to 1
        // for true, 0 for false and left null for null before binding.
        final Integer _tmp;
        _tmp = value.getOnline() == null ? null : (value.getOnline() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp);
        }
        if (value.getExt() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getExt());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getFilename());
        }
        // The trailing numeric fields, uploadcount through sourceType, are boxed Integer or Long
        // values. Each is bound as a long when present, so an uploadCount of 3 is stored as the
        // integer 3, and a missing value is stored as NULL.
        if (value.getUploadCount() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getUploadCount());
        }
        if (value.getFileSize() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getFileSize());
        }
        if (value.getLimitSize() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getLimitSize());
        }
        if (value.getTimeAbnormal() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getTimeAbnormal());
        }
        if (value.getServerTime() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, value.getServerTime());
        }
        // sourceType fills the last placeholder, 37, matching the 37 columns named in createQuery.
        if (value.getSourceType() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.getSourceType());
        }
      }
    };
    // Delete adapter. Room's handle and handleMultiple bind each bean into this statement and run
    // it; a bean whose id matches no row deletes nothing and raises no error.
    this.__deletionAdapterOfLocalPicBean = new EntityDeletionOrUpdateAdapter<LocalPicBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `image_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalPicBean value) {
        // Only the id is bound. Two beans with the same id target the same row, and the second
        // delete simply affects zero rows.
        stmt.bindLong(1, value.getId());
      }
    };
    // Shared statement templates. Each holds one SQL string, and the matching method further down
    // acquires, binds and releases it on every call.
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new status and placeholder 2 is the id; updateLocalPicBeanStatus
        // binds them in that order.
        final String _query = "update image_info set uploadStatus =? where id=? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusByStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Three placeholders: the new status, the account, then the status a row must hold now.
        // Example: new 0, account A, old 2 changes only A's rows at status 2, and leaves A's rows
        // at 1 or 3 as they are.
        final String _query = "update image_info set uploadStatus =? where   shoot_account=? and uploadStatus=? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAbnormalStatusByCreatedTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 2 is an inclusive lower bound on created_time, so a row created exactly at
        // that time is also marked. No account filter applies.
        final String _query = "update image_info set timeAbnormal =? where   created_time>=?  ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Two placeholders: the new status, and the account whose rows all receive it.
        final String _query = "update image_info set uploadStatus =?  where   shoot_account=? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A single placeholder for the id; deleting an id that is not present changes no rows.
        final String _query = "delete  from image_info  where id=? ";
        return _query;
      }
    };
  }

  // Inserts or replaces every bean of the list in one transaction. Either every bean is written
  // or, if one insert throws, none are.
  @Override
  public Object insertLocalPicBeanList(final ArrayList<LocalPicBean> LocalPicBeanlist,
      final Continuation<? super Unit> continuation) {
    // The true argument makes CoroutinesRoom treat the Callable as a write transaction and suspend
    // the caller until it finishes. The Object return follows the Kotlin suspend-function
    // convention for a Unit result.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction wraps all inserts of the list. Without it each insert would
        // commit on its own, and a failure midway would leave part of the list stored.
        db.beginTransaction();
        try {
          __insertionAdapterOfLocalPicBean.insert(LocalPicBeanlist);
          // Success is marked only after every insert has returned, and that mark is what lets
          // endTransaction commit. If insert throws, this line is skipped and endTransaction rolls
          // everything back.
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction runs in finally, so the transaction is always closed, by commit or
          // rollback, even when an exception passes up to the coroutine.
          db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts or replaces one bean with the same transaction pattern as the list version; an
  // existing row with the same key is replaced rather than causing a failure.
  @Override
  public Object insertLocalPicBean(final LocalPicBean LocalPicBean,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Uses the adapter's single-entity overload. Any key SQLite assigns is neither returned
          // nor stored in the bean.
          __insertionAdapterOfLocalPicBean.insert(LocalPicBean);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes the row matching one bean's id inside a write transaction; the call finishes normally
  // even when no row matches.
  @Override
  public Object deleteLocalPicBean(final LocalPicBean LocalPicBean,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handle binds the id and runs the delete once; the count of affected rows is discarded.
          __deletionAdapterOfLocalPicBean.handle(LocalPicBean);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes, by id, every bean in an ArrayList within one transaction, so a failure partway leaves
  // every row in place.
  @Override
  public Object deleteLocalPicBeanList(final ArrayList<LocalPicBean> LocalPicBeanList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handleMultiple runs the delete once per bean, reusing the same compiled statement. An
          // empty list opens and commits an empty transaction.
          __deletionAdapterOfLocalPicBean.handleMultiple(LocalPicBeanList);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  // Does the same work as deleteLocalPicBeanList but accepts any List, so a caller holding another
  // list type does not need to copy it into an ArrayList.
  @Override
  public Object deleteLocalPicBeanMList(final List<LocalPicBean> LocalPicBeanList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Beans are deleted by id in list order. A repeated id deletes its row only once,
          // because the later repeats match nothing.
          __deletionAdapterOfLocalPicBean.handleMultiple(LocalPicBeanList);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  // Sets the upload status of a single row by id, and changes nothing when the id is absent.
  @Override
  public Object updateLocalPicBeanStatus(final long id, final int uploadStatus,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire returns the shared compiled statement if no other caller holds it, and a fresh
        // one otherwise, so concurrent calls do not overwrite each other's bindings.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        int _argIndex = 1;
        // Bindings follow the SQL placeholders: status first, then id. Swapping them would, for
        // example, set status 7 on the row whose id is 2 when the call meant to put status 2 on
        // row 7.
        _stmt.bindLong(_argIndex, uploadStatus);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        // Arguments are bound before the transaction starts; only the execution itself has to sit
        // inside it.
        db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows changed. That number is ignored here,
          // so callers cannot tell whether the id existed.
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          // Releasing after endTransaction returns the statement to the shared slot. Without the
          // release the slot would stay taken, and every later call would compile a new statement.
          __preparedStmtOfUpdateStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  // Updates only those rows of one account that still hold olduploadStatus, so a caller can change
  // rows in one state without touching rows in other states.
  @Override
  public Object updateLocalPicBeanStatusByStatus(final String account, final int uploadStatus,
      final int olduploadStatus, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken here and released in the finally below, even if the update
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusByStatus.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, uploadStatus);
        _argIndex = 2;
        // A null account is bound as SQL NULL. Because shoot_account = NULL is never true in SQL,
        // the update then matches no rows.
        if (account == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, account);
        }
        _argIndex = 3;
        // The old status is placeholder 3, after the account, matching the order of the WHERE
        // clause.
        _stmt.bindLong(_argIndex, olduploadStatus);
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          // Released only after the transaction has ended, so the statement is not handed to
          // another caller while this update may still be running.
          __preparedStmtOfUpdateStatusByStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  // Sets timeAbnormal on every row created at or after safeTimeStamp, for all accounts at once.
  @Override
  public Object updateLocalPicBeanAbnormalStatusByCreatedTime(final int timeAbnormal,
      final long safeTimeStamp, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired outside the try block; if acquire fails there is nothing to release and no
        // transaction has started.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAbnormalStatusByCreatedTime.acquire();
        int _argIndex = 1;
        // timeAbnormal goes into placeholder 1 as a long; the read methods later return the column
        // as a nullable Integer.
        _stmt.bindLong(_argIndex, timeAbnormal);
        _argIndex = 2;
        // safeTimeStamp is compared with created_time as an integer, so it must use the same unit
        // and origin as created_time. For example, 1000 marks rows at 1000 and above but not a row
        // at 999.
        _stmt.bindLong(_argIndex, safeTimeStamp);
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          // Returning the statement keeps the shared slot free for the next caller of this update.
          __preparedStmtOfUpdateAbnormalStatusByCreatedTime.release(_stmt);
        }
      }
    }, continuation);
  }

  // Forces one uploadStatus onto every row of an account. A null account matches no rows, for the
  // same reason as in updateLocalPicBeanStatusByStatus.
  @Override
  public Object updateLocalPicBeanStatusAll(final String account, final int uploadStatus,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Placeholder 1 gets the new status and placeholder 2 the account, mirroring the SQL text
        // of __preparedStmtOfUpdateStatusAll.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusAll.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, uploadStatus);
        _argIndex = 2;
        if (account == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, account);
        }
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          // Released last, after commit or rollback, in every case.
          __preparedStmtOfUpdateStatusAll.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes one row by id through a shared statement, so the caller needs no bean; the delete runs
  // in its own write transaction.
  @Override
  public Object deleteLocalPicBeanByID(final long id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Only one argument is bound; the statement is reused across calls and fully rebound each
        // time.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        db.beginTransaction();
        try {
          // The count of changed rows is dropped, so deleting a missing id completes without
          // error.
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, continuation);
  }

  // Counts the rows of one account that hold exactly the given status, and suspends until the
  // count has been read.
  @Override
  public Object getCountByStatus(final String account, final int uploadStatus,
      final Continuation<? super Integer> continuation) {
    // Placeholder 1 is the status and placeholder 2 the account, the reverse of this method's
    // parameter order.
    final String _sql = "select count(*) from image_info where uploadStatus =?  and  shoot_account=?";
    // The pooled query is acquired with room for two arguments and bound here on the caller's
    // thread. The Callable below runs later and only reads the statement already bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uploadStatus);
    _argIndex = 2;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    // The signal is handed to CoroutinesRoom.execute, which cancels it if the calling coroutine is
    // cancelled while the read is pending.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks this as a read that runs without a transaction.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Runs the bound statement; the false argument means the cursor is used as returned, not
        // first copied into memory.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Integer _result;
          // The count comes from column 0 of the first row. The result is null only when no row or
          // a NULL value is read; otherwise it is the count, which is 0 when nothing matches.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Closing the cursor and releasing the query free both resources in every case; release
          // puts the query object back into Room's pool for reuse.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns at most limitsize rows of one account at the given status, newest created_time first.
  @Override
  public Object getLocalPicBeanListPreUploadLimit(final int uploadStatus, final String account,
      final int limitsize, final Continuation<? super List<LocalPicBean>> continuation) {
    // Ordering by created_time descending before LIMIT keeps the newest rows. Example: five
    // matching rows with a limit of 2 give the two latest.
    final String _sql = "select * from image_info where uploadStatus =? and  shoot_account=? order by created_time desc limit ?";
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
    // limitsize is bound into LIMIT. A value of 0 yields an empty list, and in SQLite a negative
    // value removes the limit.
    _statement.bindLong(_argIndex, limitsize);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<LocalPicBean>>() {
      @Override
      public List<LocalPicBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query rather than once per row.
          // getColumnIndexOrThrow throws if a name is missing, so a column absent from image_info
          // makes the whole read fail before any row is mapped.
          final int _cursorIndexOfShootAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_account");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
          final int _cursorIndexOfShootName = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_name");
          final int _cursorIndexOfCreatedTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timeStr");
          final int _cursorIndexOfOriginfilepath = CursorUtil.getColumnIndexOrThrow(_cursor, "originfilepath");
          final int _cursorIndexOfShootPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_phone");
          final int _cursorIndexOfFilenameSha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "filenameSha1");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadsuccesstime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadsuccesstime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
          final int _cursorIndexOfWatermarkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "watermark_url");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfSceneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_code");
          final int _cursorIndexOfSceneName = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_name");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
          final int _cursorIndexOfLocationSource = CursorUtil.getColumnIndexOrThrow(_cursor, "location_source");
          final int _cursorIndexOfShootDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_device");
          final int _cursorIndexOfDeviceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "device_version");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
          final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_time");
          final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
          final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
          final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
          final int _cursorIndexOfTimeAbnormal = CursorUtil.getColumnIndexOrThrow(_cursor, "timeAbnormal");
          final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
          // The list is sized to the cursor's row count up front. An empty result returns an empty
          // list, never null.
          final List<LocalPicBean> _result = new ArrayList<LocalPicBean>(_cursor.getCount());
          // The cursor starts before the first row, so each pass of the loop maps exactly one row,
          // in ORDER BY order.
          while(_cursor.moveToNext()) {
            final LocalPicBean _item;
            final String _tmpShoot_account;
            if (_cursor.isNull(_cursorIndexOfShootAccount)) {
              _tmpShoot_account = null;
            } else {
              _tmpShoot_account = _cursor.getString(_cursorIndexOfShootAccount);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final int _tmpUploadStatus;
            // uploadStatus and created_time are read as primitives without a NULL check, matching
            // the primitive constructor parameters.
            _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
            final long _tmpCreated_time;
            _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
            // The constructor takes the four core columns; every other column is applied through
            // its setter once the bean exists.
            _item = new LocalPicBean(_tmpShoot_account,_tmpFilePath,_tmpUploadStatus,_tmpCreated_time);
            final String _tmpShoot_name;
            if (_cursor.isNull(_cursorIndexOfShootName)) {
              _tmpShoot_name = null;
            } else {
              _tmpShoot_name = _cursor.getString(_cursorIndexOfShootName);
            }
            _item.setShoot_name(_tmpShoot_name);
            final String _tmpCreated_timeStr;
            if (_cursor.isNull(_cursorIndexOfCreatedTimeStr)) {
              _tmpCreated_timeStr = null;
            } else {
              _tmpCreated_timeStr = _cursor.getString(_cursorIndexOfCreatedTimeStr);
            }
            _item.setCreated_timeStr(_tmpCreated_timeStr);
            final String _tmpOriginfilepath;
            if (_cursor.isNull(_cursorIndexOfOriginfilepath)) {
              _tmpOriginfilepath = null;
            } else {
              _tmpOriginfilepath = _cursor.getString(_cursorIndexOfOriginfilepath);
            }
            _item.setOriginfilepath(_tmpOriginfilepath);
            final String _tmpShoot_phone;
            if (_cursor.isNull(_cursorIndexOfShootPhone)) {
              _tmpShoot_phone = null;
            } else {
              _tmpShoot_phone = _cursor.getString(_cursorIndexOfShootPhone);
            }
            _item.setShoot_phone(_tmpShoot_phone);
            final String _tmpFilenameSha1;
            if (_cursor.isNull(_cursorIndexOfFilenameSha1)) {
              _tmpFilenameSha1 = null;
            } else {
              _tmpFilenameSha1 = _cursor.getString(_cursorIndexOfFilenameSha1);
            }
            _item.setFilenameSha1(_tmpFilenameSha1);
            final long _tmpId;
            // id is read as a primitive long, so every mapped bean carries a concrete id that can
            // later be passed to the by-id methods.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            // uploadsuccesstime keeps its NULL as a null Long, so a bean read back can tell an
            // unset time from a stored 0.
            final Long _tmpUploadsuccesstime;
            if (_cursor.isNull(_cursorIndexOfUploadsuccesstime)) {
              _tmpUploadsuccesstime = null;
            } else {
              _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadsuccesstime);
            }
            _item.setUploadsuccesstime(_tmpUploadsuccesstime);
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            _item.setUuid(_tmpUuid);
            final String _tmpOriginal_url;
            if (_cursor.isNull(_cursorIndexOfOriginalUrl)) {
              _tmpOriginal_url = null;
            } else {
              _tmpOriginal_url = _cursor.getString(_cursorIndexOfOriginalUrl);
            }
            _item.setOriginal_url(_tmpOriginal_url);
            final String _tmpWatermark_url;
            if (_cursor.isNull(_cursorIndexOfWatermarkUrl)) {
              _tmpWatermark_url = null;
            } else {
              _tmpWatermark_url = _cursor.getString(_cursorIndexOfWatermarkUrl);
            }
            _item.setWatermark_url(_tmpWatermark_url);
            final String _tmpProvince;
            if (_cursor.isNull(_cursorIndexOfProvince)) {
              _tmpProvince = null;
            } else {
              _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
            }
            _item.setProvince(_tmpProvince);
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            _item.setCity(_tmpCity);
            final String _tmpDistrict;
            if (_cursor.isNull(_cursorIndexOfDistrict)) {
              _tmpDistrict = null;
            } else {
              _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
            }
            _item.setDistrict(_tmpDistrict);
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            _item.setAddress(_tmpAddress);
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
            final String _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
            }
            _item.setLongitude(_tmpLongitude);
            final String _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
            }
            _item.setLatitude(_tmpLatitude);
            final String _tmpAltitude;
            if (_cursor.isNull(_cursorIndexOfAltitude)) {
              _tmpAltitude = null;
            } else {
              _tmpAltitude = _cursor.getString(_cursorIndexOfAltitude);
            }
            _item.setAltitude(_tmpAltitude);
            final String _tmpLocation_source;
            if (_cursor.isNull(_cursorIndexOfLocationSource)) {
              _tmpLocation_source = null;
            } else {
              _tmpLocation_source = _cursor.getString(_cursorIndexOfLocationSource);
            }
            _item.setLocation_source(_tmpLocation_source);
            final String _tmpShoot_device;
            if (_cursor.isNull(_cursorIndexOfShootDevice)) {
              _tmpShoot_device = null;
            } else {
              _tmpShoot_device = _cursor.getString(_cursorIndexOfShootDevice);
            }
            _item.setShoot_device(_tmpShoot_device);
            final String _tmpDevice_version;
            if (_cursor.isNull(_cursorIndexOfDeviceVersion)) {
              _tmpDevice_version = null;
            } else {
              _tmpDevice_version = _cursor.getString(_cursorIndexOfDeviceVersion);
            }
            _item.setDevice_version(_tmpDevice_version);
            final String _tmpApp_version;
            if (_cursor.isNull(_cursorIndexOfAppVersion)) {
              _tmpApp_version = null;
            } else {
              _tmpApp_version = _cursor.getString(_cursorIndexOfAppVersion);
            }
            _item.setApp_version(_tmpApp_version);
            final String _tmpUpload_time;
            if (_cursor.isNull(_cursorIndexOfUploadTime)) {
              _tmpUpload_time = null;
            } else {
              _tmpUpload_time = _cursor.getString(_cursorIndexOfUploadTime);
            }
            _item.setUpload_time(_tmpUpload_time);
            // online comes back as an integer and is turned into a Boolean: NULL stays null, 0
            // becomes false, and any other value, such as 1 or 2, becomes true.
            final Boolean _tmpOnline;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfOnline)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfOnline);
            }
            if(_tmp == null) {
              _tmpOnline = null;
            } else {
              _tmpOnline = _tmp != 0;
            }
            _item.setOnline(_tmpOnline);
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
            // uploadcount, filesize, limitsize, timeAbnormal, serverTime and sourceType are all
            // boxed here, so a NULL column becomes null on the bean rather than 0.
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
            final Integer _tmpTimeAbnormal;
            if (_cursor.isNull(_cursorIndexOfTimeAbnormal)) {
              _tmpTimeAbnormal = null;
            } else {
              _tmpTimeAbnormal = _cursor.getInt(_cursorIndexOfTimeAbnormal);
            }
            _item.setTimeAbnormal(_tmpTimeAbnormal);
            final Long _tmpServerTime;
            if (_cursor.isNull(_cursorIndexOfServerTime)) {
              _tmpServerTime = null;
            } else {
              _tmpServerTime = _cursor.getLong(_cursorIndexOfServerTime);
            }
            _item.setServerTime(_tmpServerTime);
            final Integer _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
            }
            _item.setSourceType(_tmpSourceType);
            // Each finished bean is added in cursor order, so the list keeps the newest-first
            // order from the SQL.
            _result.add(_item);
          }
          // The list is returned only after the loop ends; the finally block then frees the cursor
          // and the pooled query.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns every row of an account whose status is zero or greater, newest first, with no limit.
  @Override
  public Object getLocalPicBeanListAll(final String account,
      final Continuation<? super List<LocalPicBean>> continuation) {
    // uploadStatus >= 0 leaves out rows with a negative status. getLocalPicBeanListAllCount uses
    // the same filter, so its count matches this list's size.
    final String _sql = "select * from image_info where   shoot_account=? and uploadStatus >=0  order by created_time desc";
    // One argument slot for the account. The status bound is written into the SQL, not bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<LocalPicBean>>() {
      @Override
      public List<LocalPicBean> call() throws Exception {
        // The cursor is opened inside the Callable, so it is opened, read and closed on the thread
        // that runs the read.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfShootAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_account");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
          final int _cursorIndexOfShootName = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_name");
          final int _cursorIndexOfCreatedTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timeStr");
          final int _cursorIndexOfOriginfilepath = CursorUtil.getColumnIndexOrThrow(_cursor, "originfilepath");
          final int _cursorIndexOfShootPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_phone");
          final int _cursorIndexOfFilenameSha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "filenameSha1");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadsuccesstime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadsuccesstime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
          final int _cursorIndexOfWatermarkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "watermark_url");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfSceneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_code");
          final int _cursorIndexOfSceneName = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_name");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
          final int _cursorIndexOfLocationSource = CursorUtil.getColumnIndexOrThrow(_cursor, "location_source");
          final int _cursorIndexOfShootDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_device");
          final int _cursorIndexOfDeviceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "device_version");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
          final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_time");
          final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
          final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
          final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
          final int _cursorIndexOfTimeAbnormal = CursorUtil.getColumnIndexOrThrow(_cursor, "timeAbnormal");
          final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
          // Sized to the row count, as in getLocalPicBeanListPreUploadLimit; with no LIMIT clause
          // this can be every row the account has.
          final List<LocalPicBean> _result = new ArrayList<LocalPicBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalPicBean _item;
            final String _tmpShoot_account;
            if (_cursor.isNull(_cursorIndexOfShootAccount)) {
              _tmpShoot_account = null;
            } else {
              _tmpShoot_account = _cursor.getString(_cursorIndexOfShootAccount);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final int _tmpUploadStatus;
            _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
            final long _tmpCreated_time;
            _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
            // As in the other list reads, only the four constructor columns are needed to create
            // the bean; the rest follow through setters.
            _item = new LocalPicBean(_tmpShoot_account,_tmpFilePath,_tmpUploadStatus,_tmpCreated_time);
            final String _tmpShoot_name;
            if (_cursor.isNull(_cursorIndexOfShootName)) {
              _tmpShoot_name = null;
            } else {
              _tmpShoot_name = _cursor.getString(_cursorIndexOfShootName);
            }
            _item.setShoot_name(_tmpShoot_name);
            final String _tmpCreated_timeStr;
            if (_cursor.isNull(_cursorIndexOfCreatedTimeStr)) {
              _tmpCreated_timeStr = null;
            } else {
              _tmpCreated_timeStr = _cursor.getString(_cursorIndexOfCreatedTimeStr);
            }
            _item.setCreated_timeStr(_tmpCreated_timeStr);
            final String _tmpOriginfilepath;
            if (_cursor.isNull(_cursorIndexOfOriginfilepath)) {
              _tmpOriginfilepath = null;
            } else {
              _tmpOriginfilepath = _cursor.getString(_cursorIndexOfOriginfilepath);
            }
            _item.setOriginfilepath(_tmpOriginfilepath);
            final String _tmpShoot_phone;
            if (_cursor.isNull(_cursorIndexOfShootPhone)) {
              _tmpShoot_phone = null;
            } else {
              _tmpShoot_phone = _cursor.getString(_cursorIndexOfShootPhone);
            }
            _item.setShoot_phone(_tmpShoot_phone);
            final String _tmpFilenameSha1;
            if (_cursor.isNull(_cursorIndexOfFilenameSha1)) {
              _tmpFilenameSha1 = null;
            } else {
              _tmpFilenameSha1 = _cursor.getString(_cursorIndexOfFilenameSha1);
            }
            _item.setFilenameSha1(_tmpFilenameSha1);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final Long _tmpUploadsuccesstime;
            if (_cursor.isNull(_cursorIndexOfUploadsuccesstime)) {
              _tmpUploadsuccesstime = null;
            } else {
              _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadsuccesstime);
            }
            _item.setUploadsuccesstime(_tmpUploadsuccesstime);
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            _item.setUuid(_tmpUuid);
            final String _tmpOriginal_url;
            if (_cursor.isNull(_cursorIndexOfOriginalUrl)) {
              _tmpOriginal_url = null;
            } else {
              _tmpOriginal_url = _cursor.getString(_cursorIndexOfOriginalUrl);
            }
            _item.setOriginal_url(_tmpOriginal_url);
            final String _tmpWatermark_url;
            if (_cursor.isNull(_cursorIndexOfWatermarkUrl)) {
              _tmpWatermark_url = null;
            } else {
              _tmpWatermark_url = _cursor.getString(_cursorIndexOfWatermarkUrl);
            }
            _item.setWatermark_url(_tmpWatermark_url);
            final String _tmpProvince;
            if (_cursor.isNull(_cursorIndexOfProvince)) {
              _tmpProvince = null;
            } else {
              _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
            }
            _item.setProvince(_tmpProvince);
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            _item.setCity(_tmpCity);
            final String _tmpDistrict;
            if (_cursor.isNull(_cursorIndexOfDistrict)) {
              _tmpDistrict = null;
            } else {
              _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
            }
            _item.setDistrict(_tmpDistrict);
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            _item.setAddress(_tmpAddress);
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
            final String _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
            }
            _item.setLongitude(_tmpLongitude);
            final String _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
            }
            _item.setLatitude(_tmpLatitude);
            final String _tmpAltitude;
            if (_cursor.isNull(_cursorIndexOfAltitude)) {
              _tmpAltitude = null;
            } else {
              _tmpAltitude = _cursor.getString(_cursorIndexOfAltitude);
            }
            _item.setAltitude(_tmpAltitude);
            final String _tmpLocation_source;
            if (_cursor.isNull(_cursorIndexOfLocationSource)) {
              _tmpLocation_source = null;
            } else {
              _tmpLocation_source = _cursor.getString(_cursorIndexOfLocationSource);
            }
            _item.setLocation_source(_tmpLocation_source);
            final String _tmpShoot_device;
            if (_cursor.isNull(_cursorIndexOfShootDevice)) {
              _tmpShoot_device = null;
            } else {
              _tmpShoot_device = _cursor.getString(_cursorIndexOfShootDevice);
            }
            _item.setShoot_device(_tmpShoot_device);
            final String _tmpDevice_version;
            if (_cursor.isNull(_cursorIndexOfDeviceVersion)) {
              _tmpDevice_version = null;
            } else {
              _tmpDevice_version = _cursor.getString(_cursorIndexOfDeviceVersion);
            }
            _item.setDevice_version(_tmpDevice_version);
            final String _tmpApp_version;
            if (_cursor.isNull(_cursorIndexOfAppVersion)) {
              _tmpApp_version = null;
            } else {
              _tmpApp_version = _cursor.getString(_cursorIndexOfAppVersion);
            }
            _item.setApp_version(_tmpApp_version);
            final String _tmpUpload_time;
            if (_cursor.isNull(_cursorIndexOfUploadTime)) {
              _tmpUpload_time = null;
            } else {
              _tmpUpload_time = _cursor.getString(_cursorIndexOfUploadTime);
            }
            _item.setUpload_time(_tmpUpload_time);
            // Same integer-to-Boolean conversion as the other reads: NULL to null, 0 to false, any
            // non-zero value to true.
            final Boolean _tmpOnline;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfOnline)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfOnline);
            }
            if(_tmp == null) {
              _tmpOnline = null;
            } else {
              _tmpOnline = _tmp != 0;
            }
            _item.setOnline(_tmpOnline);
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
            final Integer _tmpTimeAbnormal;
            if (_cursor.isNull(_cursorIndexOfTimeAbnormal)) {
              _tmpTimeAbnormal = null;
            } else {
              _tmpTimeAbnormal = _cursor.getInt(_cursorIndexOfTimeAbnormal);
            }
            _item.setTimeAbnormal(_tmpTimeAbnormal);
            final Long _tmpServerTime;
            if (_cursor.isNull(_cursorIndexOfServerTime)) {
              _tmpServerTime = null;
            } else {
              _tmpServerTime = _cursor.getLong(_cursorIndexOfServerTime);
            }
            _item.setServerTime(_tmpServerTime);
            final Integer _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
            }
            _item.setSourceType(_tmpSourceType);
            // Rows are appended in created_time descending order; two rows with the same
            // created_time come in an order the SQL leaves unspecified.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Counts the rows that getLocalPicBeanListAll would return for the same account, that is, rows
  // with status zero or greater.
  @Override
  public Object getLocalPicBeanListAllCount(final String account,
      final Continuation<? super Integer> continuation) {
    // The only placeholder is the account; the status filter is a literal in the SQL.
    final String _sql = "select count(*) from image_info where uploadStatus >=0  and  shoot_account=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Integer _result;
          // Reads the single count value the same way getCountByStatus does, with null only when
          // no value is read.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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

  // Returns every row of an account whose status is anything other than 0, newest first.
  @Override
  public Object getLocalPicBeanUploadingListAll(final String account,
      final Continuation<? super List<LocalPicBean>> continuation) {
    // uploadStatus != 0 keeps negative statuses as well as positive ones. Example: rows at -1, 0
    // and 2 return the -1 and 2 rows, whereas getLocalPicBeanUploadingCount, which uses > 0,
    // counts only the row at 2.
    final String _sql = "select * from image_info where   shoot_account=? and uploadStatus !=0  order by created_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<LocalPicBean>>() {
      @Override
      public List<LocalPicBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfShootAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_account");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
          final int _cursorIndexOfShootName = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_name");
          final int _cursorIndexOfCreatedTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timeStr");
          final int _cursorIndexOfOriginfilepath = CursorUtil.getColumnIndexOrThrow(_cursor, "originfilepath");
          final int _cursorIndexOfShootPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_phone");
          final int _cursorIndexOfFilenameSha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "filenameSha1");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadsuccesstime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadsuccesstime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
          final int _cursorIndexOfWatermarkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "watermark_url");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfSceneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_code");
          final int _cursorIndexOfSceneName = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_name");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
          final int _cursorIndexOfLocationSource = CursorUtil.getColumnIndexOrThrow(_cursor, "location_source");
          final int _cursorIndexOfShootDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_device");
          final int _cursorIndexOfDeviceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "device_version");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
          final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_time");
          final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
          final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
          final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
          final int _cursorIndexOfTimeAbnormal = CursorUtil.getColumnIndexOrThrow(_cursor, "timeAbnormal");
          final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
          // Pre-sized to the cursor's row count; an account with no matching rows gets an empty
          // list.
          final List<LocalPicBean> _result = new ArrayList<LocalPicBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalPicBean _item;
            final String _tmpShoot_account;
            if (_cursor.isNull(_cursorIndexOfShootAccount)) {
              _tmpShoot_account = null;
            } else {
              _tmpShoot_account = _cursor.getString(_cursorIndexOfShootAccount);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final int _tmpUploadStatus;
            _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
            final long _tmpCreated_time;
            _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
            // Same construction path as the other list reads: the four core columns go through the
            // constructor, and the setters fill in the remaining columns.
            _item = new LocalPicBean(_tmpShoot_account,_tmpFilePath,_tmpUploadStatus,_tmpCreated_time);
            final String _tmpShoot_name;
            if (_cursor.isNull(_cursorIndexOfShootName)) {
              _tmpShoot_name = null;
            } else {
              _tmpShoot_name = _cursor.getString(_cursorIndexOfShootName);
            }
            _item.setShoot_name(_tmpShoot_name);
            final String _tmpCreated_timeStr;
            if (_cursor.isNull(_cursorIndexOfCreatedTimeStr)) {
              _tmpCreated_timeStr = null;
            } else {
              _tmpCreated_timeStr = _cursor.getString(_cursorIndexOfCreatedTimeStr);
            }
            _item.setCreated_timeStr(_tmpCreated_timeStr);
            final String _tmpOriginfilepath;
            if (_cursor.isNull(_cursorIndexOfOriginfilepath)) {
              _tmpOriginfilepath = null;
            } else {
              _tmpOriginfilepath = _cursor.getString(_cursorIndexOfOriginfilepath);
            }
            _item.setOriginfilepath(_tmpOriginfilepath);
            final String _tmpShoot_phone;
            if (_cursor.isNull(_cursorIndexOfShootPhone)) {
              _tmpShoot_phone = null;
            } else {
              _tmpShoot_phone = _cursor.getString(_cursorIndexOfShootPhone);
            }
            _item.setShoot_phone(_tmpShoot_phone);
            final String _tmpFilenameSha1;
            if (_cursor.isNull(_cursorIndexOfFilenameSha1)) {
              _tmpFilenameSha1 = null;
            } else {
              _tmpFilenameSha1 = _cursor.getString(_cursorIndexOfFilenameSha1);
            }
            _item.setFilenameSha1(_tmpFilenameSha1);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final Long _tmpUploadsuccesstime;
            if (_cursor.isNull(_cursorIndexOfUploadsuccesstime)) {
              _tmpUploadsuccesstime = null;
            } else {
              _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadsuccesstime);
            }
            _item.setUploadsuccesstime(_tmpUploadsuccesstime);
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            _item.setUuid(_tmpUuid);
            final String _tmpOriginal_url;
            if (_cursor.isNull(_cursorIndexOfOriginalUrl)) {
              _tmpOriginal_url = null;
            } else {
              _tmpOriginal_url = _cursor.getString(_cursorIndexOfOriginalUrl);
            }
            _item.setOriginal_url(_tmpOriginal_url);
            final String _tmpWatermark_url;
            if (_cursor.isNull(_cursorIndexOfWatermarkUrl)) {
              _tmpWatermark_url = null;
            } else {
              _tmpWatermark_url = _cursor.getString(_cursorIndexOfWatermarkUrl);
            }
            _item.setWatermark_url(_tmpWatermark_url);
            final String _tmpProvince;
            if (_cursor.isNull(_cursorIndexOfProvince)) {
              _tmpProvince = null;
            } else {
              _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
            }
            _item.setProvince(_tmpProvince);
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            _item.setCity(_tmpCity);
            final String _tmpDistrict;
            if (_cursor.isNull(_cursorIndexOfDistrict)) {
              _tmpDistrict = null;
            } else {
              _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
            }
            _item.setDistrict(_tmpDistrict);
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            _item.setAddress(_tmpAddress);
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
            final String _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
            }
            _item.setLongitude(_tmpLongitude);
            final String _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
            }
            _item.setLatitude(_tmpLatitude);
            final String _tmpAltitude;
            if (_cursor.isNull(_cursorIndexOfAltitude)) {
              _tmpAltitude = null;
            } else {
              _tmpAltitude = _cursor.getString(_cursorIndexOfAltitude);
            }
            _item.setAltitude(_tmpAltitude);
            final String _tmpLocation_source;
            if (_cursor.isNull(_cursorIndexOfLocationSource)) {
              _tmpLocation_source = null;
            } else {
              _tmpLocation_source = _cursor.getString(_cursorIndexOfLocationSource);
            }
            _item.setLocation_source(_tmpLocation_source);
            final String _tmpShoot_device;
            if (_cursor.isNull(_cursorIndexOfShootDevice)) {
              _tmpShoot_device = null;
            } else {
              _tmpShoot_device = _cursor.getString(_cursorIndexOfShootDevice);
            }
            _item.setShoot_device(_tmpShoot_device);
            final String _tmpDevice_version;
            if (_cursor.isNull(_cursorIndexOfDeviceVersion)) {
              _tmpDevice_version = null;
            } else {
              _tmpDevice_version = _cursor.getString(_cursorIndexOfDeviceVersion);
            }
            _item.setDevice_version(_tmpDevice_version);
            final String _tmpApp_version;
            if (_cursor.isNull(_cursorIndexOfAppVersion)) {
              _tmpApp_version = null;
            } else {
              _tmpApp_version = _cursor.getString(_cursorIndexOfAppVersion);
            }
            _item.setApp_version(_tmpApp_version);
            final String _tmpUpload_time;
            if (_cursor.isNull(_cursorIndexOfUploadTime)) {
              _tmpUpload_time = null;
            } else {
              _tmpUpload_time = _cursor.getString(_cursorIndexOfUploadTime);
            }
            _item.setUpload_time(_tmpUpload_time);
            final Boolean _tmpOnline;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfOnline)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfOnline);
            }
            if(_tmp == null) {
              _tmpOnline = null;
            } else {
              _tmpOnline = _tmp != 0;
            }
            _item.setOnline(_tmpOnline);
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
            final Integer _tmpTimeAbnormal;
            if (_cursor.isNull(_cursorIndexOfTimeAbnormal)) {
              _tmpTimeAbnormal = null;
            } else {
              _tmpTimeAbnormal = _cursor.getInt(_cursorIndexOfTimeAbnormal);
            }
            _item.setTimeAbnormal(_tmpTimeAbnormal);
            final Long _tmpServerTime;
            if (_cursor.isNull(_cursorIndexOfServerTime)) {
              _tmpServerTime = null;
            } else {
              _tmpServerTime = _cursor.getLong(_cursorIndexOfServerTime);
            }
            _item.setServerTime(_tmpServerTime);
            final Integer _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
            }
            _item.setSourceType(_tmpSourceType);
            // One bean per matching row; the list holds no duplicates unless the table itself
            // holds duplicate rows.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Counts an account's rows whose status is strictly greater than 0.
  @Override
  public Object getLocalPicBeanUploadingCount(final String account,
      final Continuation<? super Integer> continuation) {
    // > 0 excludes both 0 and negative statuses; only the account is bound.
    final String _sql = "select count(*)  from image_info where   shoot_account=? and uploadStatus >0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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

  // Reads the status of one row matched by both account and id, and returns null when no such row
  // exists.
  @Override
  public Object getLocalPicBeanUploadStatus(final String account, final long id,
      final Continuation<? super Integer> continuation) {
    // Because the account is required as well as the id, an id that exists under another account
    // also yields null.
    final String _sql = "select uploadStatus from image_info where   shoot_account=? and id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    _argIndex = 2;
    // The id is placeholder 2, after the account, matching the WHERE clause.
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Integer _result;
          // Only the first row is read; because deletes address rows by the key id, at most one
          // row is expected to match.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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

  // Loads the full row for an id, or null when none exists, using the same column mapping as the
  // list reads.
  @Override
  public Object getLocalPicBeanById(final long id, final Continuation<? super LocalPicBean> continuation) {
    // No account filter applies, so the row with this id is returned whichever account it belongs
    // to.
    final String _sql = "select * from image_info  where id=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<LocalPicBean>() {
      @Override
      public LocalPicBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfShootAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_account");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
          final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
          final int _cursorIndexOfShootName = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_name");
          final int _cursorIndexOfCreatedTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "created_timeStr");
          final int _cursorIndexOfOriginfilepath = CursorUtil.getColumnIndexOrThrow(_cursor, "originfilepath");
          final int _cursorIndexOfShootPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_phone");
          final int _cursorIndexOfFilenameSha1 = CursorUtil.getColumnIndexOrThrow(_cursor, "filenameSha1");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadsuccesstime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadsuccesstime");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_url");
          final int _cursorIndexOfWatermarkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "watermark_url");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfSceneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_code");
          final int _cursorIndexOfSceneName = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_name");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
          final int _cursorIndexOfLocationSource = CursorUtil.getColumnIndexOrThrow(_cursor, "location_source");
          final int _cursorIndexOfShootDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "shoot_device");
          final int _cursorIndexOfDeviceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "device_version");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
          final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_time");
          final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
          final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadcount");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "filesize");
          final int _cursorIndexOfLimitSize = CursorUtil.getColumnIndexOrThrow(_cursor, "limitsize");
          final int _cursorIndexOfTimeAbnormal = CursorUtil.getColumnIndexOrThrow(_cursor, "timeAbnormal");
          final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
          // Column indexes are resolved before checking for a row, so a missing column fails the
          // call even when the id is absent.
          final LocalPicBean _result;
          // moveToFirst returns false on an empty result, which selects the null branch at the
          // end.
          if(_cursor.moveToFirst()) {
            final String _tmpShoot_account;
            if (_cursor.isNull(_cursorIndexOfShootAccount)) {
              _tmpShoot_account = null;
            } else {
              _tmpShoot_account = _cursor.getString(_cursorIndexOfShootAccount);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final int _tmpUploadStatus;
            _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
            final long _tmpCreated_time;
            _tmpCreated_time = _cursor.getLong(_cursorIndexOfCreatedTime);
            // The bean is built directly into _result; the setters that follow fill every
            // remaining column of that single row.
            _result = new LocalPicBean(_tmpShoot_account,_tmpFilePath,_tmpUploadStatus,_tmpCreated_time);
            final String _tmpShoot_name;
            if (_cursor.isNull(_cursorIndexOfShootName)) {
              _tmpShoot_name = null;
            } else {
              _tmpShoot_name = _cursor.getString(_cursorIndexOfShootName);
            }
            _result.setShoot_name(_tmpShoot_name);
            final String _tmpCreated_timeStr;
            if (_cursor.isNull(_cursorIndexOfCreatedTimeStr)) {
              _tmpCreated_timeStr = null;
            } else {
              _tmpCreated_timeStr = _cursor.getString(_cursorIndexOfCreatedTimeStr);
            }
            _result.setCreated_timeStr(_tmpCreated_timeStr);
            final String _tmpOriginfilepath;
            if (_cursor.isNull(_cursorIndexOfOriginfilepath)) {
              _tmpOriginfilepath = null;
            } else {
              _tmpOriginfilepath = _cursor.getString(_cursorIndexOfOriginfilepath);
            }
            _result.setOriginfilepath(_tmpOriginfilepath);
            final String _tmpShoot_phone;
            if (_cursor.isNull(_cursorIndexOfShootPhone)) {
              _tmpShoot_phone = null;
            } else {
              _tmpShoot_phone = _cursor.getString(_cursorIndexOfShootPhone);
            }
            _result.setShoot_phone(_tmpShoot_phone);
            final String _tmpFilenameSha1;
            if (_cursor.isNull(_cursorIndexOfFilenameSha1)) {
              _tmpFilenameSha1 = null;
            } else {
              _tmpFilenameSha1 = _cursor.getString(_cursorIndexOfFilenameSha1);
            }
            _result.setFilenameSha1(_tmpFilenameSha1);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final Long _tmpUploadsuccesstime;
            if (_cursor.isNull(_cursorIndexOfUploadsuccesstime)) {
              _tmpUploadsuccesstime = null;
            } else {
              _tmpUploadsuccesstime = _cursor.getLong(_cursorIndexOfUploadsuccesstime);
            }
            _result.setUploadsuccesstime(_tmpUploadsuccesstime);
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            _result.setUuid(_tmpUuid);
            final String _tmpOriginal_url;
            if (_cursor.isNull(_cursorIndexOfOriginalUrl)) {
              _tmpOriginal_url = null;
            } else {
              _tmpOriginal_url = _cursor.getString(_cursorIndexOfOriginalUrl);
            }
            _result.setOriginal_url(_tmpOriginal_url);
            final String _tmpWatermark_url;
            if (_cursor.isNull(_cursorIndexOfWatermarkUrl)) {
              _tmpWatermark_url = null;
            } else {
              _tmpWatermark_url = _cursor.getString(_cursorIndexOfWatermarkUrl);
            }
            _result.setWatermark_url(_tmpWatermark_url);
            final String _tmpProvince;
            if (_cursor.isNull(_cursorIndexOfProvince)) {
              _tmpProvince = null;
            } else {
              _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
            }
            _result.setProvince(_tmpProvince);
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            _result.setCity(_tmpCity);
            final String _tmpDistrict;
            if (_cursor.isNull(_cursorIndexOfDistrict)) {
              _tmpDistrict = null;
            } else {
              _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
            }
            _result.setDistrict(_tmpDistrict);
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            _result.setAddress(_tmpAddress);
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
            final String _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
            }
            _result.setLongitude(_tmpLongitude);
            final String _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
            }
            _result.setLatitude(_tmpLatitude);
            final String _tmpAltitude;
            if (_cursor.isNull(_cursorIndexOfAltitude)) {
              _tmpAltitude = null;
            } else {
              _tmpAltitude = _cursor.getString(_cursorIndexOfAltitude);
            }
            _result.setAltitude(_tmpAltitude);
            final String _tmpLocation_source;
            if (_cursor.isNull(_cursorIndexOfLocationSource)) {
              _tmpLocation_source = null;
            } else {
              _tmpLocation_source = _cursor.getString(_cursorIndexOfLocationSource);
            }
            _result.setLocation_source(_tmpLocation_source);
            final String _tmpShoot_device;
            if (_cursor.isNull(_cursorIndexOfShootDevice)) {
              _tmpShoot_device = null;
            } else {
              _tmpShoot_device = _cursor.getString(_cursorIndexOfShootDevice);
            }
            _result.setShoot_device(_tmpShoot_device);
            final String _tmpDevice_version;
            if (_cursor.isNull(_cursorIndexOfDeviceVersion)) {
              _tmpDevice_version = null;
            } else {
              _tmpDevice_version = _cursor.getString(_cursorIndexOfDeviceVersion);
            }
            _result.setDevice_version(_tmpDevice_version);
            final String _tmpApp_version;
            if (_cursor.isNull(_cursorIndexOfAppVersion)) {
              _tmpApp_version = null;
            } else {
              _tmpApp_version = _cursor.getString(_cursorIndexOfAppVersion);
            }
            _result.setApp_version(_tmpApp_version);
            final String _tmpUpload_time;
            if (_cursor.isNull(_cursorIndexOfUploadTime)) {
              _tmpUpload_time = null;
            } else {
              _tmpUpload_time = _cursor.getString(_cursorIndexOfUploadTime);
            }
            _result.setUpload_time(_tmpUpload_time);
            final Boolean _tmpOnline;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfOnline)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfOnline);
            }
            if(_tmp == null) {
              _tmpOnline = null;
            } else {
              _tmpOnline = _tmp != 0;
            }
            _result.setOnline(_tmpOnline);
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
            final Long _tmpLimitSize;
            if (_cursor.isNull(_cursorIndexOfLimitSize)) {
              _tmpLimitSize = null;
            } else {
              _tmpLimitSize = _cursor.getLong(_cursorIndexOfLimitSize);
            }
            _result.setLimitSize(_tmpLimitSize);
            final Integer _tmpTimeAbnormal;
            if (_cursor.isNull(_cursorIndexOfTimeAbnormal)) {
              _tmpTimeAbnormal = null;
            } else {
              _tmpTimeAbnormal = _cursor.getInt(_cursorIndexOfTimeAbnormal);
            }
            _result.setTimeAbnormal(_tmpTimeAbnormal);
            final Long _tmpServerTime;
            if (_cursor.isNull(_cursorIndexOfServerTime)) {
              _tmpServerTime = null;
            } else {
              _tmpServerTime = _cursor.getLong(_cursorIndexOfServerTime);
            }
            _result.setServerTime(_tmpServerTime);
            final Integer _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
            }
            _result.setSourceType(_tmpSourceType);
          } else {
            // No row for this id yields null, and the suspend call resumes with that null.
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

  // Reports the type converters this DAO needs. The list is empty because every column maps
  // directly to String, long or int, or through the inline Boolean-to-integer mapping above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
