/*
 * Stores MeetingLogsEntity objects in the meeting_logs table and reads them back, routing every
 * call through Room's DBUtil or FlowUtil onto a connection. Each public method gives a lambda to a
 * static run method. The private method behind it either uses the shared insert adapter or
 * prepares the SQL, binds arguments by position and closes the statement in a finally block. The
 * insert blocks inside a write transaction, the lookup by id blocks read-only, and getMeetingLogs
 * re-queries the whole table each time Room reports a change to meeting_logs. All four columns are
 * text and may be null.
 */
package com.belrobex.tv.data.datasource.local.dao;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MeetingLogsDao_Impl implements MeetingLogsDao {
  private final RoomDatabase __db;

  // Created once in the constructor and reused by every insert, so each insert uses the same SQL
  // and binding order.
  private final EntityInsertAdapter<MeetingLogsEntity> __insertAdapterOfMeetingLogsEntity;

  public MeetingLogsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfMeetingLogsEntity = new EntityInsertAdapter<MeetingLogsEntity>() {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that clashes with an existing row on a key replace that row
        // instead of failing. The column list fixes positions 1 to 4, and bind follows that order.
        return "INSERT OR REPLACE INTO `meeting_logs` (`meeting_id`,`title`,`start_time`,`file_path`) VALUES (?,?,?,?)";
      }

      // Binds meeting_id, title, start_time and file_path at positions 1 to 4, writing SQL NULL
      // for any field that is null; start_time goes in as text like the others.
      @Override
      public void bind(final SQLiteStatement statement,
          final MeetingLogsEntity entity) {
        if (entity.getMeetingId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getMeetingId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        if (entity.getStartTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getStartTime());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getFilePath());
        }
      }
    };
  }

  @Override
  public void insertMeetingLogs(final MeetingLogsEntity meeting) {
    // Blocks the caller until the insert commits in its own write transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> runInsertMeetingLogs(this, meeting, _connection));
  }

  @Override
  public MeetingLogsEntity getMeetingLogsById(final String meetingId) {
    // Returns null when no row has this meetingId, and also when meetingId is null, because
    // meeting_id = NULL never matches.
    return (MeetingLogsEntity) DBUtil.performBlocking(__db, true, false, (_connection) -> runGetMeetingLogsById(meetingId, _connection));
  }

  @Override
  public Flow<List<MeetingLogsEntity>> getMeetingLogs() {
    // Emits the full table when collected and again after each write Room tracks on meeting_logs.
    // The query has no ORDER BY, so rows come in whatever order SQLite returns them.
    return FlowUtil.<List<MeetingLogsEntity>>createFlow(__db, false, new String[] {"meeting_logs"}, (_connection) -> runGetMeetingLogs(_connection));
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Entry points called by the query callback classes.
  public static List runGetMeetingLogs(final SQLiteConnection _connection) {
    return queryAllMeetingLogs(_connection);
  }

  public static MeetingLogsEntity runGetMeetingLogsById(final String meetingId,
      final SQLiteConnection _connection) {
    return doQueryMeetingLogById(meetingId, _connection);
  }

  // Takes the DAO instance because the insert adapter is an instance field and this method is
  // static.
  public static Object runInsertMeetingLogs(final MeetingLogsDao_Impl impl,
      final MeetingLogsEntity meeting, final SQLiteConnection _connection) {
    return impl.doInsertMeetingLogs(meeting, _connection);
  }

  private Object doInsertMeetingLogs(final MeetingLogsEntity meeting,
      final SQLiteConnection _connection) {
    __insertAdapterOfMeetingLogsEntity.insert(_connection, meeting);
    // Returns null because the insert gives insertMeetingLogs no result to pass on.
    return null;
  }

  private static MeetingLogsEntity doQueryMeetingLogById(final String meetingId,
      final SQLiteConnection _connection) {
    final String _sql = "SELECT * FROM meeting_logs WHERE meeting_id = ?";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      if (meetingId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, meetingId);
      }
      // Columns are found by name before the first step, so a table missing one of them fails here
      // with an exception.
      final int _columnIndexOfMeetingId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meeting_id");
      final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
      final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "start_time");
      final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "file_path");
      final MeetingLogsEntity _result;
      // Only the first row is mapped; if several rows share this meeting id, the rest are skipped.
      if (_stmt.step()) {
        final String _tmpMeetingId;
        if (_stmt.isNull(_columnIndexOfMeetingId)) {
          _tmpMeetingId = null;
        } else {
          _tmpMeetingId = _stmt.getText(_columnIndexOfMeetingId);
        }
        final String _tmpTitle;
        if (_stmt.isNull(_columnIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOfTitle);
        }
        final String _tmpStartTime;
        if (_stmt.isNull(_columnIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _stmt.getText(_columnIndexOfStartTime);
        }
        final String _tmpFilePath;
        if (_stmt.isNull(_columnIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
        }
        _result = new MeetingLogsEntity(_tmpMeetingId,_tmpTitle,_tmpStartTime,_tmpFilePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  private static List queryAllMeetingLogs(final SQLiteConnection _connection) {
    try {
      final String _sql = "SELECT * FROM meeting_logs";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfMeetingId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meeting_id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "start_time");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "file_path");
        // Makes a new list on every run, so an empty table gives an empty list, not null.
        final List _result = new ArrayList();
        while (_stmt.step()) {
          final MeetingLogsEntity _item;
          final String _tmpMeetingId;
          if (_stmt.isNull(_columnIndexOfMeetingId)) {
            _tmpMeetingId = null;
          } else {
            _tmpMeetingId = _stmt.getText(_columnIndexOfMeetingId);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpStartTime;
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmpStartTime = null;
          } else {
            _tmpStartTime = _stmt.getText(_columnIndexOfStartTime);
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          _item = new MeetingLogsEntity(_tmpMeetingId,_tmpTitle,_tmpStartTime,_tmpFilePath);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast to T is erased, so the original throwable propagates as is, while the
    // RuntimeException return type lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
