package app.settings2;

import android.database.Cursor;

import app.entities.AppSetting;

import i2.h_2;
import i2.i_2;
import i2.q_2;
import i2.t_2;
import i2.w_2;

import java.util.Collections;
import java.util.List;

import k2.a_2;
import k2.b_2;

import m2.k_2;

/**
 * Maps AppSetting to the appSetting table through its name and value columns.
 */
@SuppressWarnings(value="all")
public final class AppSettingDaoImpl implements AppSettingDao {
  public final q_2 __db;

  public final i_2 __insertionAdapterOfAppSetting;

  public final h_2 __deletionAdapterOfAppSetting;

  public final w_2 __preparedStmtOfDeleteByName;

  public AppSettingDaoImpl(final q_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppSetting = new i_2(__db) {
      @Override
      public String e() {
        // OR REPLACE makes a row that clashes on a unique key get overwritten instead of failing
        // the insert.
        return "INSERT OR REPLACE INTO `appSetting` (`name`,`value`) VALUES (?,?)";
      }

      @Override
      public void i(k_2 statement, Object entity) {
        bind(statement, (AppSetting) entity);
      }

      public void bind(k_2 statement, AppSetting entity) {
        if (entity.name == null) {
          statement.X0(1);
        } else {
          statement.t0(1, entity.name);
        }
        if (entity.value == null) {
          statement.X0(2);
        } else {
          statement.t0(2, entity.value);
        }
      }
    };
    this.__deletionAdapterOfAppSetting = new h_2(__db) {
      @Override
      public String e() {
        // Only name identifies the row to delete; value is not compared.
        return "DELETE FROM `appSetting` WHERE `name` = ?";
      }

      @Override
      public void i(k_2 statement, Object entity) {
        bind(statement, (AppSetting) entity);
      }

      public void bind(k_2 statement, AppSetting entity) {
        if (entity.name == null) {
          statement.X0(1);
        } else {
          statement.t0(1, entity.name);
        }
      }
    };
    this.__preparedStmtOfDeleteByName = new w_2(__db) {
      @Override
      public String e() {
        return "DELETE FROM appSetting WHERE name = ?";
      }
    };
  }

  public static List newEmptyList() {
    return Collections.emptyList();
  }

  @Override
  public AppSetting get(final String name) {
    // In SQL, name = NULL is never true, so a null name always yields null. With no LIMIT, rows
    // after the first are ignored.
    final String _sql = "SELECT * FROM appSetting WHERE name = ?";
    final t_2 _statement = t_2.d(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.X0(_argIndex);
    } else {
      _statement.t0(_argIndex, name);
    }
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      // Columns are located by name, so the column order of SELECT * does not matter.
      final int _cursorIndexOfName = a_2.e(_cursor, "name");
      final int _cursorIndexOfValue = a_2.e(_cursor, "value");
      final AppSetting _result;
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
      // The cursor is closed and the statement released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
