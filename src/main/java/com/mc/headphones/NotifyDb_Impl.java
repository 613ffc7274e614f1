/*
 * Room implementation of NotifyDb. createOpenHelper gives Room the SQL that creates the profile
 * and appSetting tables, plus a schema check and the create and open hooks.
 * createInvalidationTracker names the two tables watched for changes, and the DAO getters build
 * each DAO once per database object. The hash string passed to RoomOpenHelper must equal the one
 * written into room_master_table. On a mismatch Room refuses to open the file.
 */
package com.mc.headphones;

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

import app.settings2.AppSettingDao;
import app.settings2.AppSettingDaoImpl;
import app.settings2.ProfileDao;
import app.settings2.ProfileDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * NotifyDb's implementation as Room's annotation processor (2.6.1) would generate it; the build
 * runs no processor, and Room.databaseBuilder loads this class by its name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotifyDb_Impl extends NotifyDb {
  // volatile, so the unlocked first check in profileDao() sees a DAO that is fully built.
  private volatile ProfileDao _profileDao;

  private volatile AppSettingDao _appSettingDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) matches the version in @Database. NotifyDb's builder adds no migrations and
    // getAutoMigrations returns none, so a file at any other version makes Room fail on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Backticks are needed because order is an SQL keyword. id is AUTOINCREMENT, so SQLite
        // gives each new row a fresh, never reused id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `active` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `watchName` TEXT, `watchMAC` TEXT, `order` INTEGER NOT NULL, `watchType` INTEGER NOT NULL, `info` TEXT, `data` BLOB)");
        // name is the primary key, so there is at most one value per setting name.
        db.execSQL("CREATE TABLE IF NOT EXISTS `appSetting` (`name` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`name`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps the master table at exactly one row, which
        // holds the schema hash Room checks on every open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '326bd65397bd6addf38b9f4bf5a36b73')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Room uses this for destructive migration. It drops only the two entity tables and then
        // tells each registered callback.
        db.execSQL("DROP TABLE IF EXISTS `profile`");
        db.execSQL("DROP TABLE IF EXISTS `appSetting`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs only when the database file is first created, after createAllTables.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase must be set before the invalidation tracker starts, since the tracker works on
        // this open database.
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
        // Room's standard step before a migration, which removes triggers kept for full-text
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Lists the columns the entity expects. Column takes name, type, not-null flag, position
        // in the primary key (1 for id, 0 for columns outside it) and default value.
        // TableInfo.read below fetches the same facts from the file.
        final HashMap<String, TableInfo.Column> _columnsProfile = new HashMap<String, TableInfo.Column>(10);
        _columnsProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("watchName", new TableInfo.Column("watchName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("watchMAC", new TableInfo.Column("watchMAC", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("watchType", new TableInfo.Column("watchType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("info", new TableInfo.Column("info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfile.put("data", new TableInfo.Column("data", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProfile = new TableInfo("profile", _columnsProfile, _foreignKeysProfile, _indicesProfile);
        final TableInfo _existingProfile = TableInfo.read(db, "profile");
        // A file whose profile table differs, such as a backup.db swapped in by NotifyDb.reload,
        // fails here. Room is then given the expected and found tables for its error.
        if (!_infoProfile.equals(_existingProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "profile(app.entities.BackupProfile).\n"
                  + " Expected:\n" + _infoProfile + "\n"
                  + " Found:\n" + _existingProfile);
        }
        final HashMap<String, TableInfo.Column> _columnsAppSetting = new HashMap<String, TableInfo.Column>(2);
        _columnsAppSetting.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSetting.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppSetting = new TableInfo("appSetting", _columnsAppSetting, _foreignKeysAppSetting, _indicesAppSetting);
        final TableInfo _existingAppSetting = TableInfo.read(db, "appSetting");
        if (!_infoAppSetting.equals(_existingAppSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "appSetting(app.entities.AppSetting).\n"
                  + " Expected:\n" + _infoAppSetting + "\n"
                  + " Found:\n" + _existingAppSetting);
        }
        // Both tables match, so the open goes ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "326bd65397bd6addf38b9f4bf5a36b73", "326bd65397bd6addf38b9f4bf5a36b73");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The helper factory from the configuration builds the actual SQLite helper, using the name
    // DB_NAME that was given to Room.databaseBuilder.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so both maps are empty. The table names
    // must match the entity tables, or their observers are never notified.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "profile", "appSetting");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries are allowed, and NotifyDb's builder
    // allows them.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, which is rolled back if setTransactionSuccessful is
      // not reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `profile`");
      _db.execSQL("DELETE FROM `appSetting`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction, the WAL file is checkpointed into the database. VACUUM runs only
      // outside an enclosing transaction, because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO class to the type converters it needs; each DAO implementation supplies its
    // own list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ProfileDao.class, ProfileDaoImpl.newEmptyList());
    _typeConvertersMap.put(AppSettingDao.class, AppSettingDaoImpl.newEmptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations, so this set and the list below stay empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ProfileDao profileDao() {
    // Fast path without a lock. The synchronized re-check makes sure only one DAO is built per
    // database object, and a new NotifyDb after reload() gets new DAOs.
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if(_profileDao == null) {
          _profileDao = new ProfileDaoImpl(this);
        }
        return _profileDao;
      }
    }
  }

  @Override
  public AppSettingDao settingDao() {
    // Same once-only pattern as profileDao(), for the appSetting DAO.
    if (_appSettingDao != null) {
      return _appSettingDao;
    } else {
      synchronized(this) {
        if(_appSettingDao == null) {
          _appSettingDao = new AppSettingDaoImpl(this);
        }
        return _appSettingDao;
      }
    }
  }
}
