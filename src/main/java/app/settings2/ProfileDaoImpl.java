/*
 * Stores BackupProfile rows in the profile table through Room's RoomDatabase, translating each
 * object field to a column and back. The constructor builds four reusable pieces shared by the
 * write methods: an insert-or-replace adapter, a delete-by-id adapter and two whole-table
 * statements, one clearing the active flag and one deleting every row. Each write runs inside its
 * own transaction. The five read methods share one pattern: acquire a pooled query, bind
 * arguments, map each row column by column, then close the cursor and release the query in a
 * finally block. The info and data columns are converted through JsonUtils in both directions, so
 * the writer in bind and every reader must agree on those formats.
 */
package app.settings2;

import android.database.Cursor;

import app.entities.BackupProfile;
import app.tables2.JsonUtils;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings(value="all")
public final class ProfileDaoImpl implements ProfileDao {
  /**
   * Database that every adapter, statement and query in this class runs against.
   */
  public final RoomDatabase __db;

  /**
   * Writes a whole profile with INSERT OR REPLACE; used by insert.
   */
  public final EntityInsertionAdapter __insertionAdapterOfBackupProfile;

  /**
   * Deletes by id only; used by delete.
   */
  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfBackupProfile;

  /**
   * Compiled once and reused through acquire and release; each run clears active on every row.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeactivateAll;

  /**
   * Reused statement that empties the profile table.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProfileDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBackupProfile = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // The backticks around order let the SQL keyword serve as a column name. nullif(?, 0)
        // turns an id of 0 into NULL, so a new profile built with id 0 is not stored under key 0;
        // if id is an INTEGER PRIMARY KEY, SQLite then assigns the next one. A nonzero id that
        // already exists is overwritten whole.
        return "INSERT OR REPLACE INTO `profile` (`id`,`active`,`name`,`icon`,`watchName`,`watchMAC`,`order`,`watchType`,`info`,`data`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        // Casts the untyped entity; passing anything other than a BackupProfile throws
        // ClassCastException.
        bind(statement, (BackupProfile) entity);
      }

      public void bind(SupportSQLiteStatement statement, BackupProfile entity) {
        // Parameter indexes 1 to 10 must match the column list above; an index shifted by one
        // stores every later field in the wrong column.
        statement.bindLong(1, entity.id);
        // The flag is stored as 1 or 0; the readers turn any nonzero value back into true, and
        // findActive matches only the value 1.
        final int _tmp = entity.active ? 1 : 0;
        statement.bindLong(2, _tmp);
        if (entity.name == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.name);
        }
        if (entity.icon == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.icon);
        }
        if (entity.watchName == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.watchName);
        }
        if (entity.watchMAC == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.watchMAC);
        }
        // order and watchType are primitive ints, so they have no null branch and always bind a
        // number.
        statement.bindLong(7, entity.order);
        statement.bindLong(8, entity.watchType);
        // info is written as the string JsonUtils.toJson returns and is read back with
        // JsonUtils.fromJsonStats, so changing one side means changing the other; a null string
        // becomes SQL NULL.
        String _tmp_1 = JsonUtils.toJson(entity.info);
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_1);
        }
        // data is stored as a BLOB from JsonUtils.preferencesToBytes and rebuilt by
        // JsonUtils.fromJsonPreferences in every reader.
        byte[] _tmp_2 = JsonUtils.preferencesToBytes(entity.data);
        if (_tmp_2 == null) {
          statement.bindNull(10);
        } else {
          statement.bindBlob(10, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfBackupProfile = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Only the id is used to find the row; the other fields of the passed profile play no
        // part, and an unmatched id deletes nothing.
        return "DELETE FROM `profile` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (BackupProfile) entity);
      }

      public void bind(SupportSQLiteStatement statement, BackupProfile entity) {
        statement.bindLong(1, entity.id);
      }
    };
    this.__preparedStmtOfDeactivateAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row becomes inactive. deactivateAll and insert each commit on
        // their own, so clearing the flag and saving a newly active profile are two separate
        // commits.
        return "UPDATE profile SET active = 0";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every profile row; the table itself stays.
        return "DELETE FROM profile";
      }
    };
  }

  /**
   * Returns the shared immutable empty list; adding to it throws UnsupportedOperationException.
   */
  public static List newEmptyList() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final BackupProfile profile) {
    // Room check that rejects this blocking call while a suspending transaction is open on the
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful() is reached only when the write returns normally.
      // endTransaction() runs in every case, including when the write throws.
      __insertionAdapterOfBackupProfile.insert(profile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BackupProfile profile) {
    __db.assertNotSuspendingTransaction();
    // Runs the delete in its own transaction; if it throws, endTransaction without
    // setTransactionSuccessful rolls it back.
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is discarded here, so deleting a missing
      // profile is silent.
      __deletionAdapterOfBackupProfile.handle(profile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deactivateAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and released in the outer finally, so it goes
    // back to the shared pool whether the update commits or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeactivateAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // The affected-row count is ignored; an empty table is not an error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeactivateAll.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transaction and release sequence as deactivateAll.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes all rows in one transaction, so a failure part way leaves the table as it was.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<BackupProfile> getAll() {
    // Ascending by watchMAC, with SQLite placing NULL MACs first, then by order from highest to
    // lowest within each MAC. Example: rows (A, 1), (A, 3), (B, 2) come back as (A, 3), (A, 1),
    // (B, 2).
    final String _sql = "SELECT * FROM profile ORDER BY watchMAC, `order` DESC";
    // No arguments, so the pooled query is acquired with an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; each call throws if SELECT *
      // lacks that column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfWatchName = CursorUtil.getColumnIndexOrThrow(_cursor, "watchName");
      final int _cursorIndexOfWatchMAC = CursorUtil.getColumnIndexOrThrow(_cursor, "watchMAC");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfWatchType = CursorUtil.getColumnIndexOrThrow(_cursor, "watchType");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      // Sized from the row count; with no rows the method returns an empty list, never null.
      final List<BackupProfile> _result = new ArrayList<BackupProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BackupProfile _item;
        _item = new BackupProfile();
        // Each row gets a fresh object with every column copied over; nothing is cached between
        // calls.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        // Any nonzero stored value reads as active.
        _item.active = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _item.icon = null;
        } else {
          _item.icon = _cursor.getString(_cursorIndexOfIcon);
        }
        if (_cursor.isNull(_cursorIndexOfWatchName)) {
          _item.watchName = null;
        } else {
          _item.watchName = _cursor.getString(_cursorIndexOfWatchName);
        }
        if (_cursor.isNull(_cursorIndexOfWatchMAC)) {
          _item.watchMAC = null;
        } else {
          _item.watchMAC = _cursor.getString(_cursorIndexOfWatchMAC);
        }
        // Primitive columns are read straight with getInt, with no null check.
        _item.order = _cursor.getInt(_cursorIndexOfOrder);
        _item.watchType = _cursor.getInt(_cursorIndexOfWatchType);
        String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfInfo);
        }
        // A NULL info column reaches fromJsonStats as null; what it returns for that is up to
        // JsonUtils.
        _item.info = JsonUtils.fromJsonStats(_tmp_1);
        byte[] _tmp_2;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getBlob(_cursorIndexOfData);
        }
        // The raw BLOB bytes, or null, are handed to fromJsonPreferences.
        _item.data = JsonUtils.fromJsonPreferences(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if a column conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BackupProfile get(final int id) {
    // Looks up a single profile by id; with no matching row the method returns null.
    final String _sql = "SELECT * FROM profile WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // id is widened to long for binding; it is the only argument.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same column lookup and row mapping as getAll, applied to at most one row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfWatchName = CursorUtil.getColumnIndexOrThrow(_cursor, "watchName");
      final int _cursorIndexOfWatchMAC = CursorUtil.getColumnIndexOrThrow(_cursor, "watchMAC");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfWatchType = CursorUtil.getColumnIndexOrThrow(_cursor, "watchType");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final BackupProfile _result;
      // Only the first row is read; any extra rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new BackupProfile();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _result.active = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _result.icon = null;
        } else {
          _result.icon = _cursor.getString(_cursorIndexOfIcon);
        }
        if (_cursor.isNull(_cursorIndexOfWatchName)) {
          _result.watchName = null;
        } else {
          _result.watchName = _cursor.getString(_cursorIndexOfWatchName);
        }
        if (_cursor.isNull(_cursorIndexOfWatchMAC)) {
          _result.watchMAC = null;
        } else {
          _result.watchMAC = _cursor.getString(_cursorIndexOfWatchMAC);
        }
        _result.order = _cursor.getInt(_cursorIndexOfOrder);
        _result.watchType = _cursor.getInt(_cursorIndexOfWatchType);
        String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfInfo);
        }
        _result.info = JsonUtils.fromJsonStats(_tmp_1);
        byte[] _tmp_2;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getBlob(_cursorIndexOfData);
        }
        _result.data = JsonUtils.fromJsonPreferences(_tmp_2);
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
  public List<BackupProfile> findByWatchMac(final String mac) {
    // Sorted by order ascending with id breaking ties, the opposite direction of getAll's order
    // DESC. Example: (order 2, id 5), (order 1, id 9), (order 2, id 3) return as ids 9, 3, 5.
    final String _sql = "SELECT * FROM profile WHERE watchMAC = ? ORDER BY `order`, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null mac binds NULL, and watchMAC = NULL is never true in SQL, so the result is an empty
    // list; profiles with a NULL watchMAC cannot be found through this method.
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfWatchName = CursorUtil.getColumnIndexOrThrow(_cursor, "watchName");
      final int _cursorIndexOfWatchMAC = CursorUtil.getColumnIndexOrThrow(_cursor, "watchMAC");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfWatchType = CursorUtil.getColumnIndexOrThrow(_cursor, "watchType");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      // An unknown MAC gives an empty list rather than null.
      final List<BackupProfile> _result = new ArrayList<BackupProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BackupProfile _item;
        _item = new BackupProfile();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _item.active = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _item.icon = null;
        } else {
          _item.icon = _cursor.getString(_cursorIndexOfIcon);
        }
        if (_cursor.isNull(_cursorIndexOfWatchName)) {
          _item.watchName = null;
        } else {
          _item.watchName = _cursor.getString(_cursorIndexOfWatchName);
        }
        if (_cursor.isNull(_cursorIndexOfWatchMAC)) {
          _item.watchMAC = null;
        } else {
          _item.watchMAC = _cursor.getString(_cursorIndexOfWatchMAC);
        }
        _item.order = _cursor.getInt(_cursorIndexOfOrder);
        _item.watchType = _cursor.getInt(_cursorIndexOfWatchType);
        String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfInfo);
        }
        _item.info = JsonUtils.fromJsonStats(_tmp_1);
        byte[] _tmp_2;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getBlob(_cursorIndexOfData);
        }
        _item.data = JsonUtils.fromJsonPreferences(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BackupProfile findActive() {
    // Returns the active profile with the highest id. Example: if ids 3 and 7 are both active, 7
    // is returned; if none is active, the result is null.
    final String _sql = "SELECT * FROM profile WHERE active = 1 ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfWatchName = CursorUtil.getColumnIndexOrThrow(_cursor, "watchName");
      final int _cursorIndexOfWatchMAC = CursorUtil.getColumnIndexOrThrow(_cursor, "watchMAC");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfWatchType = CursorUtil.getColumnIndexOrThrow(_cursor, "watchType");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final BackupProfile _result;
      // LIMIT 1 leaves at most one row, so moveToFirst only decides between a profile and null.
      if(_cursor.moveToFirst()) {
        _result = new BackupProfile();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _result.active = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _result.icon = null;
        } else {
          _result.icon = _cursor.getString(_cursorIndexOfIcon);
        }
        if (_cursor.isNull(_cursorIndexOfWatchName)) {
          _result.watchName = null;
        } else {
          _result.watchName = _cursor.getString(_cursorIndexOfWatchName);
        }
        if (_cursor.isNull(_cursorIndexOfWatchMAC)) {
          _result.watchMAC = null;
        } else {
          _result.watchMAC = _cursor.getString(_cursorIndexOfWatchMAC);
        }
        _result.order = _cursor.getInt(_cursorIndexOfOrder);
        _result.watchType = _cursor.getInt(_cursorIndexOfWatchType);
        String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfInfo);
        }
        _result.info = JsonUtils.fromJsonStats(_tmp_1);
        byte[] _tmp_2;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getBlob(_cursorIndexOfData);
        }
        _result.data = JsonUtils.fromJsonPreferences(_tmp_2);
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
  public BackupProfile findByName(final String name) {
    // LIMIT 1 without ORDER BY means that when several profiles share a name, SQL does not fix
    // which one comes back.
    final String _sql = "SELECT * FROM profile WHERE name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL and matches no row, giving null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfWatchName = CursorUtil.getColumnIndexOrThrow(_cursor, "watchName");
      final int _cursorIndexOfWatchMAC = CursorUtil.getColumnIndexOrThrow(_cursor, "watchMAC");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfWatchType = CursorUtil.getColumnIndexOrThrow(_cursor, "watchType");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final BackupProfile _result;
      if(_cursor.moveToFirst()) {
        _result = new BackupProfile();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _result.active = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _result.icon = null;
        } else {
          _result.icon = _cursor.getString(_cursorIndexOfIcon);
        }
        if (_cursor.isNull(_cursorIndexOfWatchName)) {
          _result.watchName = null;
        } else {
          _result.watchName = _cursor.getString(_cursorIndexOfWatchName);
        }
        if (_cursor.isNull(_cursorIndexOfWatchMAC)) {
          _result.watchMAC = null;
        } else {
          _result.watchMAC = _cursor.getString(_cursorIndexOfWatchMAC);
        }
        _result.order = _cursor.getInt(_cursorIndexOfOrder);
        _result.watchType = _cursor.getInt(_cursorIndexOfWatchType);
        String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfInfo);
        }
        _result.info = JsonUtils.fromJsonStats(_tmp_1);
        byte[] _tmp_2;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getBlob(_cursorIndexOfData);
        }
        _result.data = JsonUtils.fromJsonPreferences(_tmp_2);
      } else {
        // No profile with that name yields null.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are released on every exit path, including exceptions.
      _cursor.close();
      _statement.release();
    }
  }
}
