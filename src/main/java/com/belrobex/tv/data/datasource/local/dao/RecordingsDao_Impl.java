/*
 * Stores and reads meeting recordings in the meeting_recordings table through Room. Writes and
 * one-shot reads are handed to DBUtil with a callback that receives a SQLiteConnection; the public
 * static Transaction and Query methods are those callbacks' entry points and forward to private
 * bodies that prepare, bind, step and close one statement. Inserts go through one INSERT OR
 * REPLACE adapter built in the constructor, the list of recordings is exposed as a Flow that
 * reruns its query when the table changes, and deleting by id runs synchronously through
 * DeleteListFunction with kind 2.
 */
package com.belrobex.tv.data.datasource.local.dao;

import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import com.belrobex.tv.data.datasource.local.entity.RecordingsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"deprecation", "removal", "unchecked"})
public final class RecordingsDao_Impl implements RecordingsDao {
  private final RoomDatabase database;

  // Built once per DAO; binds an entity's ten fields to the ten placeholders in column order, and
  // a row that conflicts with an existing key or unique constraint is replaced instead of failing.
  private final EntityInsertAdapter<RecordingsEntity> insertAdapterOfRecordingsEntity;

  public RecordingsDao_Impl(final RoomDatabase __db) {
    this.database = __db;
    this.insertAdapterOfRecordingsEntity = new EntityInsertAdapter<RecordingsEntity>() {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `meeting_recordings` (`recording_id`,`meeting_id`,`start_time`,`end_time`,`duration`,`index`,`title`,`event_id`,`host_id`,`host_name`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement,
          final RecordingsEntity entity) {
        // Nullable text fields are bound as SQL NULL when absent; the four long fields are
        // primitives bound directly, so they are never NULL.
        if (entity.getRecordingId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getRecordingId());
        }
        if (entity.getMeetingId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getMeetingId());
        }
        statement.bindLong(3, entity.getStartTime());
        statement.bindLong(4, entity.getEndTime());
        statement.bindLong(5, entity.getDuration());
        statement.bindLong(6, entity.getIndex());
        if (entity.getTitle() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getTitle());
        }
        if (entity.getEventId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getEventId());
        }
        if (entity.getHostId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getHostId());
        }
        if (entity.getHostName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getHostName());
        }
      }
    };
  }

  @Override
  public Object insertRecordings(final List<RecordingsEntity> recordings,
      final Continuation<? super Unit> $completion) {
    // Throws NullPointerException at once for a null list, before any database work is scheduled.
    recordings.getClass();
    // Runs on a writable connection inside a transaction, so the whole list is inserted, or none
    // of it if a bind or step fails.
    return DBUtil.performSuspending(database, false, true, (_connection) -> insertRecordingsTransaction(this, recordings, _connection), $completion);
  }

  @Override
  public Flow<List<RecordingsEntity>> getRecordings() {
    // The query runs outside an explicit transaction and reruns whenever meeting_recordings is
    // invalidated, emitting a fresh list each time.
    return FlowUtil.<List<RecordingsEntity>>createFlow(database, false, new String[] {"meeting_recordings"}, (_connection) -> getRecordingsQuery(_connection));
  }

  @Override
  public Object getLastRecordingsTime(final Continuation<? super Long> $completion) {
    // Read-only and without a transaction; yields the smallest start_time, or null for an empty
    // table.
    return DBUtil.performSuspending(database, true, false, (_connection) -> getLastRecordingsTimeQuery(_connection), $completion);
  }

  @Override
  public Object getLastSyncTime(final Continuation<? super Long> $completion) {
    // Same as above but yields the largest start_time.
    return DBUtil.performSuspending(database, true, false, (_connection) -> getLastSyncTimeQuery(_connection), $completion);
  }

  @Override
  public void deleteListOfRecordings(final List<String> recordings) {
    // One placeholder per id, e.g. three ids give DELETE FROM meeting_recordings WHERE
    // recording_id IN (?,?,?); the body binds them in list order.
    final StringBuilder _sb = new StringBuilder("DELETE FROM meeting_recordings WHERE recording_id IN (");
    StringUtil.appendPlaceholders(_sb, recordings.size());
    _sb.append(")");
    final String _query = _sb.toString();
    // Blocks the calling thread while the delete runs in a write transaction; kind 2 routes the
    // callback to deleteListOfRecordingsTransaction.
    DBUtil.performBlocking(database, false, true, new DeleteListFunction(2, _query, recordings));
  }

  @Override
  public Object clearAllRecordings(final Continuation<? super Unit> $completion) {
    // Removes every row in one write transaction.
    return DBUtil.performSuspending(database, false, true, (_connection) -> clearAllRecordingsTransaction(_connection), $completion);
  }

  // No type converters are needed, since every column maps to a String or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Entry points used by the shared callback classes.
  public static Unit insertRecordingsTransaction(final RecordingsDao_Impl impl,
      final List recordings, final SQLiteConnection _connection) {
    // Static entry point that forwards to the instance, since the insert adapter is per-instance
    // state.
    return impl.insertRecordingsBody(recordings, _connection);
  }

  private Unit insertRecordingsBody(final List recordings, final SQLiteConnection _connection) {
    insertAdapterOfRecordingsEntity.insert(_connection, recordings);
    return Unit.INSTANCE;
  }

  public static List getRecordingsQuery(final SQLiteConnection _connection) {
    return getRecordingsBody(_connection);
  }

  private static List getRecordingsBody(final SQLiteConnection _connection) {
    final String _sql = "SELECT * FROM meeting_recordings ORDER BY start_time DESC";
    // Newest first; the statement is closed in the finally block even when reading a row throws.
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws
      // instead of reading the wrong slot.
      final int _columnIndexOfRecordingId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recording_id");
      final int _columnIndexOfMeetingId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meeting_id");
      final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "start_time");
      final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "end_time");
      final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
      final int _columnIndexOfIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "index");
      final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
      final int _columnIndexOfEventId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "event_id");
      final int _columnIndexOfHostId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "host_id");
      final int _columnIndexOfHostName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "host_name");
      final List<RecordingsEntity> _result = new ArrayList<RecordingsEntity>();
      // Each step advances one row and returns false after the last, so an empty table gives an
      // empty list rather than null.
      while (_stmt.step()) {
        final RecordingsEntity _item;
        final String _tmpRecordingId;
        if (_stmt.isNull(_columnIndexOfRecordingId)) {
          _tmpRecordingId = null;
        } else {
          _tmpRecordingId = _stmt.getText(_columnIndexOfRecordingId);
        }
        final String _tmpMeetingId;
        if (_stmt.isNull(_columnIndexOfMeetingId)) {
          _tmpMeetingId = null;
        } else {
          _tmpMeetingId = _stmt.getText(_columnIndexOfMeetingId);
        }
        final long _tmpStartTime;
        // Long columns are read without a null check; a NULL there reads as 0.
        _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime);
        final long _tmpDuration;
        _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
        final long _tmpIndex;
        _tmpIndex = _stmt.getLong(_columnIndexOfIndex);
        final String _tmpTitle;
        if (_stmt.isNull(_columnIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOfTitle);
        }
        final String _tmpEventId;
        if (_stmt.isNull(_columnIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _stmt.getText(_columnIndexOfEventId);
        }
        final String _tmpHostId;
        if (_stmt.isNull(_columnIndexOfHostId)) {
          _tmpHostId = null;
        } else {
          _tmpHostId = _stmt.getText(_columnIndexOfHostId);
        }
        final String _tmpHostName;
        if (_stmt.isNull(_columnIndexOfHostName)) {
          _tmpHostName = null;
        } else {
          _tmpHostName = _stmt.getText(_columnIndexOfHostName);
        }
        // Arguments are passed in the same order as the column list of the insert statement.
        _item = new RecordingsEntity(_tmpRecordingId,_tmpMeetingId,_tmpStartTime,_tmpEndTime,_tmpDuration,_tmpIndex,_tmpTitle,_tmpEventId,_tmpHostId,_tmpHostName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  public static Long getLastRecordingsTimeQuery(final SQLiteConnection _connection) {
    return getLastRecordingsTimeBody(_connection);
  }

  private static Long getLastRecordingsTimeBody(final SQLiteConnection _connection) {
    // Ascending with LIMIT 1 yields the earliest start_time; no row means the table is empty and
    // null is returned.
    final String _sql = "SELECT start_time FROM meeting_recordings ORDER BY start_time ASC LIMIT 1 ";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      final Long _result;
      if (_stmt.step()) {
        final Long _tmp;
        // A row whose start_time is NULL also yields null, so callers cannot tell it apart from an
        // empty table.
        if (_stmt.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _stmt.getLong(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  public static Long getLastSyncTimeQuery(final SQLiteConnection _connection) {
    return getLastSyncTimeBody(_connection);
  }

  private static Long getLastSyncTimeBody(final SQLiteConnection _connection) {
    // Descending with LIMIT 1 yields the latest start_time, e.g. rows at 100 and 250 give 250.
    final String _sql = "SELECT start_time FROM meeting_recordings ORDER BY start_time DESC LIMIT 1 ";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      final Long _result;
      if (_stmt.step()) {
        final Long _tmp;
        if (_stmt.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _stmt.getLong(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  public static Unit clearAllRecordingsTransaction(final SQLiteConnection _connection) {
    return clearAllRecordingsBody(_connection);
  }

  private static Unit clearAllRecordingsBody(final SQLiteConnection _connection) {
    // No WHERE clause, so every recording row is removed; a single step executes it.
    final String _sql = "DELETE FROM meeting_recordings";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      _stmt.step();
      return Unit.INSTANCE;
    } finally {
      _stmt.close();
    }
  }

  public static Object deleteListOfRecordingsTransaction(final String query,
      final List arg, final SQLiteConnection _connection) {
    return deleteListOfRecordingsBody(query, arg, _connection);
  }

  private static Object deleteListOfRecordingsBody(final String query, final List arg,
      final SQLiteConnection _connection) {
    // The text arrives prebuilt with one placeholder per id from deleteListOfRecordings, so the
    // list here must be the same list that sized it.
    final String _sql = query;
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      // SQLite parameters start at 1; the i-th id in the list binds to parameter i.
      int _argIndex = 1;
      for (String _item : (List<String>) arg) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _item);
        }
        _argIndex++;
      }
      _stmt.step();
      // Returns null because the blocking caller discards the result.
      return null;
    } finally {
      _stmt.close();
    }
  }
}
