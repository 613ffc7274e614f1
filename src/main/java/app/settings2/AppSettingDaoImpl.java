/*
 * Reads app settings from the appSetting table on a Room database, returning one AppSetting per
 * name lookup. The constructor also prepares an insert-or-replace adapter, a delete-by-name
 * adapter and a shared delete-by-name statement, all bound to the same database field. get
 * acquires a pooled query, binds the name, and maps the first matching row's name and value
 * columns into a new AppSetting. It always closes the cursor and releases the query before
 * returning.
 */
package app.settings2;

import android.database.Cursor;

import app.entities.AppSetting;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings(value="all")
public final class AppSettingDaoImpl implements AppSettingDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfAppSetting;

  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfAppSetting;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByName;

  public AppSettingDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes a write whose row conflicts with an existing one on a unique key
    // replace that row instead of failing.
    this.__insertionAdapterOfAppSetting = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `appSetting` (`name`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (AppSetting) entity);
      }

      public void bind(SupportSQLiteStatement statement, AppSetting entity) {
        // Parameters follow the column list: 1 is name, 2 is value; null fields go through
        // bindNull.
        if (entity.name == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.name);
        }
        if (entity.value == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.value);
        }
      }
    };
    this.__deletionAdapterOfAppSetting = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `appSetting` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (AppSetting) entity);
      }

      public void bind(SupportSQLiteStatement statement, AppSetting entity) {
        if (entity.name == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.name);
        }
      }
    };
    this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM appSetting WHERE name = ?";
      }
    };
  }

  public static List newEmptyList() {
    return Collections.emptyList();
  }

  @Override
  public AppSetting get(final String name) {
    final String _sql = "SELECT * FROM appSetting WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and since name = NULL is never true in SQL, get(null) returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Both lookups throw if SELECT * no longer yields a column of that name.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final AppSetting _result;
      // Only the first row is mapped; with no match the result is null rather than an empty
      // object.
      if(_cursor.moveToFirst()) {
        _result = new AppSetting();
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _result.value = null;
        } else {
          _result.value = _cursor.getString(_cursorIndexOfValue);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
