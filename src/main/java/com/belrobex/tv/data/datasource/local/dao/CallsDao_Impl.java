/*
 * Implements CallsDao on a RoomDatabase with hand-written SQL against calls_table. Write methods
 * pass a lambda to DBUtil.performBlocking, which supplies a SQLiteConnection to a static body
 * method. The read method passes its body to FlowUtil.createFlow, which reruns the query whenever
 * calls_table changes and emits the new list. The insert adapter and getRecentCallsBody must agree
 * on the same ten columns: one writes fields to numbered parameters and the other rebuilds
 * CallsEntity from named columns. Every body closes its statement in a finally block, even when
 * stepping throws.
 */
package com.belrobex.tv.data.datasource.local.dao;

import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import kotlinx.coroutines.flow.Flow;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import androidx.room.util.StringUtil;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.belrobex.tv.data.datasource.local.entity.CallsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CallsDao_Impl implements CallsDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insertCalls call; it holds both the insert
  // SQL and the mapping from fields to parameters.
  private final EntityInsertAdapter<CallsEntity> __insertAdapterOfCallsEntity;

  public CallsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfCallsEntity = new EntityInsertAdapter<CallsEntity>() {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that breaks a uniqueness constraint makes SQLite delete the old
        // row and insert the new one, so re-inserting a row with an existing key overwrites it
        // instead of throwing.
        return "INSERT OR REPLACE INTO `calls_table` (`call_id`,`call_type`,`start_time`,`end_time`,`status`,`attend_time`,`caller_id`,`caller_details`,`callee_id`,`callee_details`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter positions 1 to 10 follow the column list of the INSERT above, and each nullable
      // field binds NULL when absent; for example, a call with no end time stores NULL in end_time
      // rather than 0.
      @Override
      public void bind(final SQLiteStatement statement,
          final CallsEntity entity) {
        if (entity.getCallId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getCallId());
        }
        if (entity.getCallType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getCallType());
        }
        // start_time is bound without a null check, which matches the primitive long that
        // getRecentCallsBody reads back.
        statement.bindLong(3, entity.getStartTime());
        if (entity.getEndTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getEndTime());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getStatus());
        }
        if (entity.getAttendTime() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getAttendTime());
        }
        if (entity.getCallerId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getCallerId());
        }
        // The caller name field is stored in the caller_details column, and the callee name below
        // likewise goes to callee_details.
        if (entity.getCallerName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getCallerName());
        }
        if (entity.getCalleeId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getCalleeId());
        }
        if (entity.getCalleeName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getCalleeName());
        }
      }
    };
  }

  // Returns an empty list because every column is bound directly as text or a long, so no type
  // converter classes are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  @Override
  public void insertCalls(final List<CallsEntity> callsEntity) {
    // The arguments false and true run the body as a writable operation inside a transaction, and
    // the calling thread blocks until it completes.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      insertCallsBody(CallsDao_Impl.this, callsEntity, _connection);
      return null;
    });
  }

  @Override
  public Flow<List<CallsEntity>> getRecentCalls() {
    // The table-name array tells Room which table's changes should rerun the query, and false runs
    // each query outside a transaction.
    return FlowUtil.createFlow(__db, false, new String[] {"calls_table"}, (_connection) -> {
      return getRecentCallsBody(_connection);
    });
  }

  @Override
  public void clearCalls() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      clearCallsBody(_connection);
      return null;
    });
  }

  @Override
  public void deleteListOfCalls(final List<String> callIds) {
    // The IN list is sized to match the ids: three ids build DELETE FROM calls_table WHERE call_id
    // IN (?,?,?). callIds must not be null, since size() is called before any database work, and
    // an empty list yields IN (), which matches no rows.
    final StringBuilder stringBuilder = new StringBuilder("DELETE FROM calls_table WHERE call_id IN (");
    StringUtil.appendPlaceholders(stringBuilder, callIds.size());
    stringBuilder.append(")");
    final String _sql = stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      deleteListOfCallsBody(_sql, callIds, _connection);
      return null;
    });
  }

  public static Object insertCallsBody(final CallsDao_Impl CallsDao_Impl,
      final List<CallsEntity> callsEntity, final SQLiteConnection _connection) {
    // The whole list is inserted inside the single DBUtil.performBlocking call made by insertCalls.
    CallsDao_Impl.__insertAdapterOfCallsEntity.insert(_connection, callsEntity);
    return null;
  }

  // Rows are sorted by start_time descending, so the newest calls come first; rows with equal
  // start times have no fixed order.
  private static List<CallsEntity> getRecentCallsBody(final SQLiteConnection _connection) {
    final String _sql = "SELECT * FROM calls_table ORDER BY start_time DESC";
    try {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Each column position is looked up by name once before stepping, so the loop does not
        // depend on the order in which SELECT * returns columns.
        final int _columnIndexOfCallId = SQLiteStatementUtil.getColumnIndex(_stmt, "call_id");
        final int _columnIndexOfCallType = SQLiteStatementUtil.getColumnIndex(_stmt, "call_type");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndex(_stmt, "start_time");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndex(_stmt, "end_time");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndex(_stmt, "status");
        final int _columnIndexOfAttendTime = SQLiteStatementUtil.getColumnIndex(_stmt, "attend_time");
        final int _columnIndexOfCallerId = SQLiteStatementUtil.getColumnIndex(_stmt, "caller_id");
        final int _columnIndexOfCallerName = SQLiteStatementUtil.getColumnIndex(_stmt, "caller_details");
        final int _columnIndexOfCalleeId = SQLiteStatementUtil.getColumnIndex(_stmt, "callee_id");
        final int _columnIndexOfCalleeName = SQLiteStatementUtil.getColumnIndex(_stmt, "callee_details");
        final List<CallsEntity> _result = new ArrayList<CallsEntity>();
        // Each step that returns true yields one row; on an empty table the loop ends at once and
        // an empty list is returned, never null.
        while (_stmt.step()) {
          final String _tmpCallId;
          if (_stmt.isNull(_columnIndexOfCallId)) {
            _tmpCallId = null;
          } else {
            _tmpCallId = _stmt.getText(_columnIndexOfCallId);
          }
          final String _tmpCallType;
          if (_stmt.isNull(_columnIndexOfCallType)) {
            _tmpCallType = null;
          } else {
            _tmpCallType = _stmt.getText(_columnIndexOfCallType);
          }
          final long _tmpStartTime;
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
          // End and attend times use a boxed Long, so a NULL column stays null instead of turning
          // into 0.
          final Long _tmpEndTime;
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmpEndTime = null;
          } else {
            _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime);
          }
          final String _tmpStatus;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _stmt.getText(_columnIndexOfStatus);
          }
          final Long _tmpAttendTime;
          if (_stmt.isNull(_columnIndexOfAttendTime)) {
            _tmpAttendTime = null;
          } else {
            _tmpAttendTime = _stmt.getLong(_columnIndexOfAttendTime);
          }
          final String _tmpCallerId;
          if (_stmt.isNull(_columnIndexOfCallerId)) {
            _tmpCallerId = null;
          } else {
            _tmpCallerId = _stmt.getText(_columnIndexOfCallerId);
          }
          final String _tmpCallerName;
          if (_stmt.isNull(_columnIndexOfCallerName)) {
            _tmpCallerName = null;
          } else {
            _tmpCallerName = _stmt.getText(_columnIndexOfCallerName);
          }
          final String _tmpCalleeId;
          if (_stmt.isNull(_columnIndexOfCalleeId)) {
            _tmpCalleeId = null;
          } else {
            _tmpCalleeId = _stmt.getText(_columnIndexOfCalleeId);
          }
          final String _tmpCalleeName;
          if (_stmt.isNull(_columnIndexOfCalleeName)) {
            _tmpCalleeName = null;
          } else {
            _tmpCalleeName = _stmt.getText(_columnIndexOfCalleeName);
          }
          // Constructor arguments follow the same field order as the insert adapter's bind
          // positions.
          _result.add(new CallsEntity(_tmpCallId, _tmpCallType, _tmpStartTime, _tmpEndTime, _tmpStatus, _tmpAttendTime, _tmpCallerId, _tmpCallerName, _tmpCalleeId, _tmpCalleeName));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    } catch (Throwable error) {
      // Any failure, checked or unchecked, leaves through rethrow unchanged.
      throw rethrow(error);
    }
  }

  private static Object clearCallsBody(final SQLiteConnection _connection) {
    final String _sql = "DELETE FROM calls_table";
    try {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
    } catch (Throwable error) {
      throw rethrow(error);
    }
    return null;
  }

  public static Object deleteListOfCallsBody(final String _sql, final List<String> callIds,
      final SQLiteConnection _connection) {
    try {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // SQLite numbers its parameters from 1, and the ids are bound in list order so each one
        // fills the placeholder built for it. A null id binds NULL, and call_id IN (NULL) never
        // matches, so that slot deletes nothing.
        int _argIndex = 1;
        for (String _item : callIds) {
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
    } catch (Throwable error) {
      throw rethrow(error);
    }
    return null;
  }

  // The type parameter lets the compiler treat any Throwable as unchecked, so the error is thrown
  // as it is without wrapping. The method never returns normally; its RuntimeException return type
  // only lets callers write throw rethrow(error).
  private static <T extends Throwable> RuntimeException rethrow(
      final Throwable error) throws T {
    throw (T) error;
  }
}
