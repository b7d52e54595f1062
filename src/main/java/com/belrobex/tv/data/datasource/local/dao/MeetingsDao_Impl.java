/*
 * Stores meeting rows in the ongoing_calls table and reads them back joined with their
 * participants from calls_participants. Writes go through DBUtil as blocking or suspending
 * transactions, while the two reads return Room flows that rerun the join whenever either table
 * changes. Each callback reaches a public static *Transaction wrapper, which forwards to a private
 * method that prepares SQL on the given connection, binds arguments, steps, and closes the
 * statement in finally. A start_time of -1 separates scheduled meetings from ongoing ones in both
 * the read and the clear queries. The instance holds only the database and an insert adapter built
 * once in the constructor.
 */
package com.belrobex.tv.data.datasource.local.dao;

import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import kotlinx.coroutines.flow.Flow;

import androidx.room.AmbiguousColumnResolver;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity;
import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Each public DAO method hands a callback to DBUtil or FlowUtil. The SQL itself runs in the
 * private static methods, which receive the connection.
 */
public final class MeetingsDao_Impl implements MeetingsDao {
  /**
   * Database whose connections every DBUtil and FlowUtil call borrows; set once in the constructor
   * and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Built once per DAO and reused by every insertOngoingCalls call; it pairs the INSERT text with
   * the bind logic that fills its twelve placeholders.
   */
  private final EntityInsertAdapter<MeetingsEntity> __insertAdapterOfMeetingsEntity;

  public MeetingsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfMeetingsEntity = new EntityInsertAdapter<MeetingsEntity>() {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that clashes with an existing key replace the stored row
        // instead of failing, so re-inserting a refreshed list of calls overwrites old copies. The
        // column order here fixes the bind positions 1 to 12 used in bind.
        return "INSERT OR REPLACE INTO `ongoing_calls` (`meeting_id`,`start_time`,`type`,`title`,`chat_id`,`chat_title`,`is_Recording`,`scheduled_start_time`,`duration`,`host_id`,`host_name`,`recurring_index`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Nullable text fields bind NULL when absent; start time, scheduled start, duration and
      // recurring index are bound with bindLong without a null check.
      @Override
      public void bind(final SQLiteStatement statement,
          final MeetingsEntity entity) {
        if (entity.getMeetingId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getMeetingId());
        }
        statement.bindLong(2, entity.getStartTime());
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getType());
        }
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
        // The nullable Boolean is stored as 1 for true, 0 for false, or NULL when unknown; the
        // readers below turn any nonzero value back into true.
        final Integer _tmp = entity.isRecording() == null ? null : (entity.isRecording() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
        statement.bindLong(8, entity.getScheduledStartTime());
        statement.bindLong(9, entity.getDuration());
        if (entity.getHostId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getHostId());
        }
        if (entity.getHostName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getHostName());
        }
        statement.bindLong(12, entity.getRecurringIndex());
      }
    };
  }

  @Override
  public void insertOngoingCalls(final List<MeetingsEntity> calls) {
    // The flags ask for a writable connection inside a transaction; the wrapper receives this
    // instance because the insert adapter is an instance field.
    DBUtil.performBlocking(__db, false, true, (_connection) -> insertOngoingCallsTransaction(this, calls, _connection));
  }

  @Override
  public Object clearAllCalls(final Continuation<? super Unit> $completion) {
    // Suspends the calling coroutine instead of blocking it; the returned Object follows the
    // Kotlin suspend convention, so it may be a suspension marker rather than Unit.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> clearAllCallsTransaction(_connection), $completion);
  }

  @Override
  public Object clearScheduledCalls(final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> clearScheduledCallsTransaction(_connection), $completion);
  }

  @Override
  public Object clearOngoingCalls(final Continuation<? super Unit> $completion) {
    // Same pattern as clearAllCalls; only the WHERE clause of the private method it reaches
    // differs.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> clearOngoingCallsTransaction(_connection), $completion);
  }

  @Override
  public void deleteCall(final String meetingId) {
    // Removes every row with this meeting_id across all recurring indices; deleteCallByKey narrows
    // the delete to one occurrence.
    DBUtil.performBlocking(__db, false, true, (_connection) -> deleteCallTransaction(meetingId, _connection));
  }

  @Override
  public void deleteCallByKey(final String meetingId, final int recurringIndex) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> deleteCallByKeyTransaction(meetingId, recurringIndex, _connection));
  }

  @Override
  public void deleteListOfCalls(final List<String> meetingIds) {
    // The SQL is built before the transaction because the placeholder count depends on the list
    // size: three ids give DELETE FROM ongoing_calls WHERE meeting_id IN (?,?,?).
    final StringBuilder _stringBuilder = new StringBuilder("DELETE FROM ongoing_calls WHERE meeting_id IN (");
    // One "?" per meeting id
    StringUtil.appendPlaceholders(_stringBuilder, meetingIds.size());
    final String _sql = _stringBuilder.append(")").toString();
    // deleteListOfCalls binds the ids at positions 1 to n in list order, so the SQL must carry
    // exactly meetingIds.size() placeholders.
    DBUtil.performBlocking(__db, false, true, new DeleteListFunction(1, _sql, meetingIds));
  }

  @Override
  public void updateRecordingStatus(final String meetingId, final boolean isRecording) {
    DBUtil.performBlocking(__db, false, true, new QueryFunction(meetingId, 1, isRecording));
  }

  @Override
  public Flow<Map<MeetingsEntity, List<MeetingParticipantsEntity>>> getOngoingCalls() {
    // Room reruns the query and emits a new map whenever ongoing_calls or calls_participants is
    // invalidated, so a change to participants alone also produces an emission.
    return FlowUtil.<Map<MeetingsEntity, List<MeetingParticipantsEntity>>>createFlow(__db, false, new String[] {"ongoing_calls","calls_participants"}, (_connection) -> readOngoingCallsTransaction(_connection));
  }

  /**
   * Returns meetings that have started (start_time not -1), newest first, each mapped to its
   * participants; the LinkedHashMap keeps the SQL order when iterated.
   */
  private static Map<MeetingsEntity, List<MeetingParticipantsEntity>> getOngoingCalls(
      final SQLiteConnection _connection) {
    try {
      final String _sql = "SELECT * FROM ongoing_calls LEFT JOIN calls_participants ON ongoing_calls.meeting_id = calls_participants.meeting_id WHERE ongoing_calls.start_time != -1 ORDER BY ongoing_calls.start_time DESC";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Both tables have meeting_id and start_time, so SELECT * yields duplicate column names;
        // the resolver returns, per entity, the result index of each listed name, row 0 for the
        // meeting and row 1 for the participant, in the order of the name arrays.
        final int[][] _columnIndicesPair = AmbiguousColumnResolver.resolve(_stmt.getColumnNames(), new String[][]{{"meeting_id","start_time","type","title","chat_id","chat_title","is_Recording","scheduled_start_time","duration","host_id","host_name","recurring_index"
    }, {"meeting_id","start_time","_id","name","end_time","user_id"
    }});
        // Named handles for the resolved meeting columns; the participant columns are read
        // straight from row 1 of the pair.
        final int _cursorIndexOfMeetingId = _columnIndicesPair[0][0];
        final int _cursorIndexOfStartTime = _columnIndicesPair[0][1];
        final int _cursorIndexOfType = _columnIndicesPair[0][2];
        final int _cursorIndexOfTitle = _columnIndicesPair[0][3];
        final int _cursorIndexOfChatId = _columnIndicesPair[0][4];
        final int _cursorIndexOfChatTitle = _columnIndicesPair[0][5];
        final int _cursorIndexOfIsRecording = _columnIndicesPair[0][6];
        final int _cursorIndexOfScheduledStartTime = _columnIndicesPair[0][7];
        final int _cursorIndexOfDuration = _columnIndicesPair[0][8];
        final int _cursorIndexOfHostId = _columnIndicesPair[0][9];
        final int _cursorIndexOfHostName = _columnIndicesPair[0][10];
        final int _cursorIndexOfRecurringIndex = _columnIndicesPair[0][11];
        final Map<MeetingsEntity, List<MeetingParticipantsEntity>> _collectionParticipants = new LinkedHashMap<MeetingsEntity, List<MeetingParticipantsEntity>>();
        // A meeting with k participants comes back as k joined rows, so its meeting columns repeat
        // and must fold into a single map entry.
        while (_stmt.step()) {
          final MeetingsEntity _key;
          final String _tmpMeetingId;
          if (_stmt.isNull(_cursorIndexOfMeetingId)) {
            _tmpMeetingId = null;
          } else {
            _tmpMeetingId = _stmt.getText(_cursorIndexOfMeetingId);
          }
          final long _tmpStartTime;
          _tmpStartTime = _stmt.getLong(_cursorIndexOfStartTime);
          final String _tmpType;
          if (_stmt.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_cursorIndexOfType);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
          }
          final String _tmpChatId;
          if (_stmt.isNull(_cursorIndexOfChatId)) {
            _tmpChatId = null;
          } else {
            _tmpChatId = _stmt.getText(_cursorIndexOfChatId);
          }
          final String _tmpChatTitle;
          if (_stmt.isNull(_cursorIndexOfChatTitle)) {
            _tmpChatTitle = null;
          } else {
            _tmpChatTitle = _stmt.getText(_cursorIndexOfChatTitle);
          }
          final Boolean _tmpIsRecording;
          final Integer _tmp;
          if (_stmt.isNull(_cursorIndexOfIsRecording)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_cursorIndexOfIsRecording));
          }
          // 0 reads as false and any other value as true, while NULL stays null, mirroring what
          // the insert adapter writes.
          _tmpIsRecording = _tmp == null ? null : _tmp != 0;
          final long _tmpScheduledStartTime;
          // Columns read without an isNull check come back as 0 if they hold NULL, under SQLite's
          // conversion rules.
          _tmpScheduledStartTime = _stmt.getLong(_cursorIndexOfScheduledStartTime);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration);
          final String _tmpHostId;
          if (_stmt.isNull(_cursorIndexOfHostId)) {
            _tmpHostId = null;
          } else {
            _tmpHostId = _stmt.getText(_cursorIndexOfHostId);
          }
          final String _tmpHostName;
          if (_stmt.isNull(_cursorIndexOfHostName)) {
            _tmpHostName = null;
          } else {
            _tmpHostName = _stmt.getText(_cursorIndexOfHostName);
          }
          final int _tmpRecurringIndex;
          _tmpRecurringIndex = (int) (_stmt.getLong(_cursorIndexOfRecurringIndex));
          _key = new MeetingsEntity(_tmpMeetingId,_tmpStartTime,_tmpType,_tmpTitle,_tmpChatId,_tmpChatTitle,_tmpIsRecording,_tmpScheduledStartTime,_tmpDuration,_tmpHostId,_tmpHostName,_tmpRecurringIndex);
          final List<MeetingParticipantsEntity> _tmpRelation;
          // Grouping relies on MeetingsEntity equality: a row whose rebuilt meeting equals an
          // earlier key appends to that key's list, otherwise a new entry starts with an empty
          // list.
          if (_collectionParticipants.containsKey(_key)) {
            _tmpRelation = _collectionParticipants.get(_key);
          } else {
            _tmpRelation = new ArrayList<MeetingParticipantsEntity>();
            _collectionParticipants.put(_key, _tmpRelation);
          }
          // A LEFT JOIN row for a meeting with no participants has all six participant columns
          // NULL; that case adds nothing, so the meeting maps to an empty list rather than to one
          // blank participant.
          if (!(_stmt.isNull(_columnIndicesPair[1][0]) && _stmt.isNull(_columnIndicesPair[1][1]) && _stmt.isNull(_columnIndicesPair[1][2]) && _stmt.isNull(_columnIndicesPair[1][3]) && _stmt.isNull(_columnIndicesPair[1][4]) && _stmt.isNull(_columnIndicesPair[1][5]))) {
            final MeetingParticipantsEntity _item_1;
            final String _tmpMeetingId_1;
            if (_stmt.isNull(_columnIndicesPair[1][0])) {
              _tmpMeetingId_1 = null;
            } else {
              _tmpMeetingId_1 = _stmt.getText(_columnIndicesPair[1][0]);
            }
            final long _tmpStartTime_1;
            _tmpStartTime_1 = _stmt.getLong(_columnIndicesPair[1][1]);
            final int _tmpId;
            // The participant _id is read as a long and narrowed to int for the constructor.
            _tmpId = (int) (_stmt.getLong(_columnIndicesPair[1][2]));
            final String _tmpName;
            if (_stmt.isNull(_columnIndicesPair[1][3])) {
              _tmpName = null;
            } else {
              _tmpName = _stmt.getText(_columnIndicesPair[1][3]);
            }
            final long _tmpEndTime;
            _tmpEndTime = _stmt.getLong(_columnIndicesPair[1][4]);
            final String _tmpUserId;
            if (_stmt.isNull(_columnIndicesPair[1][5])) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _stmt.getText(_columnIndicesPair[1][5]);
            }
            // Constructor order differs from the column order: id and name first, then the two
            // times, the meeting id and the user id.
            _item_1 = new MeetingParticipantsEntity(_tmpId,_tmpName,_tmpStartTime_1,_tmpEndTime,_tmpMeetingId_1,_tmpUserId);
            _tmpRelation.add(_item_1);
          }
        }
        final Map<MeetingsEntity, List<MeetingParticipantsEntity>> _result;
        _result = _collectionParticipants;
        return _result;
      } finally {
        _stmt.close();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public Flow<Map<MeetingsEntity, List<MeetingParticipantsEntity>>> getScheduledCalls() {
    // Watches the same two tables as getOngoingCalls; only the filter and ordering of the private
    // query differ.
    return FlowUtil.<Map<MeetingsEntity, List<MeetingParticipantsEntity>>>createFlow(__db, false, new String[] {"ongoing_calls","calls_participants"}, (_connection) -> readScheduledCallsTransaction(_connection));
  }

  /**
   * Returns meetings still waiting to start (start_time = -1), grouped with their participants
   * exactly as getOngoingCalls does.
   */
  private static Map<MeetingsEntity, List<MeetingParticipantsEntity>> getScheduledCalls(
      final SQLiteConnection _connection) {
    try {
      // Ordered by scheduled_start_time, earliest first, because every row here shares the same
      // start_time of -1.
      final String _sql = "SELECT * FROM ongoing_calls LEFT JOIN calls_participants ON ongoing_calls.meeting_id = calls_participants.meeting_id WHERE ongoing_calls.start_time = -1 ORDER BY ongoing_calls.scheduled_start_time ASC";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int[][] _columnIndicesPair = AmbiguousColumnResolver.resolve(_stmt.getColumnNames(), new String[][]{{"meeting_id","start_time","type","title","chat_id","chat_title","is_Recording","scheduled_start_time","duration","host_id","host_name","recurring_index"
    }, {"meeting_id","start_time","_id","name","end_time","user_id"
    }});
        final int _cursorIndexOfMeetingId = _columnIndicesPair[0][0];
        final int _cursorIndexOfStartTime = _columnIndicesPair[0][1];
        final int _cursorIndexOfType = _columnIndicesPair[0][2];
        final int _cursorIndexOfTitle = _columnIndicesPair[0][3];
        final int _cursorIndexOfChatId = _columnIndicesPair[0][4];
        final int _cursorIndexOfChatTitle = _columnIndicesPair[0][5];
        final int _cursorIndexOfIsRecording = _columnIndicesPair[0][6];
        final int _cursorIndexOfScheduledStartTime = _columnIndicesPair[0][7];
        final int _cursorIndexOfDuration = _columnIndicesPair[0][8];
        final int _cursorIndexOfHostId = _columnIndicesPair[0][9];
        final int _cursorIndexOfHostName = _columnIndicesPair[0][10];
        final int _cursorIndexOfRecurringIndex = _columnIndicesPair[0][11];
        final Map<MeetingsEntity, List<MeetingParticipantsEntity>> _collectionParticipants = new LinkedHashMap<MeetingsEntity, List<MeetingParticipantsEntity>>();
        while (_stmt.step()) {
          final MeetingsEntity _key;
          final String _tmpMeetingId;
          if (_stmt.isNull(_cursorIndexOfMeetingId)) {
            _tmpMeetingId = null;
          } else {
            _tmpMeetingId = _stmt.getText(_cursorIndexOfMeetingId);
          }
          final long _tmpStartTime;
          _tmpStartTime = _stmt.getLong(_cursorIndexOfStartTime);
          final String _tmpType;
          if (_stmt.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_cursorIndexOfType);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
          }
          final String _tmpChatId;
          if (_stmt.isNull(_cursorIndexOfChatId)) {
            _tmpChatId = null;
          } else {
            _tmpChatId = _stmt.getText(_cursorIndexOfChatId);
          }
          final String _tmpChatTitle;
          if (_stmt.isNull(_cursorIndexOfChatTitle)) {
            _tmpChatTitle = null;
          } else {
            _tmpChatTitle = _stmt.getText(_cursorIndexOfChatTitle);
          }
          final Boolean _tmpIsRecording;
          final Integer _tmp;
          if (_stmt.isNull(_cursorIndexOfIsRecording)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_cursorIndexOfIsRecording));
          }
          _tmpIsRecording = _tmp == null ? null : _tmp != 0;
          final long _tmpScheduledStartTime;
          _tmpScheduledStartTime = _stmt.getLong(_cursorIndexOfScheduledStartTime);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration);
          final String _tmpHostId;
          if (_stmt.isNull(_cursorIndexOfHostId)) {
            _tmpHostId = null;
          } else {
            _tmpHostId = _stmt.getText(_cursorIndexOfHostId);
          }
          final String _tmpHostName;
          if (_stmt.isNull(_cursorIndexOfHostName)) {
            _tmpHostName = null;
          } else {
            _tmpHostName = _stmt.getText(_cursorIndexOfHostName);
          }
          final int _tmpRecurringIndex;
          _tmpRecurringIndex = (int) (_stmt.getLong(_cursorIndexOfRecurringIndex));
          _key = new MeetingsEntity(_tmpMeetingId,_tmpStartTime,_tmpType,_tmpTitle,_tmpChatId,_tmpChatTitle,_tmpIsRecording,_tmpScheduledStartTime,_tmpDuration,_tmpHostId,_tmpHostName,_tmpRecurringIndex);
          final List<MeetingParticipantsEntity> _tmpRelation;
          if (_collectionParticipants.containsKey(_key)) {
            _tmpRelation = _collectionParticipants.get(_key);
          } else {
            _tmpRelation = new ArrayList<MeetingParticipantsEntity>();
            _collectionParticipants.put(_key, _tmpRelation);
          }
          if (!(_stmt.isNull(_columnIndicesPair[1][0]) && _stmt.isNull(_columnIndicesPair[1][1]) && _stmt.isNull(_columnIndicesPair[1][2]) && _stmt.isNull(_columnIndicesPair[1][3]) && _stmt.isNull(_columnIndicesPair[1][4]) && _stmt.isNull(_columnIndicesPair[1][5]))) {
            final MeetingParticipantsEntity _item_1;
            final String _tmpMeetingId_1;
            if (_stmt.isNull(_columnIndicesPair[1][0])) {
              _tmpMeetingId_1 = null;
            } else {
              _tmpMeetingId_1 = _stmt.getText(_columnIndicesPair[1][0]);
            }
            final long _tmpStartTime_1;
            _tmpStartTime_1 = _stmt.getLong(_columnIndicesPair[1][1]);
            final int _tmpId;
            _tmpId = (int) (_stmt.getLong(_columnIndicesPair[1][2]));
            final String _tmpName;
            if (_stmt.isNull(_columnIndicesPair[1][3])) {
              _tmpName = null;
            } else {
              _tmpName = _stmt.getText(_columnIndicesPair[1][3]);
            }
            final long _tmpEndTime;
            _tmpEndTime = _stmt.getLong(_columnIndicesPair[1][4]);
            final String _tmpUserId;
            if (_stmt.isNull(_columnIndicesPair[1][5])) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _stmt.getText(_columnIndicesPair[1][5]);
            }
            _item_1 = new MeetingParticipantsEntity(_tmpId,_tmpName,_tmpStartTime_1,_tmpEndTime,_tmpMeetingId_1,_tmpUserId);
            _tmpRelation.add(_item_1);
          }
        }
        final Map<MeetingsEntity, List<MeetingParticipantsEntity>> _result;
        _result = _collectionParticipants;
        return _result;
      } finally {
        _stmt.close();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Deletes every meeting row whatever its start_time, covering what clearOngoingCalls and
   * clearScheduledCalls each remove.
   */
  private static Unit clearAllCalls(final SQLiteConnection _connection) {
    try {
      final String _sql = "DELETE FROM ongoing_calls";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // One step runs the DELETE to completion; it yields no result rows to iterate.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static Unit clearOngoingCalls(final SQLiteConnection _connection) {
    try {
      // Keeps scheduled rows (start_time -1) and removes every meeting that has started.
      final String _sql = "DELETE FROM ongoing_calls WHERE start_time != -1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static Unit clearScheduledCalls(final SQLiteConnection _connection) {
    try {
      // SQLite treats == as =, so this removes exactly the rows getScheduledCalls reads.
      final String _sql = "DELETE FROM ongoing_calls WHERE start_time == -1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Unlike its siblings, this method lets failures propagate directly instead of passing them
   * through rethrow.
   */
  private static Object deleteCall(final String meetingId, final SQLiteConnection _connection) {
    final String _sql = "DELETE FROM ongoing_calls  WHERE meeting_id = ?";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      if (meetingId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, meetingId);
      }
      _stmt.step();
    } finally {
      _stmt.close();
    }
    return null;
  }

  /**
   * Deletes only the occurrence whose recurring_index matches, leaving other rows with the same
   * meeting_id in place.
   */
  private static Object deleteCallByKey(final String meetingId, final int recurringIndex,
      final SQLiteConnection _connection) {
    try {
      // The surrounding newlines and indentation are whitespace to SQLite and do not change the
      // statement.
      final String _sql = "\n"
              + "        DELETE FROM ongoing_calls\n"
              + "        WHERE meeting_id = ? AND recurring_index = ?\n"
              + "    ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (meetingId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, meetingId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, recurringIndex);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Receives SQL already sized for the list; a null id binds NULL, which never matches under IN,
   * so that position deletes nothing.
   */
  private static Object deleteListOfCalls(final String _sql, final List<String> meetingIds,
      final SQLiteConnection _connection) {
    try {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        for (String _item : meetingIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, _item);
          }
          _argIndex++;
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Static entry point the createFlow lambda calls; its raw Map is the grouped
   * meeting-to-participants map built by getOngoingCalls.
   */
  public static Map readOngoingCallsTransaction(final SQLiteConnection _connection) {
    return MeetingsDao_Impl.getOngoingCalls(_connection);
  }

  public static Map readScheduledCallsTransaction(final SQLiteConnection _connection) {
    return MeetingsDao_Impl.getScheduledCalls(_connection);
  }

  /**
   * Instance method because it needs the insert adapter, which inserts each entity in the list on
   * the given connection.
   */
  private Object insertOngoingCalls(final List<MeetingsEntity> list,
      final SQLiteConnection _connection) {
    __insertAdapterOfMeetingsEntity.insert(_connection, list);
    // The null result is discarded by the void insertOngoingCalls.
    return null;
  }

  private static Object updateRecordingStatus(final String meetingId, final boolean isRecording,
      final SQLiteConnection _connection) {
    try {
      final String _sql = "UPDATE ongoing_calls SET is_Recording = ? WHERE meeting_id = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      // Stored as 1 or 0 to match the encoding the insert adapter writes and the readers decode.
      final int _tmp = isRecording ? 1 : 0;
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (meetingId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, meetingId);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static Unit clearAllCallsTransaction(final SQLiteConnection _connection) {
    return MeetingsDao_Impl.clearAllCalls(_connection);
  }

  public static Unit clearScheduledCallsTransaction(final SQLiteConnection _connection) {
    return MeetingsDao_Impl.clearScheduledCalls(_connection);
  }

  public static Unit clearOngoingCallsTransaction(final SQLiteConnection _connection) {
    return MeetingsDao_Impl.clearOngoingCalls(_connection);
  }

  public static Object insertOngoingCallsTransaction(final MeetingsDao_Impl __dao,
      final List list, final SQLiteConnection _connection) {
    return __dao.insertOngoingCalls(list, _connection);
  }

  /**
   * Takes the flag before the id, while the private method takes the id first; this wrapper puts
   * them back in that order.
   */
  public static Object updateRecordingStatusTransaction(final boolean isRecording,
      final String meetingId, final SQLiteConnection _connection) {
    return MeetingsDao_Impl.updateRecordingStatus(meetingId, isRecording, _connection);
  }

  public static Object deleteCallTransaction(final String meetingId,
      final SQLiteConnection _connection) {
    return MeetingsDao_Impl.deleteCall(meetingId, _connection);
  }

  public static Object deleteCallByKeyTransaction(final String meetingId,
      final int recurringIndex, final SQLiteConnection _connection) {
    return MeetingsDao_Impl.deleteCallByKey(meetingId, recurringIndex, _connection);
  }

  public static Object deleteListOfCallsTransaction(final String _sql, final List meetingIds,
      final SQLiteConnection _connection) {
    return MeetingsDao_Impl.deleteListOfCalls(_sql, meetingIds, _connection);
  }

  /**
   * No type converters are needed, because every column maps directly to text or an integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    // This throw always exits, so callers write throw rethrow(thrown) only so the compiler sees
    // the branch end; the exception keeps its original type.
    throw (T) thrown;
  }
}
