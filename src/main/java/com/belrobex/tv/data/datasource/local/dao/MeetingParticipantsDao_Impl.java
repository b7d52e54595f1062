/*
 * Stores and reads meeting participant rows in the calls_participants table through the
 * RoomDatabase passed to the constructor. Writes go through DBUtil in a read-write transaction: a
 * batch insert that suspends, and deletes that block the caller. The four read methods each return
 * a Flow built by FlowUtil over calls_participants, so each one runs its query again after that
 * table changes. The two list queries map result rows column by column into
 * MeetingParticipantsEntity, and the two count queries read one integer.
 */
package com.belrobex.tv.data.datasource.local.dao;

import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import kotlinx.coroutines.flow.Flow;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MeetingParticipantsDao_Impl implements MeetingParticipantsDao {
  // Every insert, delete and query in this class goes through this database, including the inserts
  // made by the adapter below.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every batch passed to insertParticipants.
  private final EntityInsertAdapter<MeetingParticipantsEntity> __insertAdapterOfMeetingParticipantsEntity;

  public MeetingParticipantsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfMeetingParticipantsEntity = new EntityInsertAdapter<MeetingParticipantsEntity>() {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a pkId of 0 as NULL in _id; OR REPLACE makes a row whose _id already
        // exists overwrite the old row instead of failing.
        return "INSERT OR REPLACE INTO `calls_participants` (`_id`,`name`,`start_time`,`end_time`,`meeting_id`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(final SQLiteStatement statement,
          final MeetingParticipantsEntity entity) {
        // Placeholders are 1-based and follow the column list order, so index 1 is _id and index 6
        // is user_id.
        statement.bindLong(1, entity.getPkId());
        // The nullable text fields each bind NULL explicitly when the entity value is null.
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        // Times are stored as plain longs; getParticipants and getParticipantsCount only match
        // rows with end_time -1 and start_time other than -1.
        statement.bindLong(3, entity.getStartTime());
        statement.bindLong(4, entity.getEndTime());
        if (entity.getMeetingId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getMeetingId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getUserId());
        }
      }
    };
  }

  @Override
  public Object insertParticipants(final List<MeetingParticipantsEntity> participants,
      final Continuation<? super Unit> continuation) {
    // Runs as a suspending write inside a transaction, so a failure partway through the list
    // leaves none of its rows written.
    return DBUtil.performSuspending(__db, false, true, (__connection) -> insertParticipantsInTransaction(this, participants, __connection), continuation);
  }

  // Entry point also called by the shared callback class.
  public static Unit insertParticipantsInTransaction(final MeetingParticipantsDao_Impl impl,
      final List participants, final SQLiteConnection __connection) {
    // The adapter inserts each element of the list in turn, and an empty list writes nothing.
    impl.__insertAdapterOfMeetingParticipantsEntity.insert(__connection, participants);
    return Unit.INSTANCE;
  }

  @Override
  public void clearParticipantsData(final String meetingId) {
// Blocks the calling thread until the delete has run in a write transaction.
DBUtil.performBlocking(__db, false, true, (__connection) -> {
      final String _sql = "DELETE FROM calls_participants WHERE  meeting_id = ?";
      SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null meetingId binds NULL, and meeting_id = NULL is never true in SQL, so that call
        // deletes no rows.
        if (meetingId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, meetingId);
        }
        // One step runs the DELETE, because the statement returns no rows.
        _stmt.step();
      } finally {
        // Closing in finally releases the statement even when binding or stepping throws.
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public Flow<List<MeetingParticipantsEntity>> getInvitedParticipants(final String meetingId) {
    // Returns the two rows with the earliest start_time for the meeting, whatever their end_time.
    final String _sql = "SELECT * FROM calls_participants WHERE meeting_id =? ORDER BY start_time ASC LIMIT 2";
    // The table array makes the Flow run this query again each time calls_participants is
    // modified.
    return FlowUtil.createFlow(__db, false, new String[]{"calls_participants"}, (__connection) -> {
      List<MeetingParticipantsEntity> _result;
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (meetingId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, meetingId);
        }
        // Column positions are looked up by name once before the loop, and the lookup throws if a
        // column is absent.
        final int _columnIndexOfPkId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "start_time");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "end_time");
        final int _columnIndexOfMeetingId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meeting_id");
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        _result = new ArrayList<MeetingParticipantsEntity>();
        // step() returns false after the last row, so a meeting with no rows yields an empty list,
        // not null.
        while (_stmt.step()) {
          final MeetingParticipantsEntity _item;
          final int _tmpPkId;
          // _id is read as a long and narrowed to int, which keeps only its low 32 bits.
          _tmpPkId = (int) (_stmt.getLong(_columnIndexOfPkId));
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final long _tmpStartTime;
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
          final long _tmpEndTime;
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime);
          final String _tmpMeetingId;
          if (_stmt.isNull(_columnIndexOfMeetingId)) {
            _tmpMeetingId = null;
          } else {
            _tmpMeetingId = _stmt.getText(_columnIndexOfMeetingId);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_columnIndexOfUserId);
          }
          // Constructor arguments follow the column order used by the insert adapter.
          _item = new MeetingParticipantsEntity(_tmpPkId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpMeetingId,_tmpUserId);
          _result.add(_item);
        }
      } finally {
        _stmt.close();
      }
      return _result;
    });
  }

  @Override
  public Flow<Integer> getInvitedParticipantsCount(final String meetingId) {
    // This count has no LIMIT, so a meeting with 4 rows emits 4 while getInvitedParticipants emits
    // only 2 of them.
    final String _sql = "SELECT COUNT(_id) FROM calls_participants WHERE  meeting_id = ?";
    return FlowUtil.createFlow(__db, false, new String[]{"calls_participants"}, (__connection) -> {
      final Integer _result;
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (meetingId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, meetingId);
        }
        // COUNT always returns one row, so a meeting with no rows gives 0 here rather than null.
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
      } finally {
        _stmt.close();
      }
      return _result;
    });
  }

  @Override
  public Flow<List<MeetingParticipantsEntity>> getParticipants(final String meetingId) {
    // Only rows with end_time -1 and start_time other than -1 are returned, at most five, earliest
    // start first.
    final String _sql = "SELECT * FROM calls_participants WHERE meeting_id =? AND end_time = -1 AND start_time != -1 ORDER BY start_time ASC LIMIT 5";
    return FlowUtil.createFlow(__db, false, new String[]{"calls_participants"}, (__connection) -> {
      List<MeetingParticipantsEntity> _result;
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (meetingId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, meetingId);
        }
        final int _columnIndexOfPkId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "start_time");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "end_time");
        final int _columnIndexOfMeetingId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "meeting_id");
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        _result = new ArrayList<MeetingParticipantsEntity>();
        while (_stmt.step()) {
          final MeetingParticipantsEntity _item;
          final int _tmpPkId;
          _tmpPkId = (int) (_stmt.getLong(_columnIndexOfPkId));
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final long _tmpStartTime;
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
          final long _tmpEndTime;
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime);
          final String _tmpMeetingId;
          if (_stmt.isNull(_columnIndexOfMeetingId)) {
            _tmpMeetingId = null;
          } else {
            _tmpMeetingId = _stmt.getText(_columnIndexOfMeetingId);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_columnIndexOfUserId);
          }
          _item = new MeetingParticipantsEntity(_tmpPkId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpMeetingId,_tmpUserId);
          _result.add(_item);
        }
      } finally {
        _stmt.close();
      }
      return _result;
    });
  }

  @Override
  public Flow<Integer> getParticipantsCount(final String meetingId) {
    // Uses the same filters as getParticipants without its LIMIT, so 7 matching rows give 7 while
    // that list holds only 5.
    final String _sql = "SELECT COUNT(_id) FROM calls_participants WHERE  meeting_id = ? AND end_time = -1 AND start_time != -1 ORDER BY start_time ASC";
    return FlowUtil.createFlow(__db, false, new String[]{"calls_participants"}, (__connection) -> {
      final Integer _result;
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (meetingId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, meetingId);
        }
        // COUNT yields a single row, so the count is read from column 0 of the first step.
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
      } finally {
        _stmt.close();
      }
      return _result;
    });
  }

  @Override
  public void removeParticipantsData(final String meetingId, final String userId) {
DBUtil.performBlocking(__db, false, true, (__connection) -> {
      // Removes the rows for one user in one meeting; if either argument is null, no row matches.
      final String _sql = "DELETE FROM calls_participants WHERE meeting_id = ? AND user_id = ?";
      SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (meetingId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, meetingId);
        }
        // The second placeholder takes userId, after meetingId has been bound to the first.
        _argIndex = 2;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Returns an empty list because no column in this class uses a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
