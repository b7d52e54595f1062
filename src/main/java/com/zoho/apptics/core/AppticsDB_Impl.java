/*
 * Implements AppticsDB's six DAO getters and the database schema. Three arrays share one index per
 * table: TABLES, PRIMARY_KEYS and COLUMNS describe the seven tables. The open delegate uses these
 * arrays both to create missing tables and to check an existing file against them. createAllTables
 * writes the three stats tables as fixed SQL, builds the rest from the arrays, then stores the
 * identity hash. onValidateSchema rebuilds a TableInfo per table from the same arrays and compares
 * it with what SQLite reports. The invalidation tracker and clearAllTables use the same table
 * list.
 */
package com.zoho.apptics.core;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import anr.AnrStatsDao;
import anr.CrashStatsDao;
import anr.NonFatalStatsDao;
import app.metrics.StatsCollector;
import app.zennonix.device.DeviceInfoRepository;
import jwt.ZennonixJwtInfoDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppticsDB, in the form Room generates: the schema (version 1), its
 * validation and the DAO instances. The tables follow what the DAOs' SQL reads and writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppticsDB_Impl extends AppticsDB {
  // TABLES, PRIMARY_KEYS and COLUMNS are read with one shared index, so they must keep the same
  // order and length. Adding a table means adding an entry at the same position in all three, for
  // example ZennonixUserInfo at index 4 in each.
  private static final String[] TABLES = {"ANRStats", "CrashStats", "NonFatalStats", "ZennonixDeviceInfo", "ZennonixUserInfo", "ZennonixJwtInfo", "EngagementStats"};

  // Each table's primary key.
  private static final String[] PRIMARY_KEYS = {"rowId", "rowId", "rowId", "rowId", "rowId", "mappedDeviceId", "rowId"};

  // Each table's columns as name and SQLite type.
  private static final String[][][] COLUMNS = {
    {{"deviceRowId", "INTEGER"}, {"userRowId", "INTEGER"}, {"timeStamp", "INTEGER"}, {"rowId", "INTEGER"}, {"crashJson", "TEXT"}, {"syncFailedCounter", "INTEGER"}, {"sessionStartTime", "INTEGER"}, {"retryCount", "INTEGER"}, {"firstAttemptTimestamp", "INTEGER"}, {"lastAttemptTimestamp", "INTEGER"}},
    {{"deviceRowId", "INTEGER"}, {"userRowId", "INTEGER"}, {"rowId", "INTEGER"}, {"crashJson", "TEXT"}, {"syncFailedCounter", "INTEGER"}, {"sessionStartTime", "INTEGER"}, {"retryCount", "INTEGER"}, {"firstAttemptTimestamp", "INTEGER"}, {"lastAttemptTimestamp", "INTEGER"}},
    {{"deviceRowId", "INTEGER"}, {"userRowId", "INTEGER"}, {"sessionId", "INTEGER"}, {"rowId", "INTEGER"}, {"crashJson", "TEXT"}, {"syncFailedCounter", "INTEGER"}, {"sessionStartTime", "INTEGER"}, {"retryCount", "INTEGER"}, {"firstAttemptTimestamp", "INTEGER"}, {"lastAttemptTimestamp", "INTEGER"}},
    {{"uuid", "TEXT"}, {"model", "TEXT"}, {"deviceType", "TEXT"}, {"appVersionName", "TEXT"}, {"appVersionCode", "TEXT"}, {"serviceProvider", "TEXT"}, {"timeZone", "TEXT"}, {"ram", "TEXT"}, {"rom", "TEXT"}, {"osVersion", "TEXT"}, {"screenWidth", "TEXT"}, {"screenHeight", "TEXT"}, {"zennonixAppVersionId", "TEXT"}, {"zennonixAppReleaseVersionId", "TEXT"}, {"zennonixPlatformId", "TEXT"}, {"zennonixFrameworkId", "TEXT"}, {"zennonixAaid", "TEXT"}, {"zennonixApid", "TEXT"}, {"zennonixMapId", "TEXT"}, {"zennonixRsaKey", "TEXT"}, {"isCurrent", "INTEGER"}, {"isEnabled", "INTEGER"}, {"isSynced", "INTEGER"}, {"deviceTypeId", "INTEGER"}, {"timeZoneId", "INTEGER"}, {"modelId", "INTEGER"}, {"deviceName", "TEXT"}, {"deviceId", "TEXT"}, {"osVersionId", "INTEGER"}, {"updatedTime", "INTEGER"}, {"platform", "TEXT"}, {"rowId", "INTEGER"}},
    {{"rowId", "INTEGER"}, {"zennonixUserId", "TEXT"}, {"zennonixOrgId", "TEXT"}, {"appVersionId", "TEXT"}, {"isCurrent", "INTEGER"}},
    {{"mappedDeviceId", "TEXT"}, {"authToken", "TEXT"}, {"fetchedTimeInMillis", "INTEGER"}, {"isAnonymous", "INTEGER"}},
    {{"deviceRowId", "INTEGER"}, {"userRowId", "INTEGER"}, {"rowId", "INTEGER"}, {"statsJson", "TEXT"}, {"syncFailedCounter", "INTEGER"}, {"sessionStartTime", "INTEGER"}, {"retryCount", "INTEGER"}, {"firstAttemptTimestamp", "INTEGER"}, {"lastAttemptTimestamp", "INTEGER"}}
  };

  // Each DAO field is volatile so that the unlocked first check in its getter sees an instance
  // that another thread has fully set.
  private volatile AnrStatsDao _anrStatsDao;

  private volatile CrashStatsDao _crashStatsDao;

  private volatile NonFatalStatsDao _nonFatalStatsDao;

  private volatile ZennonixJwtInfoDao _jwtInfoDao;

  private volatile DeviceInfoRepository _deviceInfoDao;

  private volatile StatsCollector _statsDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // The second hash argument is the legacy hash, set to the same value. createAllTables stores
    // this hash in room_master_table, and Room rejects a file whose stored hash differs. No
    // Migration is supplied, so changing any table means changing the version and every copy of
    // the hash together.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "6f64e02e47e787bfb5d6e3c4e01517d9", "6f64e02e47e787bfb5d6e3c4e01517d9") {
      @Override
      public void createAllTables(final SQLiteConnection db) {
        // These three tables are spelled out, but onValidateSchema checks them against COLUMNS[0]
        // to COLUMNS[2]. Their types, NOT NULL flags and rowId key must therefore agree with those
        // entries. Only ANRStats has timeStamp, and only NonFatalStats has sessionId.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `ANRStats` (`deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `crashJson` TEXT NOT NULL, `syncFailedCounter` INTEGER NOT NULL, `sessionStartTime` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `firstAttemptTimestamp` INTEGER NOT NULL, `lastAttemptTimestamp` INTEGER NOT NULL)");
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `CrashStats` (`deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `crashJson` TEXT NOT NULL, `syncFailedCounter` INTEGER NOT NULL, `sessionStartTime` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `firstAttemptTimestamp` INTEGER NOT NULL, `lastAttemptTimestamp` INTEGER NOT NULL)");
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `NonFatalStats` (`deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, `sessionId` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `crashJson` TEXT NOT NULL, `syncFailedCounter` INTEGER NOT NULL, `sessionStartTime` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `firstAttemptTimestamp` INTEGER NOT NULL, `lastAttemptTimestamp` INTEGER NOT NULL)");
        // The tables added after the stats tables are created from their column lists.
        for (int _i = 3; _i < TABLES.length; _i++) {
          // For ZennonixJwtInfo (index 5) this builds: CREATE TABLE IF NOT EXISTS
          // `ZennonixJwtInfo` (`mappedDeviceId` TEXT PRIMARY KEY NOT NULL, `authToken` TEXT NOT
          // NULL, `fetchedTimeInMillis` INTEGER NOT NULL, `isAnonymous` INTEGER NOT NULL).
          final StringBuilder _sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `" + TABLES[_i] + "` (");
          for (String[] _column : COLUMNS[_i]) {
            // Every column is NOT NULL. The column named in PRIMARY_KEYS becomes the key, with
            // AUTOINCREMENT only when it is an INTEGER, so the rowId keys count up and the TEXT
            // key mappedDeviceId does not.
            _sql.append('`').append(_column[0]).append("` ").append(_column[1])
                .append(_column[0].equals(PRIMARY_KEYS[_i]) ? (_column[1].equals("INTEGER") ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY") : "")
                .append(" NOT NULL, ");
          }
          // Each column ends with ", ", so cutting the last two characters removes the separator
          // before the closing parenthesis.
          SQLite.execSQL(db, _sql.substring(0, _sql.length() - 2) + ")");
        }
        // The stored hash lets later opens confirm that the file holds the schema this class
        // describes. INSERT OR REPLACE keeps this to a single row.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f64e02e47e787bfb5d6e3c4e01517d9')");
      }

      @Override
      public void dropAllTables(final SQLiteConnection db) {
        // No table declares foreign keys, so the order of the drops does not matter.
        for (String _table : TABLES) {
          SQLite.execSQL(db, "DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      // No rows are seeded when the file is first created.
      @Override
      public void onCreate(final SQLiteConnection db) {
      }

      @Override
      public void onOpen(final SQLiteConnection db) {
        // Starting the tracker on every open lets observers of these tables be told of writes.
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(final SQLiteConnection db) {
        // Room clears its FTS sync triggers before any migration; none of these tables is an FTS
        // table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SQLiteConnection db) {
      }

      // Compares the expected columns of each table with the ones found in the database.
      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(final SQLiteConnection db) {
        // Checks the tables in TABLES order and stops at the first one that differs. The result
        // names that table and prints the expected and found TableInfo, and Room fails the open
        // with this message.
        for (int _i = 0; _i < TABLES.length; _i++) {
          final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(COLUMNS[_i].length);
          for (String[] _column : COLUMNS[_i]) {
            // Position 1 marks the single key column and 0 every other column. TableInfo compares
            // these positions, so a table with a different key fails the check.
            final int _primaryKeyPosition = _column[0].equals(PRIMARY_KEYS[_i]) ? 1 : 0;
            // notNull is true for every column, matching the NOT NULL in the create SQL, and no
            // default value is expected.
            _columns.put(_column[0], new TableInfo.Column(_column[0], _column[1], true, _primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY));
          }
          final TableInfo _info = new TableInfo(TABLES[_i], _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
          // Reads the columns, foreign keys and indexes that SQLite actually holds for this table.
          final TableInfo _existing = TableInfo.read(db, TABLES[_i]);
          if (!_info.equals(_existing)) {
            return new RoomOpenDelegate.ValidationResult(false, TABLES[_i] + ".\n"
                + " Expected:\n" + _info + "\n"
                + " Found:\n" + _existing);
          }
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker watches the seven tables
    // directly.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // false means there are no foreign keys that must be switched off around the deletes.
    super.performClear(false, TABLES);
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Room checks that the converters each DAO lists were supplied; every list here is empty.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AnrStatsDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CrashStatsDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(NonFatalStatsDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ZennonixJwtInfoDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(DeviceInfoRepository.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(StatsCollector.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations at this schema version.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty list, so Room has no auto-migrations to run.
    return new ArrayList<Migration>();
  }

  @Override
  public AnrStatsDao a() {
    // Fast path without the lock. On a miss, the lock on the database and a second null check
    // ensure only one AnrStatsDao is made when two threads race. The other five getters follow the
    // same pattern.
    if (_anrStatsDao != null) {
      return _anrStatsDao;
    } else {
      synchronized(this) {
        if(_anrStatsDao == null) {
          _anrStatsDao = new AnrStatsDao(this);
        }
        return _anrStatsDao;
      }
    }
  }

  @Override
  public CrashStatsDao b() {
    if (_crashStatsDao != null) {
      return _crashStatsDao;
    } else {
      synchronized(this) {
        if(_crashStatsDao == null) {
          _crashStatsDao = new CrashStatsDao(this);
        }
        return _crashStatsDao;
      }
    }
  }

  @Override
  public NonFatalStatsDao nonFatalStatsDao() {
    if (_nonFatalStatsDao != null) {
      return _nonFatalStatsDao;
    } else {
      synchronized(this) {
        if(_nonFatalStatsDao == null) {
          _nonFatalStatsDao = new NonFatalStatsDao(this);
        }
        return _nonFatalStatsDao;
      }
    }
  }

  @Override
  public ZennonixJwtInfoDao jwtInfoDao() {
    if (_jwtInfoDao != null) {
      return _jwtInfoDao;
    } else {
      synchronized(this) {
        if(_jwtInfoDao == null) {
          _jwtInfoDao = new ZennonixJwtInfoDao(this);
        }
        return _jwtInfoDao;
      }
    }
  }

  @Override
  public DeviceInfoRepository c() {
    if (_deviceInfoDao != null) {
      return _deviceInfoDao;
    } else {
      synchronized(this) {
        if(_deviceInfoDao == null) {
          _deviceInfoDao = new DeviceInfoRepository(this);
        }
        return _deviceInfoDao;
      }
    }
  }

  @Override
  public StatsCollector statsDao() {
    if (_statsDao != null) {
      return _statsDao;
    } else {
      synchronized(this) {
        if(_statsDao == null) {
          _statsDao = new StatsCollector(this);
        }
        return _statsDao;
      }
    }
  }
}
