package com.belrobex.tv.data.datasource.local.dao;

import I3.C_2;

import Oa.j_2;

import aa.g_2;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import o3.c_2;

import w9.z_2;

/**
 * Room DAO over the calls_participants table. Every query here filters by meeting_id and binds it
 * as the first argument.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MeetingParticipantsDao_Impl implements MeetingParticipantsDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<MeetingParticipantsEntity> __insertAdapterOfMeetingParticipantsEntity;

  public MeetingParticipantsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfMeetingParticipantsEntity = new EntityInsertAdapter<MeetingParticipantsEntity>() {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a pkId of 0 into NULL, so SQLite assigns a fresh _id. Any other pkId
        // replaces the existing row with that _id.
        return "INSERT OR REPLACE INTO `calls_participants` (`_id`,`name`,`start_time`,`end_time`,`meeting_id`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(final c_2 statement,
          final MeetingParticipantsEntity entity) {
        // Placeholder indices are 1-based and follow the column list above: _id, name, start_time,
        // end_time, meeting_id, user_id.
        statement.g(1, entity.getPkId());
        // Null strings are bound as SQL NULL, so every placeholder is always filled.
        if (entity.getName() == null) {
          statement.j(2);
        } else {
          statement.E(2, entity.getName());
        }
        statement.g(3, entity.getStartTime());
        statement.g(4, entity.getEndTime());
        if (entity.getMeetingId() == null) {
          statement.j(5);
        } else {
          statement.E(5, entity.getMeetingId());
        }
        if (entity.getUserId() == null) {
          statement.j(6);
        } else {
          statement.E(6, entity.getUserId());
        }
      }
    };
  }

  @Override
  public Object insertParticipants(final List<MeetingParticipantsEntity> participants,
      final A9.d_2<? super z_2> continuation) {
    return C_2.J(continuation, (__connection) -> {
      // The whole list is written in one adapter call. If a non-zero pkId repeats within the list,
      // only the last such entity remains.
      __insertAdapterOfMeetingParticipantsEntity.insert(__connection, participants);
      return z_2.a;
    }, __db, false, true);
  }

  @Override
  public void clearParticipantsData(final String meetingId) {
C_2.I(__db, false, true, (__connection) -> {
      // A null meetingId binds NULL, and "meeting_id = NULL" matches no row in SQL, so nothing is
      // deleted.
      final String _sql = "DELETE FROM calls_participants WHERE  meeting_id = ?";
      c_2 _stmt = __connection.B0(_sql);
      try {
        int _argIndex = 1;
        if (meetingId == null) {
          _stmt.j(_argIndex);
        } else {
          _stmt.E(_argIndex, meetingId);
        }
        _stmt.t0();
      } finally {
        // Closed in finally so the statement is released even when binding or stepping throws.
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public g_2 getInvitedParticipants(final String meetingId) {
    // No time filter here, unlike getParticipants. This returns the two rows with the earliest
    // start_time for the meeting, whatever their end_time.
    final String _sql = "SELECT * FROM calls_participants WHERE meeting_id =? ORDER BY start_time ASC LIMIT 2";
    return H.g_2.U(__db, new String[]{"calls_participants"}, (__connection) -> {
      List<MeetingParticipantsEntity> _result;
      final c_2 _stmt = __connection.B0(_sql);
      try {
        int _argIndex = 1;
        if (meetingId == null) {
          _stmt.j(_argIndex);
        } else {
          _stmt.E(_argIndex, meetingId);
        }
        // SELECT * fixes no column order, so indices are looked up by name. The constructor below
        // takes them in entity order.
        final int _columnIndexOfPkId = j_2.F(_stmt, "_id");
        final int _columnIndexOfName = j_2.F(_stmt, "name");
        final int _columnIndexOfStartTime = j_2.F(_stmt, "start_time");
        final int _columnIndexOfEndTime = j_2.F(_stmt, "end_time");
        final int _columnIndexOfMeetingId = j_2.F(_stmt, "meeting_id");
        final int _columnIndexOfUserId = j_2.F(_stmt, "user_id");
        _result = new ArrayList<MeetingParticipantsEntity>();
        while (_stmt.t0()) {
          final MeetingParticipantsEntity _item;
          final int _tmpPkId;
          // _id is stored as an integer column but read as long, then narrowed to the entity's int
          // field.
          _tmpPkId = (int) (_stmt.getLong(_columnIndexOfPkId));
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.Z(_columnIndexOfName);
          }
          final long _tmpStartTime;
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
          final long _tmpEndTime;
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime);
          final String _tmpMeetingId;
          if (_stmt.isNull(_columnIndexOfMeetingId)) {
            _tmpMeetingId = null;
          } else {
            _tmpMeetingId = _stmt.Z(_columnIndexOfMeetingId);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.Z(_columnIndexOfUserId);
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
  public g_2 getInvitedParticipantsCount(final String meetingId) {
    // COUNT always yields exactly one non-null row, so a meeting with no rows gives 0 rather than
    // null.
    final String _sql = "SELECT COUNT(_id) FROM calls_participants WHERE  meeting_id = ?";
    return H.g_2.U(__db, new String[]{"calls_participants"}, (__connection) -> {
      final Integer _result;
      final c_2 _stmt = __connection.B0(_sql);
      try {
        int _argIndex = 1;
        if (meetingId == null) {
          _stmt.j(_argIndex);
        } else {
          _stmt.E(_argIndex, meetingId);
        }
        if (_stmt.t0()) {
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
  public g_2 getParticipants(final String meetingId) {
    // Keeps only rows with end_time exactly -1 and start_time other than -1. At most five are
    // returned, earliest start_time first.
    final String _sql = "SELECT * FROM calls_participants WHERE meeting_id =? AND end_time = -1 AND start_time != -1 ORDER BY start_time ASC LIMIT 5";
    return H.g_2.U(__db, new String[]{"calls_participants"}, (__connection) -> {
      List<MeetingParticipantsEntity> _result;
      final c_2 _stmt = __connection.B0(_sql);
      try {
        int _argIndex = 1;
        if (meetingId == null) {
          _stmt.j(_argIndex);
        } else {
          _stmt.E(_argIndex, meetingId);
        }
        final int _columnIndexOfPkId = j_2.F(_stmt, "_id");
        final int _columnIndexOfName = j_2.F(_stmt, "name");
        final int _columnIndexOfStartTime = j_2.F(_stmt, "start_time");
        final int _columnIndexOfEndTime = j_2.F(_stmt, "end_time");
        final int _columnIndexOfMeetingId = j_2.F(_stmt, "meeting_id");
        final int _columnIndexOfUserId = j_2.F(_stmt, "user_id");
        _result = new ArrayList<MeetingParticipantsEntity>();
        while (_stmt.t0()) {
          final MeetingParticipantsEntity _item;
          final int _tmpPkId;
          _tmpPkId = (int) (_stmt.getLong(_columnIndexOfPkId));
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.Z(_columnIndexOfName);
          }
          final long _tmpStartTime;
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
          final long _tmpEndTime;
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime);
          final String _tmpMeetingId;
          if (_stmt.isNull(_columnIndexOfMeetingId)) {
            _tmpMeetingId = null;
          } else {
            _tmpMeetingId = _stmt.Z(_columnIndexOfMeetingId);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.Z(_columnIndexOfUserId);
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
  public g_2 getParticipantsCount(final String meetingId) {
    // Uses the same filter as getParticipants but has no LIMIT, so this count can exceed the five
    // rows that query returns. The ORDER BY does not change a count.
    final String _sql = "SELECT COUNT(_id) FROM calls_participants WHERE  meeting_id = ? AND end_time = -1 AND start_time != -1 ORDER BY start_time ASC";
    return H.g_2.U(__db, new String[]{"calls_participants"}, (__connection) -> {
      final Integer _result;
      final c_2 _stmt = __connection.B0(_sql);
      try {
        int _argIndex = 1;
        if (meetingId == null) {
          _stmt.j(_argIndex);
        } else {
          _stmt.E(_argIndex, meetingId);
        }
        if (_stmt.t0()) {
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
C_2.I(__db, false, true, (__connection) -> {
      // Deletes only rows matching both ids. A null for either one binds NULL, which matches
      // nothing.
      final String _sql = "DELETE FROM calls_participants WHERE meeting_id = ? AND user_id = ?";
      c_2 _stmt = __connection.B0(_sql);
      try {
        int _argIndex = 1;
        if (meetingId == null) {
          _stmt.j(_argIndex);
        } else {
          _stmt.E(_argIndex, meetingId);
        }
        _argIndex = 2;
        if (userId == null) {
          _stmt.j(_argIndex);
        } else {
          _stmt.E(_argIndex, userId);
        }
        _stmt.t0();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Entity fields are only ints, longs and strings, so no type converters are registered.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
