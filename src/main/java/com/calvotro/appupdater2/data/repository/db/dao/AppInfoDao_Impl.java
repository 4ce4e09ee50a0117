/*
 * Room implementation of AppInfoDao over the AppInfo table. The constructor prepares its SQL once
 * per DAO instance: an insert adapter, an update adapter and two shared delete statements, all
 * tied to the same RoomDatabase. addApp and removeApp run synchronously, each in its own
 * transaction, while getApps defers its SELECT until the returned Single is subscribed.
 */
package com.calvotro.appupdater2.data.repository.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvotro.appupdater2.data.repository.db.entities.AppInfo;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class AppInfoDao_Impl implements AppInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppInfo> __insertionAdapterOfAppInfo;

  private final EntityDeletionOrUpdateAdapter<AppInfo> __updateAdapterOfAppInfo;

  private final SharedSQLiteStatement __preparedStmtOfRemoveApp;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllApps;

  public AppInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE means inserting an AppInfo whose applicationId, the key the update adapter below
    // matches on, already exists replaces the old row, so addApp acts as an upsert.
    this.__insertionAdapterOfAppInfo = new EntityInsertionAdapter<AppInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AppInfo` (`applicationId`,`name`,`priority`,`type`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfo value) {
        // Nullable strings go through bindNull because bindString does not accept null; priority
        // and type are primitives and always bind as longs.
        if (value.getApplicationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getApplicationId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getPriority());
        stmt.bindLong(4, value.getType());
      }
    };
    this.__updateAdapterOfAppInfo = new EntityDeletionOrUpdateAdapter<AppInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `AppInfo` SET `applicationId` = ?,`name` = ?,`priority` = ?,`type` = ? WHERE `applicationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfo value) {
        if (value.getApplicationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getApplicationId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getPriority());
        stmt.bindLong(4, value.getType());
        // Parameter 5 is the WHERE key and reuses the current applicationId, so this statement can
        // change the other columns but never moves a row to a new key.
        if (value.getApplicationId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getApplicationId());
        }
      }
    };
    // A shared statement is compiled once and handed out by acquire; the caller must release it
    // afterwards so later calls can reuse it.
    this.__preparedStmtOfRemoveApp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM appinfo where applicationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllApps = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM appinfo";
        return _query;
      }
    };
  }

  @Override
  public void addApp(final AppInfo appInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // the insert back.
    try {
      __insertionAdapterOfAppInfo.insert(appInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeApp(final String appId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveApp.acquire();
    int _argIndex = 1;
    // A null id binds SQL NULL, and because applicationId = NULL is never true in SQL nothing is
    // deleted; AppDbStore already filters out null before calling.
    if (appId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, appId);
    }
    // The statement is bound before the transaction opens and released after endTransaction, so it
    // goes back for reuse even when the delete fails.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveApp.release(_stmt);
    }
  }

  @Override
  public Single<List<AppInfo>> getApps() {
    final String _sql = "SELECT * FROM appinfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createSingle runs the callable on subscription, so the read happens once per
    // subscriber rather than here, and every run reuses the same pooled query.
    return RxRoom.createSingle(new Callable<List<AppInfo>>() {
      @Override
      public List<AppInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once before the loop, throwing if the table lacks a
          // column, instead of once per row.
          final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "applicationId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // The list is presized to the row count, for example capacity 12 for 12 rows, and an
          // empty table yields an empty list, never null.
          final List<AppInfo> _result = new ArrayList<AppInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AppInfo _item;
            _item = new AppInfo();
            final String _tmpApplicationId;
            _tmpApplicationId = _cursor.getString(_cursorIndexOfApplicationId);
            _item.setApplicationId(_tmpApplicationId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            _item.setPriority(_tmpPriority);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if mapping a row throws.
          _cursor.close();
        }
      }

      // The query is released only when the callable is garbage collected, because it must stay
      // bound for every subscription to the Single.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
