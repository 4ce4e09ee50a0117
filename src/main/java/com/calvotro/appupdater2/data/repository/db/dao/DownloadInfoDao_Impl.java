/*
 * Room implementation of DownloadInfoDao over the DownloadInfo table, keyed by id. The constructor
 * builds insert, delete and update adapters plus a shared delete-all statement against one
 * RoomDatabase. Each write runs synchronously in its own transaction, which rolls back if the
 * adapter throws. Each of the three lookups binds one argument to a pooled query, maps at most the
 * first matching row to a new DownloadInfo, and returns null when no row matches.
 */
package com.calvotro.appupdater2.data.repository.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvotro.appupdater2.data.repository.db.entities.DownloadInfo;

@SuppressWarnings("unchecked")
public final class DownloadInfoDao_Impl implements DownloadInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DownloadInfo> __insertionAdapterOfDownloadInfo;

  private final EntityDeletionOrUpdateAdapter<DownloadInfo> __deletionAdapterOfDownloadInfo;

  private final EntityDeletionOrUpdateAdapter<DownloadInfo> __updateAdapterOfDownloadInfo;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllDownloads;

  public DownloadInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE turns an insert whose id already exists into a replacement of that row, so
    // addDownload overwrites instead of failing on a duplicate.
    this.__insertionAdapterOfDownloadInfo = new EntityInsertionAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DownloadInfo` (`id`,`applicationId`,`downloadId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        // Null ids and application ids bind as SQL NULL because bindString does not accept null;
        // downloadId is a primitive long and always binds directly.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getApplicationId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getApplicationId());
        }
        stmt.bindLong(3, value.getDownloadId());
      }
    };
    // Room's delete adapter matches on the primary key only, so removeDownload ignores
    // applicationId and downloadId and deletes the row with the entity's id, or nothing if there
    // is none.
    this.__deletionAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DownloadInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // OR ABORT makes a constraint violation abort this statement with an exception, which then
    // rolls back updateDownload's transaction; an entity whose id has no row updates nothing, and
    // no error is raised.
    this.__updateAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DownloadInfo` SET `id` = ?,`applicationId` = ?,`downloadId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getApplicationId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getApplicationId());
        }
        stmt.bindLong(3, value.getDownloadId());
        // Parameter 4 repeats the id for the WHERE clause, so an update rewrites applicationId and
        // downloadId but keeps the row's key.
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
      }
    };
    this.__preparedStmtOfRemoveAllDownloads = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM downloadinfo";
        return _query;
      }
    };
  }

  @Override
  public void addDownload(final DownloadInfo DownloadInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadInfo.insert(DownloadInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeDownload(final DownloadInfo DownloadInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, and that count is not kept here, so a missing
      // row and a deleted row look the same to callers.
      __deletionAdapterOfDownloadInfo.handle(DownloadInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDownload(final DownloadInfo DownloadInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows changed, zero when no row has this id, and that count is
      // discarded.
      __updateAdapterOfDownloadInfo.handle(DownloadInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DownloadInfo getDownloadByApplicationId(final String applicationId) {
    final String _sql = "SELECT * FROM DownloadInfo where applicationId = ?";
    // The second argument sizes the pooled query's bind slots to match the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null applicationId binds NULL, and because applicationId = NULL matches nothing in SQL,
    // the method then returns null.
    if (applicationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, applicationId);
    }
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor and null means no cancellation signal; the query runs
    // synchronously on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "applicationId");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
      final DownloadInfo _result;
      // Only the first row is read; if several records share an applicationId the rest are
      // ignored, and since the query has no ORDER BY, SQLite decides which row comes first.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpApplicationId;
        _tmpApplicationId = _cursor.getString(_cursorIndexOfApplicationId);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _result = new DownloadInfo(_tmpId,_tmpApplicationId,_tmpDownloadId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query both happen in finally, so the pooled query
      // goes back to Room even when getColumnIndexOrThrow throws on a missing column.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DownloadInfo getDownloadById(final String id) {
    final String _sql = "SELECT * FROM DownloadInfo where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Same null rule as above: a null id never equals a stored id, so the lookup returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "applicationId");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
      final DownloadInfo _result;
      // id is the key the delete and update adapters match on, so at most one row can match here.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpApplicationId;
        _tmpApplicationId = _cursor.getString(_cursorIndexOfApplicationId);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _result = new DownloadInfo(_tmpId,_tmpApplicationId,_tmpDownloadId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DownloadInfo getDownloadByDownloadId(final long downloadId) {
    // downloadId is a primitive, so no null branch is needed and the value binds directly as a
    // long.
    final String _sql = "SELECT * FROM DownloadInfo where downloadId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, downloadId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "applicationId");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
      final DownloadInfo _result;
      // Nothing shown makes downloadId unique, so when several records share it only the first row
      // the cursor returns is mapped.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpApplicationId;
        _tmpApplicationId = _cursor.getString(_cursorIndexOfApplicationId);
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _result = new DownloadInfo(_tmpId,_tmpApplicationId,_tmpDownloadId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released only after its cursor is closed, so it is not reused while the
      // cursor is still open.
      _statement.release();
    }
  }
}
