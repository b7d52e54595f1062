/*
 * Room's implementation of the app's local database, covering seven tables for ongoing calls, call
 * participants, recordings, scheduled meetings, meeting logs, contacts and calls. Room drives the
 * anonymous open delegate: createAllTables builds the tables and stores the identity hash on a
 * fresh database, onValidateSchema compares each expected table layout with what SQLite reports,
 * and onOpen starts invalidation tracking. The same seven table names are repeated in
 * dropAllTables, createInvalidationTracker and clearAllTables, so a new table needs an entry in
 * each of those lists, a CREATE statement and a validation block. The DAO getters share one lazy,
 * double-checked pattern over volatile fields and pass this database to each DAO they build.
 */
package com.belrobex.tv.data.datasource.local.database;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BelrobexTvDatabase_Impl extends BelrobexTvDatabase {
  // Each DAO field starts null and is filled at most once by its getter; volatile lets a thread
  // that skips the lock still see the fully built DAO written by another thread.
  private volatile ScheduledMeetingsDao _scheduledMeetingsDao;

  private volatile RecordingsDao _recordingsDao;

  private volatile MeetingParticipantsDao _meetingParticipantsDao;

  private volatile MeetingsDao _meetingsDao;

  private volatile ContactsDao _contactsDao;

  private volatile CallsDao _callsDao;

  private volatile MeetingLogsDao _meetingLogsDao;

  @Override
  public RoomOpenDelegate createOpenDelegate() {
    // Schema version 3 and the identity hash travel together: the same hash string is written into
    // room_master_table in createAllTables, so changing any CREATE statement or validation map
    // without changing both leaves the stored schema and the expected schema out of step.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(3, "5f046b76d54c7c40a8bd9a6cd78506db", "4091afa823b9b4164cf43d39f623872c") {
      @Override
      public void createAllTables(final SQLiteConnection db) {
        // Primary key is the pair (meeting_id, recurring_index), and recurring_index defaults to
        // 0, so one meeting_id can hold one row per occurrence; for example rows ("m1", 0) and
        // ("m1", 1) coexist, while a second insert of ("m1", 0) conflicts.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `ongoing_calls` (`meeting_id` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `type` TEXT NOT NULL, `title` TEXT, `chat_id` TEXT, `chat_title` TEXT, `is_Recording` INTEGER, `scheduled_start_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `host_id` TEXT, `host_name` TEXT, `recurring_index` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`meeting_id`, `recurring_index`))");
        // _id is assigned by AUTOINCREMENT, so two participant rows never share an _id even when
        // their other values are identical; uniqueness by person and meeting comes only from the
        // index that follows.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `calls_participants` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `meeting_id` TEXT NOT NULL, `user_id` TEXT NOT NULL)");
        // The unique index rejects a second row with the same user_id and meeting_id pair even
        // though its _id differs, so one user has at most one row per meeting; the validation
        // block must list this index with both columns ASC.
        SQLite.execSQL(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_calls_participants_user_id_meeting_id` ON `calls_participants` (`user_id`, `meeting_id`)");
        // The column named index is quoted with backticks because INDEX is an SQL keyword; every
        // column here is NOT NULL, so each recording row needs all ten values.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `meeting_recordings` (`recording_id` TEXT NOT NULL, `meeting_id` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `index` INTEGER NOT NULL, `title` TEXT NOT NULL, `event_id` TEXT NOT NULL, `host_id` TEXT NOT NULL, `host_name` TEXT NOT NULL, PRIMARY KEY(`recording_id`))");
        // Same composite key and DEFAULT 0 on recurring_index as ongoing_calls, so each occurrence
        // of a recurring meeting is its own row.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `scheduled_meetings` (`meeting_id` TEXT NOT NULL, `scheduled_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `title` TEXT, `chat_id` TEXT, `chat_title` TEXT, `host_id` TEXT, `host_name` TEXT, `recurring_index` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`meeting_id`, `recurring_index`))");
        // start_time in this table is declared TEXT, unlike the INTEGER start_time columns
        // elsewhere, and the validation map for meeting_logs has to keep TEXT or the check fails.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `meeting_logs` (`meeting_id` TEXT NOT NULL, `title` TEXT NOT NULL, `start_time` TEXT NOT NULL, `file_path` TEXT, PRIMARY KEY(`meeting_id`))");
        // Only user_id is the key here; id is a separate NOT NULL INTEGER column with no key or
        // index, so two contacts may share an id value.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `contacts_table` (`user_id` TEXT NOT NULL, `user_name` TEXT, `nick_name` TEXT, `first_name` TEXT NOT NULL, `contact_type` TEXT, `user_type` TEXT, `display_name` TEXT, `usage_count` INTEGER NOT NULL, `phone_number` TEXT, `id` INTEGER NOT NULL, `contact_id` TEXT, `last_modified_time` INTEGER, `last_seen_time` INTEGER, `photo_lmtime` INTEGER NOT NULL, `client_lmtime` INTEGER NOT NULL, `is_blocked` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        // end_time and attend_time are nullable, so a call row can exist before it ends or if it
        // was never answered; call_id alone is the key.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `calls_table` (`call_id` TEXT NOT NULL, `call_type` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER, `status` TEXT NOT NULL, `attend_time` INTEGER, `caller_id` TEXT, `caller_details` TEXT, `callee_id` TEXT, `callee_details` TEXT, PRIMARY KEY(`call_id`))");
        // room_master_table holds the identity hash that Room reads on later opens to check that
        // the file matches this schema.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at that id, so rerunning the creation step rewrites
        // the hash instead of adding a second row.
        SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f046b76d54c7c40a8bd9a6cd78506db')");
      }

      @Override
      public void dropAllTables(final SQLiteConnection db) {
        // Drops the same seven tables that createAllTables makes; IF EXISTS lets this run on a
        // partly created file without failing, and room_master_table is not in this list.
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `ongoing_calls`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `calls_participants`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `meeting_recordings`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `scheduled_meetings`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `meeting_logs`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `contacts_table`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `calls_table`");
      }

      // No extra work runs after the tables are first created.
      @Override
      public void onCreate(final SQLiteConnection db) {
      }

      @Override
      public void onOpen(final SQLiteConnection db) {
        // Starts invalidation tracking on this connection so observers of the seven tables named
        // in createInvalidationTracker are told when rows change.
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(final SQLiteConnection db) {
        // Removes Room's FTS sync triggers before a migration runs; none of the tables here is an
        // FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // No work runs after a migration finishes.
      @Override
      public void onPostMigrate(final SQLiteConnection db) {
      }

      // Compares the expected schema of each table with the one found in the database.
      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          final SQLiteConnection db) {
        // Each map below must mirror its CREATE statement. The fourth argument follows the column's
        // place in the primary key: 1 and 2 for meeting_id and recurring_index here, 0 for the
        // rest. The third argument is true exactly for NOT NULL columns, and the fifth carries the
        // DEFAULT text ("0" for recurring_index, otherwise null). The initial capacity equals the
        // column count, 12 here.
        final HashMap<String, TableInfo.Column> _columnsOngoingCalls = new HashMap<String, TableInfo.Column>(12);
        // Column arguments are name, declared type, NOT NULL flag, position in the primary key,
        // DEFAULT text and a final constant that every column here shares.
        _columnsOngoingCalls.put("meeting_id", new TableInfo.Column("meeting_id", "TEXT", true, 1, null, 1));
        _columnsOngoingCalls.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
        _columnsOngoingCalls.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsOngoingCalls.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsOngoingCalls.put("chat_id", new TableInfo.Column("chat_id", "TEXT", false, 0, null, 1));
        _columnsOngoingCalls.put("chat_title", new TableInfo.Column("chat_title", "TEXT", false, 0, null, 1));
        _columnsOngoingCalls.put("is_Recording", new TableInfo.Column("is_Recording", "INTEGER", false, 0, null, 1));
        _columnsOngoingCalls.put("scheduled_start_time", new TableInfo.Column("scheduled_start_time", "INTEGER", true, 0, null, 1));
        _columnsOngoingCalls.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsOngoingCalls.put("host_id", new TableInfo.Column("host_id", "TEXT", false, 0, null, 1));
        _columnsOngoingCalls.put("host_name", new TableInfo.Column("host_name", "TEXT", false, 0, null, 1));
        // A new column must still appear in this map, or validation fails against the real table.
        // The empty foreign-key set becomes the third TableInfo argument.
        _columnsOngoingCalls.put("recurring_index", new TableInfo.Column("recurring_index", "INTEGER", true, 2, "0", 1));
        // None of the seven tables declares a foreign key, so each foreign-key set is empty, and
        // only calls_participants has a non-empty index set.
        final HashSet<TableInfo.ForeignKey> _foreignKeysOngoingCalls = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOngoingCalls = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOngoingCalls = new TableInfo("ongoing_calls", _columnsOngoingCalls, _foreignKeysOngoingCalls, _indicesOngoingCalls);
        // TableInfo.read asks SQLite for the live layout of the named table, and equals compares
        // it with the expected layout built above.
        final TableInfo _existingOngoingCalls = TableInfo.read(db, "ongoing_calls");
        if (!_infoOngoingCalls.equals(_existingOngoingCalls)) {
          // Returns at the first mismatch, so tables after this one are not checked in that pass;
          // the message holds both layouts to show which column, key or index differs.
          return new RoomOpenDelegate.ValidationResult(false, "ongoing_calls(com.belrobex.tv.data.datasource.local.entity.MeetingsEntity).\n Expected:\n"
                  + _infoOngoingCalls + "\n Found:\n" + _existingOngoingCalls);
        }
        // Six columns with _id as the sole primary key column; every column is NOT NULL, matching
        // the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsCallsParticipants = new HashMap<String, TableInfo.Column>(6);
        _columnsCallsParticipants.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCallsParticipants.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsCallsParticipants.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
        _columnsCallsParticipants.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, 1));
        _columnsCallsParticipants.put("meeting_id", new TableInfo.Column("meeting_id", "TEXT", true, 0, null, 1));
        _columnsCallsParticipants.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallsParticipants = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 1 because this table has exactly one index, the unique one on user_id and
        // meeting_id.
        final HashSet<TableInfo.Index> _indicesCallsParticipants = new HashSet<TableInfo.Index>(1);
        // The true flag marks the index as unique and the two lists give column order and sort
        // order, both of which must match the CREATE INDEX statement for equals to succeed.
        _indicesCallsParticipants.add(new TableInfo.Index("index_calls_participants_user_id_meeting_id", true, Arrays.asList("user_id", "meeting_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoCallsParticipants = new TableInfo("calls_participants", _columnsCallsParticipants, _foreignKeysCallsParticipants, _indicesCallsParticipants);
        final TableInfo _existingCallsParticipants = TableInfo.read(db, "calls_participants");
        if (!_infoCallsParticipants.equals(_existingCallsParticipants)) {
          return new RoomOpenDelegate.ValidationResult(false, "calls_participants(com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity).\n Expected:\n"
                  + _infoCallsParticipants + "\n Found:\n" + _existingCallsParticipants);
        }
        // All ten recording columns are NOT NULL and recording_id is the only key column.
        final HashMap<String, TableInfo.Column> _columnsMeetingRecordings = new HashMap<String, TableInfo.Column>(10);
        _columnsMeetingRecordings.put("recording_id", new TableInfo.Column("recording_id", "TEXT", true, 1, null, 1));
        _columnsMeetingRecordings.put("meeting_id", new TableInfo.Column("meeting_id", "TEXT", true, 0, null, 1));
        _columnsMeetingRecordings.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
        _columnsMeetingRecordings.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, 1));
        _columnsMeetingRecordings.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        // The map key and column name are the plain word index; the backticks belong only in SQL
        // text.
        _columnsMeetingRecordings.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
        _columnsMeetingRecordings.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsMeetingRecordings.put("event_id", new TableInfo.Column("event_id", "TEXT", true, 0, null, 1));
        _columnsMeetingRecordings.put("host_id", new TableInfo.Column("host_id", "TEXT", true, 0, null, 1));
        _columnsMeetingRecordings.put("host_name", new TableInfo.Column("host_name", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMeetingRecordings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMeetingRecordings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMeetingRecordings = new TableInfo("meeting_recordings", _columnsMeetingRecordings, _foreignKeysMeetingRecordings, _indicesMeetingRecordings);
        final TableInfo _existingMeetingRecordings = TableInfo.read(db, "meeting_recordings");
        if (!_infoMeetingRecordings.equals(_existingMeetingRecordings)) {
          return new RoomOpenDelegate.ValidationResult(false, "meeting_recordings(com.belrobex.tv.data.datasource.local.entity.RecordingsEntity).\n Expected:\n"
                  + _infoMeetingRecordings + "\n Found:\n" + _existingMeetingRecordings);
        }
        // Nine columns with the same two-part key as ongoing_calls: meeting_id at position 1 and
        // recurring_index at position 2 with DEFAULT "0".
        final HashMap<String, TableInfo.Column> _columnsScheduledMeetings = new HashMap<String, TableInfo.Column>(9);
        _columnsScheduledMeetings.put("meeting_id", new TableInfo.Column("meeting_id", "TEXT", true, 1, null, 1));
        _columnsScheduledMeetings.put("scheduled_time", new TableInfo.Column("scheduled_time", "INTEGER", true, 0, null, 1));
        _columnsScheduledMeetings.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsScheduledMeetings.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsScheduledMeetings.put("chat_id", new TableInfo.Column("chat_id", "TEXT", false, 0, null, 1));
        _columnsScheduledMeetings.put("chat_title", new TableInfo.Column("chat_title", "TEXT", false, 0, null, 1));
        _columnsScheduledMeetings.put("host_id", new TableInfo.Column("host_id", "TEXT", false, 0, null, 1));
        _columnsScheduledMeetings.put("host_name", new TableInfo.Column("host_name", "TEXT", false, 0, null, 1));
        _columnsScheduledMeetings.put("recurring_index", new TableInfo.Column("recurring_index", "INTEGER", true, 2, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScheduledMeetings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScheduledMeetings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScheduledMeetings = new TableInfo("scheduled_meetings", _columnsScheduledMeetings, _foreignKeysScheduledMeetings, _indicesScheduledMeetings);
        final TableInfo _existingScheduledMeetings = TableInfo.read(db, "scheduled_meetings");
        if (!_infoScheduledMeetings.equals(_existingScheduledMeetings)) {
          return new RoomOpenDelegate.ValidationResult(false, "scheduled_meetings(com.belrobex.tv.data.datasource.local.entity.ScheduledMeetingsEntity).\n Expected:\n"
                  + _infoScheduledMeetings + "\n Found:\n" + _existingScheduledMeetings);
        }
        // Four columns keyed on meeting_id; file_path is the only nullable one.
        final HashMap<String, TableInfo.Column> _columnsMeetingLogs = new HashMap<String, TableInfo.Column>(4);
        _columnsMeetingLogs.put("meeting_id", new TableInfo.Column("meeting_id", "TEXT", true, 1, null, 1));
        _columnsMeetingLogs.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        // Declared TEXT here to match the meeting_logs CREATE statement, not INTEGER like the
        // other start_time columns.
        _columnsMeetingLogs.put("start_time", new TableInfo.Column("start_time", "TEXT", true, 0, null, 1));
        _columnsMeetingLogs.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMeetingLogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMeetingLogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMeetingLogs = new TableInfo("meeting_logs", _columnsMeetingLogs, _foreignKeysMeetingLogs, _indicesMeetingLogs);
        final TableInfo _existingMeetingLogs = TableInfo.read(db, "meeting_logs");
        if (!_infoMeetingLogs.equals(_existingMeetingLogs)) {
          return new RoomOpenDelegate.ValidationResult(false, "meeting_logs(com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity).\n Expected:\n"
                  + _infoMeetingLogs + "\n Found:\n" + _existingMeetingLogs);
        }
        // Seventeen columns keyed on user_id; first_name, usage_count, id, the two lmtime columns
        // and the two flag columns are the NOT NULL ones besides the key.
        final HashMap<String, TableInfo.Column> _columnsContactsTable = new HashMap<String, TableInfo.Column>(17);
        _columnsContactsTable.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
        _columnsContactsTable.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, 1));
        _columnsContactsTable.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0, null, 1));
        _columnsContactsTable.put("first_name", new TableInfo.Column("first_name", "TEXT", true, 0, null, 1));
        _columnsContactsTable.put("contact_type", new TableInfo.Column("contact_type", "TEXT", false, 0, null, 1));
        _columnsContactsTable.put("user_type", new TableInfo.Column("user_type", "TEXT", false, 0, null, 1));
        _columnsContactsTable.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, 1));
        _columnsContactsTable.put("usage_count", new TableInfo.Column("usage_count", "INTEGER", true, 0, null, 1));
        _columnsContactsTable.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0, null, 1));
        _columnsContactsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsContactsTable.put("contact_id", new TableInfo.Column("contact_id", "TEXT", false, 0, null, 1));
        _columnsContactsTable.put("last_modified_time", new TableInfo.Column("last_modified_time", "INTEGER", false, 0, null, 1));
        _columnsContactsTable.put("last_seen_time", new TableInfo.Column("last_seen_time", "INTEGER", false, 0, null, 1));
        _columnsContactsTable.put("photo_lmtime", new TableInfo.Column("photo_lmtime", "INTEGER", true, 0, null, 1));
        _columnsContactsTable.put("client_lmtime", new TableInfo.Column("client_lmtime", "INTEGER", true, 0, null, 1));
        // The two flag columns are stored as NOT NULL INTEGER values.
        _columnsContactsTable.put("is_blocked", new TableInfo.Column("is_blocked", "INTEGER", true, 0, null, 1));
        _columnsContactsTable.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactsTable = new TableInfo("contacts_table", _columnsContactsTable, _foreignKeysContactsTable, _indicesContactsTable);
        final TableInfo _existingContactsTable = TableInfo.read(db, "contacts_table");
        if (!_infoContactsTable.equals(_existingContactsTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "contacts_table(com.belrobex.tv.data.datasource.local.entity.ContactsEntity).\n Expected:\n"
                  + _infoContactsTable + "\n Found:\n" + _existingContactsTable);
        }
        // Ten columns keyed on call_id; only call_type, start_time and status are NOT NULL besides
        // the key.
        final HashMap<String, TableInfo.Column> _columnsCallsTable = new HashMap<String, TableInfo.Column>(10);
        _columnsCallsTable.put("call_id", new TableInfo.Column("call_id", "TEXT", true, 1, null, 1));
        _columnsCallsTable.put("call_type", new TableInfo.Column("call_type", "TEXT", true, 0, null, 1));
        _columnsCallsTable.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
        _columnsCallsTable.put("end_time", new TableInfo.Column("end_time", "INTEGER", false, 0, null, 1));
        _columnsCallsTable.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        _columnsCallsTable.put("attend_time", new TableInfo.Column("attend_time", "INTEGER", false, 0, null, 1));
        _columnsCallsTable.put("caller_id", new TableInfo.Column("caller_id", "TEXT", false, 0, null, 1));
        _columnsCallsTable.put("caller_details", new TableInfo.Column("caller_details", "TEXT", false, 0, null, 1));
        _columnsCallsTable.put("callee_id", new TableInfo.Column("callee_id", "TEXT", false, 0, null, 1));
        _columnsCallsTable.put("callee_details", new TableInfo.Column("callee_details", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCallsTable = new TableInfo("calls_table", _columnsCallsTable, _foreignKeysCallsTable, _indicesCallsTable);
        final TableInfo _existingCallsTable = TableInfo.read(db, "calls_table");
        if (!_infoCallsTable.equals(_existingCallsTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "calls_table(com.belrobex.tv.data.datasource.local.entity.CallsEntity).\n Expected:\n"
                  + _infoCallsTable + "\n Found:\n" + _existingCallsTable);
        }
        // Reached only when all seven tables matched, which lets Room go on to open the database.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has FTS shadow tables and the database defines no
    // views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracker watches exactly the seven tables created above; a table left out of this list
    // would not notify its observers when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ongoing_calls", "calls_participants", "meeting_recordings", "scheduled_meetings", "meeting_logs", "contacts_table", "calls_table");
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows of the seven tables while keeping their schema; the false flag matches the
    // empty foreign-key sets in every table.
    performClear(false, "ongoing_calls", "calls_participants", "meeting_recordings", "scheduled_meetings", "meeting_logs", "contacts_table", "calls_table");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its generated implementation reports, so
    // Room can check that those converters are supplied when the database is built.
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
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration spec classes are needed, so an empty set is returned.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // A new empty list is returned on each call, so this database defines no auto-migrations.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ScheduledMeetingsDao scheduledMeetingsDao() {
    // Fast path: once the field is set, callers return it without taking the lock.
    if (_scheduledMeetingsDao != null) {
      return _scheduledMeetingsDao;
    } else {
      // Locking on the database instance makes threads that race on the first call wait here, and
      // the second null check means only the first builds the DAO; for example two threads that
      // both saw null get the same instance.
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
    // Same double-checked lazy creation as scheduledMeetingsDao, backed by _recordingsDao.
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
    // Same lazy pattern, backed by _meetingParticipantsDao.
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
    // Same lazy pattern; this DAO's converters appear under MeetingsDao in
    // getRequiredTypeConverters.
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
    // Same lazy pattern, backed by _contactsDao.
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
    // Same lazy pattern, backed by _callsDao.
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
    // Same lazy pattern, backed by _meetingLogsDao, and the last of the seven DAO getters.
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
