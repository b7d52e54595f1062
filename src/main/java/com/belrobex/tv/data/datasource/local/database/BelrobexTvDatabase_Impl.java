package com.belrobex.tv.data.datasource.local.database;

import sqlexec.SqlExecutor;

import ftstriggers.EditSessions;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;

import com.belrobex.tv.data.datasource.local.dao.CallsDao;
import com.belrobex.tv.data.datasource.local.dao.CallsDao_Impl;
import com.belrobex.tv.data.datasource.local.dao.ContactsDao;
import com.belrobex.tv.data.datasource.local.dao.ContactsDao_Impl;
import com.belrobex.tv.data.datasource.local.dao.MeetingLogsDao;
import com.belrobex.tv.data.datasource.local.dao.MeetingLogsDao_Impl;
import com.belrobex.tv.data.datasource.local.dao.MeetingParticipantsDao;
import com.belrobex.tv.data.datasource.local.dao.MeetingParticipantsDao_Impl;
import com.belrobex.tv.data.datasource.local.dao.MeetingsDao;
import com.belrobex.tv.data.datasource.local.dao.MeetingsDao_Impl;
import com.belrobex.tv.data.datasource.local.dao.RecordingsDao;
import com.belrobex.tv.data.datasource.local.dao.RecordingsDao_Impl;
import com.belrobex.tv.data.datasource.local.dao.ScheduledMeetingsDao;
import com.belrobex.tv.data.datasource.local.dao.ScheduledMeetingsDao_Impl;

import app.signaling.ErrorMapper;

import stringutil.StringFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import migration.QueryLambda;

import schema.CoroutineContextBase;
import schema.IndexInfo;
import schema.TableInfo;

import sqlconn.DbConnection;

/**
 * Supplies the schema, its validation and the DAO instances for seven tables at schema version 3.
 * The table list is repeated in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so every copy must change together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BelrobexTvDatabase_Impl extends BelrobexTvDatabase {
  // Each DAO field is volatile so that the unlocked read in its getter sees a fully constructed
  // instance once another thread has published it.
  private volatile ScheduledMeetingsDao _scheduledMeetingsDao;

  private volatile RecordingsDao _recordingsDao;

  private volatile MeetingParticipantsDao _meetingParticipantsDao;

  private volatile MeetingsDao _meetingsDao;

  private volatile ContactsDao _contactsDao;

  private volatile CallsDao _callsDao;

  private volatile MeetingLogsDao _meetingLogsDao;

  @Override
  public RoomOpenDelegate createOpenDelegate() {
    // Version 3 and the first hash must match what createAllTables writes into room_master_table.
    // Room compares that stored hash on open, so a schema change needs a new hash in both places.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(3, "5f046b76d54c7c40a8bd9a6cd78506db", "4013cd9b8f04936f8b1e7c2368940ba4") {
      @Override
      public void createAllTables(final DbConnection db) {
        // The key is (meeting_id, recurring_index), so one meeting may hold several rows, one per
        // recurring_index. A row inserted without that column gets 0, so a second such row for the
        // same meeting_id collides.
        SqlExecutor.execSql("CREATE TABLE IF NOT EXISTS `ongoing_calls` (`meeting_id` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `type` TEXT NOT NULL, `title` TEXT, `chat_id` TEXT, `chat_title` TEXT, `is_Recording` INTEGER, `scheduled_start_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `host_id` TEXT, `host_name` TEXT, `recurring_index` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`meeting_id`, `recurring_index`))", db);
        // _id is AUTOINCREMENT, so rowids of deleted participants are not reused.
        SqlExecutor.execSql("CREATE TABLE IF NOT EXISTS `calls_participants` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `meeting_id` TEXT NOT NULL, `user_id` TEXT NOT NULL)", db);
        // A user may appear only once per meeting. A second row with the same user_id and
        // meeting_id violates this index, whatever its _id.
        SqlExecutor.execSql("CREATE UNIQUE INDEX IF NOT EXISTS `index_calls_participants_user_id_meeting_id` ON `calls_participants` (`user_id`, `meeting_id`)", db);
        SqlExecutor.execSql("CREATE TABLE IF NOT EXISTS `meeting_recordings` (`recording_id` TEXT NOT NULL, `meeting_id` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `index` INTEGER NOT NULL, `title` TEXT NOT NULL, `event_id` TEXT NOT NULL, `host_id` TEXT NOT NULL, `host_name` TEXT NOT NULL, PRIMARY KEY(`recording_id`))", db);
        SqlExecutor.execSql("CREATE TABLE IF NOT EXISTS `scheduled_meetings` (`meeting_id` TEXT NOT NULL, `scheduled_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `title` TEXT, `chat_id` TEXT, `chat_title` TEXT, `host_id` TEXT, `host_name` TEXT, `recurring_index` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`meeting_id`, `recurring_index`))", db);
        // Unlike the other tables, start_time here is TEXT. The validation entry for meeting_logs
        // also expects TEXT, so changing its type means changing both.
        SqlExecutor.execSql("CREATE TABLE IF NOT EXISTS `meeting_logs` (`meeting_id` TEXT NOT NULL, `title` TEXT NOT NULL, `start_time` TEXT NOT NULL, `file_path` TEXT, PRIMARY KEY(`meeting_id`))", db);
        SqlExecutor.execSql("CREATE TABLE IF NOT EXISTS `contacts_table` (`user_id` TEXT NOT NULL, `user_name` TEXT, `nick_name` TEXT, `first_name` TEXT NOT NULL, `contact_type` TEXT, `user_type` TEXT, `display_name` TEXT, `usage_count` INTEGER NOT NULL, `phone_number` TEXT, `id` INTEGER NOT NULL, `contact_id` TEXT, `last_modified_time` INTEGER, `last_seen_time` INTEGER, `photo_lmtime` INTEGER NOT NULL, `client_lmtime` INTEGER NOT NULL, `is_blocked` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`user_id`))", db);
        SqlExecutor.execSql("CREATE TABLE IF NOT EXISTS `calls_table` (`call_id` TEXT NOT NULL, `call_type` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER, `status` TEXT NOT NULL, `attend_time` INTEGER, `caller_id` TEXT, `caller_details` TEXT, `callee_id` TEXT, `callee_details` TEXT, PRIMARY KEY(`call_id`))", db);
        // room_master_table is left out of dropAllTables, so the stored hash survives a drop and
        // is overwritten here on the next create.
        SqlExecutor.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", db);
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one hash row, even if this runs again
        // on an existing database.
        SqlExecutor.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f046b76d54c7c40a8bd9a6cd78506db')", db);
      }

      @Override
      public void dropAllTables(final DbConnection db) {
        // No table declares a foreign key, so the drop order does not matter.
        SqlExecutor.execSql("DROP TABLE IF EXISTS `ongoing_calls`", db);
        SqlExecutor.execSql("DROP TABLE IF EXISTS `calls_participants`", db);
        SqlExecutor.execSql("DROP TABLE IF EXISTS `meeting_recordings`", db);
        SqlExecutor.execSql("DROP TABLE IF EXISTS `scheduled_meetings`", db);
        SqlExecutor.execSql("DROP TABLE IF EXISTS `meeting_logs`", db);
        SqlExecutor.execSql("DROP TABLE IF EXISTS `contacts_table`", db);
        SqlExecutor.execSql("DROP TABLE IF EXISTS `calls_table`", db);
      }

      @Override
      public void onCreate(final DbConnection db) {
      }

      @Override
      public void onOpen(final DbConnection db) {
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(final DbConnection db) {
        // Runs on the connection before any migration step.
        EditSessions.dropSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final DbConnection db) {
      }

      // Compares the expected schema of each table with the one found in the database.
      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          final DbConnection db) {
        // Each map below must mirror its CREATE statement. The first argument follows the column's
        // place in the primary key: 1 and 2 for meeting_id and recurring_index here, 0 for the
        // rest. The last argument is true exactly for NOT NULL columns, and the fifth carries the
        // DEFAULT text ("0" for recurring_index, otherwise null). The initial capacity equals the
        // column count, 12 here.
        final HashMap<String, CoroutineContextBase> _columnsOngoingCalls = new HashMap<String, CoroutineContextBase>(12);
        _columnsOngoingCalls.put("meeting_id", new CoroutineContextBase(1, 1, "meeting_id", "TEXT", null, true));
        _columnsOngoingCalls.put("start_time", new CoroutineContextBase(0, 1, "start_time", "INTEGER", null, true));
        _columnsOngoingCalls.put("type", new CoroutineContextBase(0, 1, "type", "TEXT", null, true));
        _columnsOngoingCalls.put("title", new CoroutineContextBase(0, 1, "title", "TEXT", null, false));
        _columnsOngoingCalls.put("chat_id", new CoroutineContextBase(0, 1, "chat_id", "TEXT", null, false));
        _columnsOngoingCalls.put("chat_title", new CoroutineContextBase(0, 1, "chat_title", "TEXT", null, false));
        _columnsOngoingCalls.put("is_Recording", new CoroutineContextBase(0, 1, "is_Recording", "INTEGER", null, false));
        _columnsOngoingCalls.put("scheduled_start_time", new CoroutineContextBase(0, 1, "scheduled_start_time", "INTEGER", null, true));
        _columnsOngoingCalls.put("duration", new CoroutineContextBase(0, 1, "duration", "INTEGER", null, true));
        _columnsOngoingCalls.put("host_id", new CoroutineContextBase(0, 1, "host_id", "TEXT", null, false));
        _columnsOngoingCalls.put("host_name", new CoroutineContextBase(0, 1, "host_name", "TEXT", null, false));
        // The last column of each table is added through this call rather than put, and the set it
        // returns becomes the third TableInfo argument. A new column must still appear in this
        // map, or validation fails against the real table.
        final HashSet _foreignKeysOngoingCalls = StringFormatter.putAndCreateSet(_columnsOngoingCalls, "recurring_index", new CoroutineContextBase(2, 1, "recurring_index", "INTEGER", "0", true), 0);
        final HashSet<IndexInfo> _indicesOngoingCalls = new HashSet<IndexInfo>(0);
        final TableInfo _infoOngoingCalls = new TableInfo("ongoing_calls", _columnsOngoingCalls, _foreignKeysOngoingCalls, _indicesOngoingCalls);
        // Comparison is against the table as it exists in the database file, so a column added
        // there but not here also fails validation.
        final TableInfo _existingOngoingCalls = ErrorMapper.readTableInfo("ongoing_calls", db);
        // The first mismatching table ends validation. Tables after it are not checked, and the
        // message names only this table and its entity class.
        if (!_infoOngoingCalls.equals(_existingOngoingCalls)) {
          return new RoomOpenDelegate.ValidationResult(false, StringFormatter.concat("ongoing_calls(com.belrobex.tv.data.datasource.local.entity.MeetingsEntity).\n Expected:\n",
                  _infoOngoingCalls, "\n Found:\n", _existingOngoingCalls));
        }
        final HashMap<String, CoroutineContextBase> _columnsCallsParticipants = new HashMap<String, CoroutineContextBase>(6);
        _columnsCallsParticipants.put("_id", new CoroutineContextBase(1, 1, "_id", "INTEGER", null, true));
        _columnsCallsParticipants.put("name", new CoroutineContextBase(0, 1, "name", "TEXT", null, true));
        _columnsCallsParticipants.put("start_time", new CoroutineContextBase(0, 1, "start_time", "INTEGER", null, true));
        _columnsCallsParticipants.put("end_time", new CoroutineContextBase(0, 1, "end_time", "INTEGER", null, true));
        _columnsCallsParticipants.put("meeting_id", new CoroutineContextBase(0, 1, "meeting_id", "TEXT", null, true));
        final HashSet _foreignKeysCallsParticipants = StringFormatter.putAndCreateSet(_columnsCallsParticipants, "user_id", new CoroutineContextBase(0, 1, "user_id", "TEXT", null, true), 0);
        final HashSet<IndexInfo> _indicesCallsParticipants = new HashSet<IndexInfo>(1);
        // Name, uniqueness, column order and ASC ordering must all match the CREATE UNIQUE INDEX
        // statement for this table to pass. Listing meeting_id first would not.
        _indicesCallsParticipants.add(new IndexInfo("index_calls_participants_user_id_meeting_id", true, Arrays.asList("user_id", "meeting_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoCallsParticipants = new TableInfo("calls_participants", _columnsCallsParticipants, _foreignKeysCallsParticipants, _indicesCallsParticipants);
        final TableInfo _existingCallsParticipants = ErrorMapper.readTableInfo("calls_participants", db);
        if (!_infoCallsParticipants.equals(_existingCallsParticipants)) {
          return new RoomOpenDelegate.ValidationResult(false, StringFormatter.concat("calls_participants(com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity).\n Expected:\n",
                  _infoCallsParticipants, "\n Found:\n", _existingCallsParticipants));
        }
        final HashMap<String, CoroutineContextBase> _columnsMeetingRecordings = new HashMap<String, CoroutineContextBase>(10);
        _columnsMeetingRecordings.put("recording_id", new CoroutineContextBase(1, 1, "recording_id", "TEXT", null, true));
        _columnsMeetingRecordings.put("meeting_id", new CoroutineContextBase(0, 1, "meeting_id", "TEXT", null, true));
        _columnsMeetingRecordings.put("start_time", new CoroutineContextBase(0, 1, "start_time", "INTEGER", null, true));
        _columnsMeetingRecordings.put("end_time", new CoroutineContextBase(0, 1, "end_time", "INTEGER", null, true));
        _columnsMeetingRecordings.put("duration", new CoroutineContextBase(0, 1, "duration", "INTEGER", null, true));
        _columnsMeetingRecordings.put("index", new CoroutineContextBase(0, 1, "index", "INTEGER", null, true));
        _columnsMeetingRecordings.put("title", new CoroutineContextBase(0, 1, "title", "TEXT", null, true));
        _columnsMeetingRecordings.put("event_id", new CoroutineContextBase(0, 1, "event_id", "TEXT", null, true));
        _columnsMeetingRecordings.put("host_id", new CoroutineContextBase(0, 1, "host_id", "TEXT", null, true));
        final HashSet _foreignKeysMeetingRecordings = StringFormatter.putAndCreateSet(_columnsMeetingRecordings, "host_name", new CoroutineContextBase(0, 1, "host_name", "TEXT", null, true), 0);
        final HashSet<IndexInfo> _indicesMeetingRecordings = new HashSet<IndexInfo>(0);
        final TableInfo _infoMeetingRecordings = new TableInfo("meeting_recordings", _columnsMeetingRecordings, _foreignKeysMeetingRecordings, _indicesMeetingRecordings);
        final TableInfo _existingMeetingRecordings = ErrorMapper.readTableInfo("meeting_recordings", db);
        if (!_infoMeetingRecordings.equals(_existingMeetingRecordings)) {
          return new RoomOpenDelegate.ValidationResult(false, StringFormatter.concat("meeting_recordings(com.belrobex.tv.data.datasource.local.entity.RecordingsEntity).\n Expected:\n",
                  _infoMeetingRecordings, "\n Found:\n", _existingMeetingRecordings));
        }
        final HashMap<String, CoroutineContextBase> _columnsScheduledMeetings = new HashMap<String, CoroutineContextBase>(9);
        _columnsScheduledMeetings.put("meeting_id", new CoroutineContextBase(1, 1, "meeting_id", "TEXT", null, true));
        _columnsScheduledMeetings.put("scheduled_time", new CoroutineContextBase(0, 1, "scheduled_time", "INTEGER", null, true));
        _columnsScheduledMeetings.put("duration", new CoroutineContextBase(0, 1, "duration", "INTEGER", null, true));
        _columnsScheduledMeetings.put("title", new CoroutineContextBase(0, 1, "title", "TEXT", null, false));
        _columnsScheduledMeetings.put("chat_id", new CoroutineContextBase(0, 1, "chat_id", "TEXT", null, false));
        _columnsScheduledMeetings.put("chat_title", new CoroutineContextBase(0, 1, "chat_title", "TEXT", null, false));
        _columnsScheduledMeetings.put("host_id", new CoroutineContextBase(0, 1, "host_id", "TEXT", null, false));
        _columnsScheduledMeetings.put("host_name", new CoroutineContextBase(0, 1, "host_name", "TEXT", null, false));
        final HashSet _foreignKeysScheduledMeetings = StringFormatter.putAndCreateSet(_columnsScheduledMeetings, "recurring_index", new CoroutineContextBase(2, 1, "recurring_index", "INTEGER", "0", true), 0);
        final HashSet<IndexInfo> _indicesScheduledMeetings = new HashSet<IndexInfo>(0);
        final TableInfo _infoScheduledMeetings = new TableInfo("scheduled_meetings", _columnsScheduledMeetings, _foreignKeysScheduledMeetings, _indicesScheduledMeetings);
        final TableInfo _existingScheduledMeetings = ErrorMapper.readTableInfo("scheduled_meetings", db);
        if (!_infoScheduledMeetings.equals(_existingScheduledMeetings)) {
          return new RoomOpenDelegate.ValidationResult(false, StringFormatter.concat("scheduled_meetings(com.belrobex.tv.data.datasource.local.entity.ScheduledMeetingsEntity).\n Expected:\n",
                  _infoScheduledMeetings, "\n Found:\n", _existingScheduledMeetings));
        }
        final HashMap<String, CoroutineContextBase> _columnsMeetingLogs = new HashMap<String, CoroutineContextBase>(4);
        _columnsMeetingLogs.put("meeting_id", new CoroutineContextBase(1, 1, "meeting_id", "TEXT", null, true));
        _columnsMeetingLogs.put("title", new CoroutineContextBase(0, 1, "title", "TEXT", null, true));
        // TEXT here matches the CREATE statement for meeting_logs. An INTEGER entry would fail
        // validation on every open.
        _columnsMeetingLogs.put("start_time", new CoroutineContextBase(0, 1, "start_time", "TEXT", null, true));
        final HashSet _foreignKeysMeetingLogs = StringFormatter.putAndCreateSet(_columnsMeetingLogs, "file_path", new CoroutineContextBase(0, 1, "file_path", "TEXT", null, false), 0);
        final HashSet<IndexInfo> _indicesMeetingLogs = new HashSet<IndexInfo>(0);
        final TableInfo _infoMeetingLogs = new TableInfo("meeting_logs", _columnsMeetingLogs, _foreignKeysMeetingLogs, _indicesMeetingLogs);
        final TableInfo _existingMeetingLogs = ErrorMapper.readTableInfo("meeting_logs", db);
        if (!_infoMeetingLogs.equals(_existingMeetingLogs)) {
          return new RoomOpenDelegate.ValidationResult(false, StringFormatter.concat("meeting_logs(com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity).\n Expected:\n",
                  _infoMeetingLogs, "\n Found:\n", _existingMeetingLogs));
        }
        // Capacity 17 matches the 17 columns of contacts_table. Only user_id is in the primary
        // key, while id is an ordinary NOT NULL column.
        final HashMap<String, CoroutineContextBase> _columnsContactsTable = new HashMap<String, CoroutineContextBase>(17);
        _columnsContactsTable.put("user_id", new CoroutineContextBase(1, 1, "user_id", "TEXT", null, true));
        _columnsContactsTable.put("user_name", new CoroutineContextBase(0, 1, "user_name", "TEXT", null, false));
        _columnsContactsTable.put("nick_name", new CoroutineContextBase(0, 1, "nick_name", "TEXT", null, false));
        _columnsContactsTable.put("first_name", new CoroutineContextBase(0, 1, "first_name", "TEXT", null, true));
        _columnsContactsTable.put("contact_type", new CoroutineContextBase(0, 1, "contact_type", "TEXT", null, false));
        _columnsContactsTable.put("user_type", new CoroutineContextBase(0, 1, "user_type", "TEXT", null, false));
        _columnsContactsTable.put("display_name", new CoroutineContextBase(0, 1, "display_name", "TEXT", null, false));
        _columnsContactsTable.put("usage_count", new CoroutineContextBase(0, 1, "usage_count", "INTEGER", null, true));
        _columnsContactsTable.put("phone_number", new CoroutineContextBase(0, 1, "phone_number", "TEXT", null, false));
        _columnsContactsTable.put("id", new CoroutineContextBase(0, 1, "id", "INTEGER", null, true));
        _columnsContactsTable.put("contact_id", new CoroutineContextBase(0, 1, "contact_id", "TEXT", null, false));
        _columnsContactsTable.put("last_modified_time", new CoroutineContextBase(0, 1, "last_modified_time", "INTEGER", null, false));
        _columnsContactsTable.put("last_seen_time", new CoroutineContextBase(0, 1, "last_seen_time", "INTEGER", null, false));
        _columnsContactsTable.put("photo_lmtime", new CoroutineContextBase(0, 1, "photo_lmtime", "INTEGER", null, true));
        _columnsContactsTable.put("client_lmtime", new CoroutineContextBase(0, 1, "client_lmtime", "INTEGER", null, true));
        _columnsContactsTable.put("is_blocked", new CoroutineContextBase(0, 1, "is_blocked", "INTEGER", null, true));
        final HashSet _foreignKeysContactsTable = StringFormatter.putAndCreateSet(_columnsContactsTable, "is_deleted", new CoroutineContextBase(0, 1, "is_deleted", "INTEGER", null, true), 0);
        final HashSet<IndexInfo> _indicesContactsTable = new HashSet<IndexInfo>(0);
        final TableInfo _infoContactsTable = new TableInfo("contacts_table", _columnsContactsTable, _foreignKeysContactsTable, _indicesContactsTable);
        final TableInfo _existingContactsTable = ErrorMapper.readTableInfo("contacts_table", db);
        if (!_infoContactsTable.equals(_existingContactsTable)) {
          return new RoomOpenDelegate.ValidationResult(false, StringFormatter.concat("contacts_table(com.belrobex.tv.data.datasource.local.entity.ContactsEntity).\n Expected:\n",
                  _infoContactsTable, "\n Found:\n", _existingContactsTable));
        }
        final HashMap<String, CoroutineContextBase> _columnsCallsTable = new HashMap<String, CoroutineContextBase>(10);
        _columnsCallsTable.put("call_id", new CoroutineContextBase(1, 1, "call_id", "TEXT", null, true));
        _columnsCallsTable.put("call_type", new CoroutineContextBase(0, 1, "call_type", "TEXT", null, true));
        _columnsCallsTable.put("start_time", new CoroutineContextBase(0, 1, "start_time", "INTEGER", null, true));
        _columnsCallsTable.put("end_time", new CoroutineContextBase(0, 1, "end_time", "INTEGER", null, false));
        _columnsCallsTable.put("status", new CoroutineContextBase(0, 1, "status", "TEXT", null, true));
        _columnsCallsTable.put("attend_time", new CoroutineContextBase(0, 1, "attend_time", "INTEGER", null, false));
        _columnsCallsTable.put("caller_id", new CoroutineContextBase(0, 1, "caller_id", "TEXT", null, false));
        _columnsCallsTable.put("caller_details", new CoroutineContextBase(0, 1, "caller_details", "TEXT", null, false));
        _columnsCallsTable.put("callee_id", new CoroutineContextBase(0, 1, "callee_id", "TEXT", null, false));
        final HashSet _foreignKeysCallsTable = StringFormatter.putAndCreateSet(_columnsCallsTable, "callee_details", new CoroutineContextBase(0, 1, "callee_details", "TEXT", null, false), 0);
        final HashSet<IndexInfo> _indicesCallsTable = new HashSet<IndexInfo>(0);
        final TableInfo _infoCallsTable = new TableInfo("calls_table", _columnsCallsTable, _foreignKeysCallsTable, _indicesCallsTable);
        final TableInfo _existingCallsTable = ErrorMapper.readTableInfo("calls_table", db);
        if (!_infoCallsTable.equals(_existingCallsTable)) {
          return new RoomOpenDelegate.ValidationResult(false, StringFormatter.concat("calls_table(com.belrobex.tv.data.datasource.local.entity.CallsEntity).\n Expected:\n",
                  _infoCallsTable, "\n Found:\n", _existingCallsTable));
        }
        // Reached only when all seven tables match. The null message goes with success.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are declared, so both maps stay empty and only the seven listed
    // tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A table missing from this list would not notify observers when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ongoing_calls", "calls_participants", "meeting_recordings", "scheduled_meetings", "meeting_logs", "contacts_table", "calls_table");
  }

  @Override
  public void clearAllTables() {
    // The list must name every entity table. room_master_table is deliberately absent so the
    // stored hash survives a clear.
    performClear(false, "ongoing_calls", "calls_participants", "meeting_recordings", "scheduled_meetings", "meeting_logs", "contacts_table", "calls_table");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // One entry per DAO; each DAO reports the converters it needs.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MeetingsDao.class, MeetingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MeetingParticipantsDao.class, MeetingParticipantsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecordingsDao.class, RecordingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ScheduledMeetingsDao.class, ScheduledMeetingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MeetingLogsDao.class, MeetingLogsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactsDao.class, ContactsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CallsDao.class, CallsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    // No auto migrations are declared, so this set and the list below stay empty.
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<QueryLambda> getAutoMigrations(
      final Map<Class<Object>, Object> autoMigrationSpecs) {
    final List<QueryLambda> _autoMigrations = new ArrayList<QueryLambda>();
    return _autoMigrations;
  }

  // Lazy creation with double-checked locking, used by every DAO getter below. The unlocked check
  // skips the lock once the DAO exists. The second check inside the lock stops two threads that
  // both saw null from building two instances. Each getter returns the same instance for the life
  // of this database.
  @Override
  public ScheduledMeetingsDao scheduledMeetingsDao() {
    if (_scheduledMeetingsDao != null) {
      return _scheduledMeetingsDao;
    } else {
      synchronized(this) {
        if(_scheduledMeetingsDao == null) {
          _scheduledMeetingsDao = new ScheduledMeetingsDao_Impl(this);
        }
        return _scheduledMeetingsDao;
      }
    }
  }

  @Override
  public RecordingsDao meetingsRecordingsDao() {
    if (_recordingsDao != null) {
      return _recordingsDao;
    } else {
      synchronized(this) {
        if(_recordingsDao == null) {
          _recordingsDao = new RecordingsDao_Impl(this);
        }
        return _recordingsDao;
      }
    }
  }

  @Override
  public MeetingParticipantsDao meetingsParticipantsDao() {
    if (_meetingParticipantsDao != null) {
      return _meetingParticipantsDao;
    } else {
      synchronized(this) {
        if(_meetingParticipantsDao == null) {
          _meetingParticipantsDao = new MeetingParticipantsDao_Impl(this);
        }
        return _meetingParticipantsDao;
      }
    }
  }

  @Override
  public MeetingsDao meetingsDao() {
    if (_meetingsDao != null) {
      return _meetingsDao;
    } else {
      synchronized(this) {
        if(_meetingsDao == null) {
          _meetingsDao = new MeetingsDao_Impl(this);
        }
        return _meetingsDao;
      }
    }
  }

  @Override
  public ContactsDao contactsDao() {
    if (_contactsDao != null) {
      return _contactsDao;
    } else {
      synchronized(this) {
        if(_contactsDao == null) {
          _contactsDao = new ContactsDao_Impl(this);
        }
        return _contactsDao;
      }
    }
  }

  @Override
  public CallsDao callsDao() {
    if (_callsDao != null) {
      return _callsDao;
    } else {
      synchronized(this) {
        if(_callsDao == null) {
          _callsDao = new CallsDao_Impl(this);
        }
        return _callsDao;
      }
    }
  }

  @Override
  public MeetingLogsDao meetingLogsDao() {
    if (_meetingLogsDao != null) {
      return _meetingLogsDao;
    } else {
      synchronized(this) {
        if(_meetingLogsDao == null) {
          _meetingLogsDao = new MeetingLogsDao_Impl(this);
        }
        return _meetingLogsDao;
      }
    }
  }
}
