/*
 * Persists scheduled meetings in the scheduled_meetings table through Room and reads them joined
 * with calls_participants. Suspending insert and clear, and blocking deletes, each pass a
 * connection callback to DBUtil; the public static entry points forward to private bodies that
 * prepare, bind, step and close one statement. The read is a Flow over both tables that rebuilds
 * an insertion-ordered map from meeting to participant list on each change. Deleting by id list
 * goes through DeleteListFunction with kind 3, while deleting one occurrence binds both meeting_id
 * and recurring_index.
 */
package com.belrobex.tv.data.datasource.local.dao;

import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import androidx.room.AmbiguousColumnResolver;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity;
import com.belrobex.tv.data.datasource.local.entity.ScheduledMeetingsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"deprecation", "removal", "unchecked"})
public final class ScheduledMeetingsDao_Impl implements ScheduledMeetingsDao {
  private final RoomDatabase database;

  // Built once per DAO; nine fields bind to nine placeholders in column order, and a row
  // conflicting with an existing key or unique constraint is replaced.
  private final EntityInsertAdapter<ScheduledMeetingsEntity> insertAdapterOfScheduledMeetingsEntity;

  public ScheduledMeetingsDao_Impl(final RoomDatabase __db) {
    this.database = __db;
    this.insertAdapterOfScheduledMeetingsEntity = new EntityInsertAdapter<ScheduledMeetingsEntity>() {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `scheduled_meetings` (`meeting_id`,`scheduled_time`,`duration`,`title`,`chat_id`,`chat_title`,`host_id`,`host_name`,`recurring_index`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement,
          final ScheduledMeetingsEntity entity) {
        if (entity.getMeetingId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getMeetingId());
        }
        // scheduled_time, duration and recurring_index are primitives bound directly; only the
        // text fields can become NULL.
        statement.bindLong(2, entity.getScheduledTime());
        statement.bindLong(3, entity.getDuration());
        if (entity.getTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getTitle());
        }
        if (entity.getChatId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getChatId());
        }
        if (entity.getChatTitle() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getChatTitle());
        }
        if (entity.getHostId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getHostId());
        }
        if (entity.getHostName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getHostName());
        }
        statement.bindLong(9, entity.getRecurringIndex());
      }
    };
  }

  @Override
  public Flow<Map<ScheduledMeetingsEntity, List<MeetingParticipantsEntity>>> getScheduledMeetings() {
    // Watches both tables, so a change to participants alone also re-emits the map.
    return FlowUtil.<Map<ScheduledMeetingsEntity, List<MeetingParticipantsEntity>>>createFlow(database, false, new String[] {"scheduled_meetings","calls_participants"}, (_connection) -> getScheduledMeetingsQuery(_connection));
  }

  @Override
  public Object insertScheduledMeetings(final List<ScheduledMeetingsEntity> scheduledMeetings,
      final Continuation<? super Unit> $completion) {
    // Throws NullPointerException for a null list before any work is scheduled.
    scheduledMeetings.getClass();
    // Writable connection inside a transaction: all meetings in the list are inserted, or none are
    // if one fails.
    return DBUtil.performSuspending(database, false, true, (_connection) -> insertScheduledMeetingsTransaction(this, scheduledMeetings, _connection), $completion);
  }

  @Override
  public void deleteListOfScheduledMeetings(final List<String> ids) {
    // One placeholder per id, e.g. two ids give DELETE FROM scheduled_meetings WHERE meeting_id IN
    // (?,?).
    final StringBuilder _sb = new StringBuilder("DELETE FROM scheduled_meetings WHERE meeting_id IN (");
    StringUtil.appendPlaceholders(_sb, ids.size());
    _sb.append(")");
    final String _query = _sb.toString();
    // Kind 3 has no case of its own in DeleteListFunction and lands in its default branch, which
    // calls deleteListOfScheduledMeetingsTransaction.
    DBUtil.performBlocking(database, false, true, new DeleteListFunction(3, _query, ids));
  }

  @Override
  public void deleteScheduledMeetingByKey(final String meetingId, final int recurringIndex) {
    // Runs synchronously in a write transaction, deleting only rows that match both the id and the
    // index.
    DBUtil.performBlocking(database, false, true, (_connection) -> deleteScheduledMeetingByKeyTransaction(meetingId, recurringIndex, _connection));
  }

  @Override
  public Object clearAllScheduledMeetings(final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(database, false, true, (_connection) -> clearAllScheduledMeetingsTransaction(_connection), $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Entry points used by the shared callback classes.
  public static Unit insertScheduledMeetingsTransaction(final ScheduledMeetingsDao_Impl impl,
      final List scheduledMeetings, final SQLiteConnection _connection) {
    // Forwards to the instance because the insert adapter is per-instance state.
    return impl.insertScheduledMeetingsBody(scheduledMeetings, _connection);
  }

  private Unit insertScheduledMeetingsBody(final List scheduledMeetings,
      final SQLiteConnection _connection) {
    insertAdapterOfScheduledMeetingsEntity.insert(_connection, scheduledMeetings);
    return Unit.INSTANCE;
  }

  public static Map getScheduledMeetingsQuery(final SQLiteConnection _connection) {
    return getScheduledMeetingsBody(_connection);
  }

  private static Map getScheduledMeetingsBody(final SQLiteConnection _connection) {
    // A meeting with several participants appears in several rows, one per participant; the LEFT
    // JOIN keeps a meeting with no match as a single row with null participant columns.
    final String _sql = "SELECT * FROM scheduled_meetings LEFT JOIN calls_participants ON scheduled_meetings.meeting_id = calls_participants.meeting_id ORDER BY scheduled_time ASC";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      // SELECT * returns meeting_id twice, so positions cannot be looked up by name; the resolver
      // returns, for each table's column list, the index of each column in the result, [0] for
      // scheduled_meetings and [1] for calls_participants, in the order listed here.
      final int[][] _columnIndexOf = AmbiguousColumnResolver.resolve(_stmt.getColumnNames(), new String[][]{{"meeting_id","scheduled_time","duration","title","chat_id","chat_title","host_id","host_name","recurring_index"},{"meeting_id","_id","name","start_time","end_time","user_id"}});
      // LinkedHashMap keeps meetings in the order first seen, which is ascending scheduled_time
      // from the query.
      final LinkedHashMap<ScheduledMeetingsEntity, List<MeetingParticipantsEntity>> _result = new LinkedHashMap<ScheduledMeetingsEntity, List<MeetingParticipantsEntity>>();
      while (_stmt.step()) {
        final ScheduledMeetingsEntity _key;
        final String _tmpMeetingId;
        if (_stmt.isNull(_columnIndexOf[0][0])) {
          _tmpMeetingId = null;
        } else {
          _tmpMeetingId = _stmt.getText(_columnIndexOf[0][0]);
        }
        final long _tmpScheduledTime;
        _tmpScheduledTime = _stmt.getLong(_columnIndexOf[0][1]);
        final long _tmpDuration;
        _tmpDuration = _stmt.getLong(_columnIndexOf[0][2]);
        final String _tmpTitle;
        if (_stmt.isNull(_columnIndexOf[0][3])) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOf[0][3]);
        }
        final String _tmpChatId;
        if (_stmt.isNull(_columnIndexOf[0][4])) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _stmt.getText(_columnIndexOf[0][4]);
        }
        final String _tmpChatTitle;
        if (_stmt.isNull(_columnIndexOf[0][5])) {
          _tmpChatTitle = null;
        } else {
          _tmpChatTitle = _stmt.getText(_columnIndexOf[0][5]);
        }
        final String _tmpHostId;
        if (_stmt.isNull(_columnIndexOf[0][6])) {
          _tmpHostId = null;
        } else {
          _tmpHostId = _stmt.getText(_columnIndexOf[0][6]);
        }
        final String _tmpHostName;
        if (_stmt.isNull(_columnIndexOf[0][7])) {
          _tmpHostName = null;
        } else {
          _tmpHostName = _stmt.getText(_columnIndexOf[0][7]);
        }
        final int _tmpRecurringIndex;
        // recurring_index is read as a long and narrowed to int.
        _tmpRecurringIndex = (int) (_stmt.getLong(_columnIndexOf[0][8]));
        _key = new ScheduledMeetingsEntity(_tmpMeetingId,_tmpScheduledTime,_tmpDuration,_tmpTitle,_tmpChatId,_tmpChatTitle,_tmpHostId,_tmpHostName,_tmpRecurringIndex);
        List<MeetingParticipantsEntity> _listResult;
        // Rows for the same meeting build equal keys, judged by the entity's equals and hashCode,
        // so their participants collect in one list; a meeting first seen creates an empty list
        // that stays empty if it has no participants.
        if (_result.containsKey(_key)) {
          _listResult = _result.get(_key);
        } else {
          _listResult = new ArrayList<MeetingParticipantsEntity>();
          _result.put(_key, _listResult);
        }
        // A meeting without participants yields a row whose joined columns are all null.
        if (!(_stmt.isNull(_columnIndexOf[1][0]) && _stmt.isNull(_columnIndexOf[1][1]) && _stmt.isNull(_columnIndexOf[1][2]) && _stmt.isNull(_columnIndexOf[1][3]) && _stmt.isNull(_columnIndexOf[1][4]) && _stmt.isNull(_columnIndexOf[1][5]))) {
          final MeetingParticipantsEntity _item_1;
          final String _tmpMeetingId_1;
          if (_stmt.isNull(_columnIndexOf[1][0])) {
            _tmpMeetingId_1 = null;
          } else {
            _tmpMeetingId_1 = _stmt.getText(_columnIndexOf[1][0]);
          }
          final int _tmpId;
          // The participant _id is narrowed from long to int; start and end times stay long.
          _tmpId = (int) (_stmt.getLong(_columnIndexOf[1][1]));
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOf[1][2])) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOf[1][2]);
          }
          final long _tmpStartTime;
          _tmpStartTime = _stmt.getLong(_columnIndexOf[1][3]);
          final long _tmpEndTime;
          _tmpEndTime = _stmt.getLong(_columnIndexOf[1][4]);
          final String _tmpUserId;
          if (_stmt.isNull(_columnIndexOf[1][5])) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_columnIndexOf[1][5]);
          }
          // Constructor order differs from column order: id, name, times, then meeting id and user
          // id.
          _item_1 = new MeetingParticipantsEntity(_tmpId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpMeetingId_1,_tmpUserId);
          _listResult.add(_item_1);
        }
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  public static Unit clearAllScheduledMeetingsTransaction(final SQLiteConnection _connection) {
    return clearAllScheduledMeetingsBody(_connection);
  }

  private static Unit clearAllScheduledMeetingsBody(final SQLiteConnection _connection) {
    // Deletes every scheduled meeting in one step; participants joined by meeting_id remain in
    // their own table.
    final String _sql = "DELETE FROM scheduled_meetings";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      _stmt.step();
      return Unit.INSTANCE;
    } finally {
      _stmt.close();
    }
  }

  public static Object deleteListOfScheduledMeetingsTransaction(final String query,
      final List arg, final SQLiteConnection _connection) {
    return deleteListOfScheduledMeetingsBody(query, arg, _connection);
  }

  private static Object deleteListOfScheduledMeetingsBody(final String query, final List arg,
      final SQLiteConnection _connection) {
    final String _sql = query;
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      // Binds the i-th id to parameter i from 1, matching the count of placeholders
      // deleteListOfScheduledMeetings put in the text; a null id binds NULL, which an IN test
      // never matches.
      for (String _item : (List<String>) arg) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _item);
        }
        _argIndex++;
      }
      _stmt.step();
      // Returns null; the blocking caller ignores the result.
      return null;
    } finally {
      _stmt.close();
    }
  }

  public static Object deleteScheduledMeetingByKeyTransaction(final String meetingId,
      final int recurringIndex, final SQLiteConnection _connection) {
    return deleteScheduledMeetingByKeyBody(meetingId, recurringIndex, _connection);
  }

  private static Object deleteScheduledMeetingByKeyBody(final String meetingId,
      final int recurringIndex, final SQLiteConnection _connection) {
    // Both columns must match, so deleting one occurrence of a recurring meeting leaves its other
    // indexes.
    final String _sql = "\n        DELETE FROM scheduled_meetings\n        WHERE meeting_id = ? AND recurring_index = ?\n    ";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      // A null meetingId binds NULL, and meeting_id = NULL is never true in SQL, so no row is
      // deleted.
      if (meetingId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, meetingId);
      }
      _argIndex = 2;
      // Parameter 2 takes the recurring index widened to long.
      _stmt.bindLong(_argIndex, recurringIndex);
      _stmt.step();
      return null;
    } finally {
      _stmt.close();
    }
  }
}
