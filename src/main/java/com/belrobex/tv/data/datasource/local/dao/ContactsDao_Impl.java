/*
 * Maps ContactsEntity objects to rows of contacts_table and back, running each statement through
 * Room on a connection that Room hands in. Most public DAO methods pass a lambda to a static run
 * method, and that method forwards to a private method that does the work. For inserts that work
 * is the shared insert adapter; for the rest it prepares the SQL, binds arguments by position,
 * steps the statement and closes it in a finally block. Every write runs read-write inside a
 * transaction, the single-row lookup runs read-only without one, and getContacts re-runs its query
 * whenever Room reports a change to contacts_table. The only state kept across calls is the
 * database and the one insert adapter built in the constructor.
 */
package com.belrobex.tv.data.datasource.local.dao;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;

import kotlin.Unit;

import com.belrobex.tv.data.datasource.local.entity.ContactsEntity;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactsDao_Impl implements ContactsDao {
  // Room database that every call runs against; DBUtil and FlowUtil take it and supply the
  // SQLiteConnection each run method receives.
  private final RoomDatabase __db;

  // Built once in the constructor and used by both insertContact and insertContacts, so single and
  // bulk inserts share the same SQL and the same binding.
  private final EntityInsertAdapter<ContactsEntity> __insertAdapterOfContactsEntity;

  public ContactsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfContactsEntity = new EntityInsertAdapter<ContactsEntity>() {
      @Override
      public String createQuery() {
        // OR REPLACE turns an insert that clashes with an existing row on a key into a delete of
        // that row followed by the new write, so re-inserting a contact overwrites it instead of
        // failing. The seventeen column names here fix the placeholder positions that bind must
        // follow.
        return "INSERT OR REPLACE INTO `contacts_table` (`user_id`,`user_name`,`nick_name`,`first_name`,`contact_type`,`user_type`,`display_name`,`usage_count`,`phone_number`,`id`,`contact_id`,`last_modified_time`,`last_seen_time`,`photo_lmtime`,`client_lmtime`,`is_blocked`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds each field at its column's position in createQuery, from 1 to 17: user_id is 1,
      // usage_count 8, id 10 and is_deleted 17. Nullable text and Long fields go in as SQL NULL
      // when null, while usage_count, id, photo_lmtime and client_lmtime are bound with no null
      // check. Moving a column in the query without moving its bind here would write values into
      // the wrong columns.
      @Override
      public void bind(final SQLiteStatement statement,
          final ContactsEntity entity) {
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getUserId());
        }
        if (entity.getUserName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getUserName());
        }
        if (entity.getNickName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getNickName());
        }
        if (entity.getFirstName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getFirstName());
        }
        if (entity.getContactType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getContactType());
        }
        if (entity.getUserType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getUserType());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getDisplayName());
        }
        statement.bindLong(8, entity.getUsageCount());
        if (entity.getPhoneNumber() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getPhoneNumber());
        }
        statement.bindLong(10, entity.getId());
        if (entity.getContactId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getContactId());
        }
        if (entity.getLastModifiedTime() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getLastModifiedTime());
        }
        if (entity.getLastSeenTime() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getLastSeenTime());
        }
        statement.bindLong(14, entity.getPhotoLmTime());
        statement.bindLong(15, entity.getClientLmTime());
        // SQLite has no boolean type, so is_blocked and is_deleted are stored as 1 for true and 0
        // for false; the readers below turn any nonzero value back into true.
        final int _tmp = entity.isBlocked() ? 1 : 0;
        statement.bindLong(16, _tmp);
        final int _tmp_1 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(17, _tmp_1);
      }
    };
  }

  // Deletes every row and blocks the calling thread until the write transaction finishes.
  @Override
  public void clearContactsData() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> runClearContactsData(_connection));
  }

  // Suspends until the one-row insert commits in its own write transaction; the DAO instance is
  // passed along so the static run method can reach the insert adapter.
  @Override
  public Object insertContact(final ContactsEntity contact,
      final Continuation<? super Unit> __continuation) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> runInsertContact(this, contact, _connection), __continuation);
  }

  // The whole list is inserted inside one transaction, so if any row throws, the transaction rolls
  // back and none of the list is kept.
  @Override
  public Object insertContacts(final List<ContactsEntity> contacts,
      final Continuation<? super Unit> __continuation) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> runInsertContacts(this, contacts, _connection), __continuation);
  }

  // Resolves, through the continuation, to the number of rows the UPDATE changed. That is 1 when
  // one contact has this user id, and 0 when none does or when userId is null, because user_id =
  // NULL is never true in SQL.
  @Override
  public Object updateContactDetails(final String userId, final String userName,
      final String phoneNumber, final Long lastSeenTime,
      final Continuation<? super Integer> __continuation) {
    // The update takes userId last, matching runUpdateContactDetails and the SQL, where user_id is
    // the fourth placeholder. Keep this order if the signature changes.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> runUpdateContactDetails(userName, phoneNumber, lastSeenTime, userId, _connection), __continuation);
  }

  // Sets is_blocked for the row with this user id, using the same write-transaction flags as the
  // other updates, but the work is given to DBUtil as a QueryFunction object rather than a lambda.
  @Override
  public Object updateContactBlockedStatus(final String userId, final boolean newBlockedStatus,
      final Continuation<? super Unit> __continuation) {
    return DBUtil.performSuspending(__db, false, true, new QueryFunction(userId, 0, newBlockedStatus), __continuation);
  }

  // Removes the row outright and blocks the caller. Later getContactByUserId calls for this user
  // id return null, unlike after updateContactDeletedStatus, which keeps the row.
  @Override
  public void removeContact(final String userId) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> runRemoveContact(userId, _connection));
  }

  // Marks the contact by setting is_deleted to 1 while keeping the row, so it still shows up in
  // getContacts and getContactByUserId, with isDeleted true.
  @Override
  public Object updateContactDeletedStatus(final String userId,
      final Continuation<? super Unit> __continuation) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> runUpdateContactDeletedStatus(userId, _connection), __continuation);
  }

  // Writes only photo_lmtime for the matching user id and leaves every other column as it was; a
  // user id with no row changes nothing.
  @Override
  public Object updateContactPhotoLmTime(final String userId, final long lmtime,
      final Continuation<? super Unit> __continuation) {
    return DBUtil.performSuspending(__db, false, true, connection -> runUpdateContactPhotoLmTime(lmtime, userId, (SQLiteConnection) connection), __continuation);
  }

  // Blocking read-only lookup outside a transaction; returns null when no row has this user id.
  @Override
  public ContactsEntity getContactByUserId(final String userId) {
    return (ContactsEntity) DBUtil.performBlocking(__db, true, false, (_connection) -> runGetContactByUserId(userId, _connection));
  }

  @Override
  public Flow<List<ContactsEntity>> getContacts() {
    // The Flow runs the query when collected and again each time Room sees a write to
    // contacts_table, so every insert, update or delete made through this DAO makes it emit a
    // fresh full list. The SQL has no filter, so blocked and soft-deleted rows are included.
    return FlowUtil.<List<ContactsEntity>>createFlow(__db, false, new String[] {"contacts_table"}, (_connection) -> runGetContacts(_connection));
  }

  // Empty because every column in this DAO is bound and read with plain text and long calls, which
  // need no converter class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Entry points called by the query callback classes.
  public static List runGetContacts(final SQLiteConnection _connection) {
    return queryAllContacts(_connection);
  }

  public static Object runClearContactsData(final SQLiteConnection _connection) {
    return doClearContactsData(_connection);
  }

  public static ContactsEntity runGetContactByUserId(final String userId,
      final SQLiteConnection _connection) {
    return doQueryContactByUserId(userId, _connection);
  }

  public static Integer runUpdateContactDetails(final String userName, final String phoneNumber,
      final Long lastSeenTime, final String userId, final SQLiteConnection _connection) {
    return doUpdateContactDetails(userName, phoneNumber, lastSeenTime, userId, _connection);
  }

  public static Unit runUpdateContactBlockedStatus(final boolean newBlockedStatus,
      final String userId, final SQLiteConnection _connection) {
    return doUpdateContactBlockedStatus(newBlockedStatus, userId, _connection);
  }

  public static Unit runUpdateContactPhotoLmTime(final long lmtime, final String userId,
      final SQLiteConnection _connection) {
    return doUpdateContactPhotoLmTime(lmtime, userId, _connection);
  }

  public static Object runRemoveContact(final String userId,
      final SQLiteConnection _connection) {
    return doRemoveContact(userId, _connection);
  }

  // Takes the DAO instance because the insert adapter is an instance field and this method is
  // static.
  public static Unit runInsertContacts(final ContactsDao_Impl impl, final List contacts,
      final SQLiteConnection _connection) {
    return impl.doInsertContacts(contacts, _connection);
  }

  public static Unit runUpdateContactDeletedStatus(final String userId,
      final SQLiteConnection _connection) {
    return doUpdateContactDeletedStatus(userId, _connection);
  }

  public static Unit runInsertContact(final ContactsDao_Impl impl, final ContactsEntity contact,
      final SQLiteConnection _connection) {
    return impl.doInsertContact(contact, _connection);
  }

  private static Object doClearContactsData(final SQLiteConnection _connection) {
    try {
      // With no WHERE clause this removes every row. A single step runs it, and null is the value
      // performBlocking hands back to clearContactsData.
      final String _sql = "DELETE FROM contacts_table";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  private Unit doInsertContact(final ContactsEntity contact, final SQLiteConnection _connection) {
    __insertAdapterOfContactsEntity.insert(_connection, contact);
    return Unit.INSTANCE;
  }

  private Unit doInsertContacts(final List<ContactsEntity> contacts,
      final SQLiteConnection _connection) {
    __insertAdapterOfContactsEntity.insert(_connection, contacts);
    return Unit.INSTANCE;
  }

  private static Integer doUpdateContactDetails(final String userName, final String phoneNumber,
      final Long lastSeenTime, final String userId, final SQLiteConnection _connection) {
    try {
      // Placeholders 1 to 4 are user_name, phone_number, last_seen_time and user_id, in that
      // order. A null userName, phoneNumber or lastSeenTime is written as SQL NULL, which clears
      // that column instead of leaving it unchanged.
      final String _sql = "UPDATE contacts_table SET user_name = ?,phone_number = ?,last_seen_time = ? WHERE user_id = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (userName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userName);
        }
        _argIndex = 2;
        if (phoneNumber == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, phoneNumber);
        }
        _argIndex = 3;
        if (lastSeenTime == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastSeenTime);
        }
        _argIndex = 4;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _stmt.step();
        // Reads how many rows the last statement on this connection changed, so it must run right
        // after step and before any other write on the same connection.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  private static Unit doUpdateContactBlockedStatus(final boolean newBlockedStatus, final String userId,
      final SQLiteConnection _connection) {
    try {
      final String _sql = "UPDATE contacts_table SET is_blocked = ? WHERE user_id = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // true becomes 1 and false becomes 0, the same encoding the insert adapter uses for
        // is_blocked.
        final int _tmp = newBlockedStatus ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  // Unlike the updates, this does not go through sneakyThrow. The finally still closes the
  // statement.
  private static Object doRemoveContact(final String userId, final SQLiteConnection _connection) {
    final String _sql = "DELETE FROM contacts_table WHERE user_id = ?";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      // A null userId binds NULL, and user_id = NULL matches no row, so the DELETE removes
      // nothing.
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, userId);
      }
      _stmt.step();
      return null;
    } finally {
      _stmt.close();
    }
  }

  private static Unit doUpdateContactDeletedStatus(final String userId,
      final SQLiteConnection _connection) {
    // The value 1 is written into the SQL itself, so the user id is the only argument to bind.
    final String _sql = "UPDATE contacts_table SET is_deleted = 1 WHERE user_id = ?";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, userId);
      }
      _stmt.step();
      return Unit.INSTANCE;
    } finally {
      _stmt.close();
    }
  }

  private static Unit doUpdateContactPhotoLmTime(final long lmtime, final String userId,
      final SQLiteConnection _connection) {
    try {
      final String _sql = "UPDATE contacts_table SET photo_lmtime = ? WHERE user_id = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, lmtime);
        _argIndex = 2;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  private static ContactsEntity doQueryContactByUserId(final String userId,
      final SQLiteConnection _connection) {
    // Only the first row returned is turned into an entity. If several rows share a user_id the
    // others are ignored, and an empty result gives null.
    final String _sql = "SELECT * FROM contacts_table WHERE  user_id = ?";
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    try {
      int _argIndex = 1;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindText(_argIndex, userId);
      }
      // Column positions are looked up by name once, before stepping, so the mapping does not
      // depend on the table's column order; a missing column throws here rather than during
      // reading.
      final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
      final int _columnIndexOfUserName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_name");
      final int _columnIndexOfNickName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nick_name");
      final int _columnIndexOfFirstName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "first_name");
      final int _columnIndexOfContactType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contact_type");
      final int _columnIndexOfUserType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_type");
      final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_name");
      final int _columnIndexOfUsageCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "usage_count");
      final int _columnIndexOfPhoneNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "phone_number");
      final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _columnIndexOfContactId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contact_id");
      final int _columnIndexOfLastModifiedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_modified_time");
      final int _columnIndexOfLastSeenTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_seen_time");
      final int _columnIndexOfPhotoLmTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "photo_lmtime");
      final int _columnIndexOfClientLmTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "client_lmtime");
      final int _columnIndexOfIsBlocked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_blocked");
      final int _columnIndexOfIsDeleted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_deleted");
      final ContactsEntity _result;
      if (_stmt.step()) {
        final String _tmpUserId;
        if (_stmt.isNull(_columnIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _stmt.getText(_columnIndexOfUserId);
        }
        final String _tmpUserName;
        if (_stmt.isNull(_columnIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _stmt.getText(_columnIndexOfUserName);
        }
        final String _tmpNickName;
        if (_stmt.isNull(_columnIndexOfNickName)) {
          _tmpNickName = null;
        } else {
          _tmpNickName = _stmt.getText(_columnIndexOfNickName);
        }
        final String _tmpFirstName;
        if (_stmt.isNull(_columnIndexOfFirstName)) {
          _tmpFirstName = null;
        } else {
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName);
        }
        final String _tmpContactType;
        if (_stmt.isNull(_columnIndexOfContactType)) {
          _tmpContactType = null;
        } else {
          _tmpContactType = _stmt.getText(_columnIndexOfContactType);
        }
        final String _tmpUserType;
        if (_stmt.isNull(_columnIndexOfUserType)) {
          _tmpUserType = null;
        } else {
          _tmpUserType = _stmt.getText(_columnIndexOfUserType);
        }
        final String _tmpDisplayName;
        if (_stmt.isNull(_columnIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
        }
        // usage_count has no null check: SQLite returns 0 when a NULL is read as an integer, and
        // the long is then cast down to the int the constructor takes.
        final int _tmpUsageCount;
        _tmpUsageCount = (int) (_stmt.getLong(_columnIndexOfUsageCount));
        final String _tmpPhoneNumber;
        if (_stmt.isNull(_columnIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _stmt.getText(_columnIndexOfPhoneNumber);
        }
        // id, photo_lmtime and client_lmtime are read straight as longs, so a stored NULL in any
        // of them comes back as 0.
        final long _tmpId;
        _tmpId = _stmt.getLong(_columnIndexOfId);
        final String _tmpContactId;
        if (_stmt.isNull(_columnIndexOfContactId)) {
          _tmpContactId = null;
        } else {
          _tmpContactId = _stmt.getText(_columnIndexOfContactId);
        }
        final Long _tmpLastModifiedTime;
        if (_stmt.isNull(_columnIndexOfLastModifiedTime)) {
          _tmpLastModifiedTime = null;
        } else {
          _tmpLastModifiedTime = _stmt.getLong(_columnIndexOfLastModifiedTime);
        }
        final Long _tmpLastSeenTime;
        if (_stmt.isNull(_columnIndexOfLastSeenTime)) {
          _tmpLastSeenTime = null;
        } else {
          _tmpLastSeenTime = _stmt.getLong(_columnIndexOfLastSeenTime);
        }
        final long _tmpPhotoLmTime;
        _tmpPhotoLmTime = _stmt.getLong(_columnIndexOfPhotoLmTime);
        final long _tmpClientLmTime;
        _tmpClientLmTime = _stmt.getLong(_columnIndexOfClientLmTime);
        final boolean _tmpIsBlocked;
        final int _tmp;
        // Any nonzero stored value reads as true, so both 1 and 2 give isBlocked true, and only 0
        // gives false.
        _tmp = (int) (_stmt.getLong(_columnIndexOfIsBlocked));
        _tmpIsBlocked = _tmp != 0;
        final boolean _tmpIsDeleted;
        final int _tmp_1;
        _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsDeleted));
        _tmpIsDeleted = _tmp_1 != 0;
        // Arguments follow ContactsEntity's constructor, in the same column order the insert query
        // uses.
        _result = new ContactsEntity(_tmpUserId,_tmpUserName,_tmpNickName,_tmpFirstName,_tmpContactType,_tmpUserType,_tmpDisplayName,_tmpUsageCount,_tmpPhoneNumber,_tmpId,_tmpContactId,_tmpLastModifiedTime,_tmpLastSeenTime,_tmpPhotoLmTime,_tmpClientLmTime,_tmpIsBlocked,_tmpIsDeleted);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  // Builds a new ArrayList on every run, so an empty table gives an empty list, never null.
  // FlowUtil calls this again after each change to contacts_table, and each emission is a separate
  // list.
  private static List queryAllContacts(final SQLiteConnection _connection) {
    try {
      final String _sql = "SELECT * FROM contacts_table";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _columnIndexOfUserName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_name");
        final int _columnIndexOfNickName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nick_name");
        final int _columnIndexOfFirstName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "first_name");
        final int _columnIndexOfContactType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contact_type");
        final int _columnIndexOfUserType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_type");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_name");
        final int _columnIndexOfUsageCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "usage_count");
        final int _columnIndexOfPhoneNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "phone_number");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfContactId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contact_id");
        final int _columnIndexOfLastModifiedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_modified_time");
        final int _columnIndexOfLastSeenTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_seen_time");
        final int _columnIndexOfPhotoLmTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "photo_lmtime");
        final int _columnIndexOfClientLmTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "client_lmtime");
        final int _columnIndexOfIsBlocked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_blocked");
        final int _columnIndexOfIsDeleted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_deleted");
        final List _result = new ArrayList();
        while (_stmt.step()) {
          final ContactsEntity _item;
          final String _tmpUserId;
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_columnIndexOfUserId);
          }
          final String _tmpUserName;
          if (_stmt.isNull(_columnIndexOfUserName)) {
            _tmpUserName = null;
          } else {
            _tmpUserName = _stmt.getText(_columnIndexOfUserName);
          }
          final String _tmpNickName;
          if (_stmt.isNull(_columnIndexOfNickName)) {
            _tmpNickName = null;
          } else {
            _tmpNickName = _stmt.getText(_columnIndexOfNickName);
          }
          final String _tmpFirstName;
          if (_stmt.isNull(_columnIndexOfFirstName)) {
            _tmpFirstName = null;
          } else {
            _tmpFirstName = _stmt.getText(_columnIndexOfFirstName);
          }
          final String _tmpContactType;
          if (_stmt.isNull(_columnIndexOfContactType)) {
            _tmpContactType = null;
          } else {
            _tmpContactType = _stmt.getText(_columnIndexOfContactType);
          }
          final String _tmpUserType;
          if (_stmt.isNull(_columnIndexOfUserType)) {
            _tmpUserType = null;
          } else {
            _tmpUserType = _stmt.getText(_columnIndexOfUserType);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          final int _tmpUsageCount;
          _tmpUsageCount = (int) (_stmt.getLong(_columnIndexOfUsageCount));
          final String _tmpPhoneNumber;
          if (_stmt.isNull(_columnIndexOfPhoneNumber)) {
            _tmpPhoneNumber = null;
          } else {
            _tmpPhoneNumber = _stmt.getText(_columnIndexOfPhoneNumber);
          }
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpContactId;
          if (_stmt.isNull(_columnIndexOfContactId)) {
            _tmpContactId = null;
          } else {
            _tmpContactId = _stmt.getText(_columnIndexOfContactId);
          }
          final Long _tmpLastModifiedTime;
          if (_stmt.isNull(_columnIndexOfLastModifiedTime)) {
            _tmpLastModifiedTime = null;
          } else {
            _tmpLastModifiedTime = _stmt.getLong(_columnIndexOfLastModifiedTime);
          }
          final Long _tmpLastSeenTime;
          if (_stmt.isNull(_columnIndexOfLastSeenTime)) {
            _tmpLastSeenTime = null;
          } else {
            _tmpLastSeenTime = _stmt.getLong(_columnIndexOfLastSeenTime);
          }
          final long _tmpPhotoLmTime;
          _tmpPhotoLmTime = _stmt.getLong(_columnIndexOfPhotoLmTime);
          final long _tmpClientLmTime;
          _tmpClientLmTime = _stmt.getLong(_columnIndexOfClientLmTime);
          final boolean _tmpIsBlocked;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsBlocked));
          _tmpIsBlocked = _tmp != 0;
          final boolean _tmpIsDeleted;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsDeleted));
          _tmpIsDeleted = _tmp_1 != 0;
          _item = new ContactsEntity(_tmpUserId,_tmpUserName,_tmpNickName,_tmpFirstName,_tmpContactType,_tmpUserType,_tmpDisplayName,_tmpUsageCount,_tmpPhoneNumber,_tmpId,_tmpContactId,_tmpLastModifiedTime,_tmpLastSeenTime,_tmpPhotoLmTime,_tmpClientLmTime,_tmpIsBlocked,_tmpIsDeleted);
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
    // T is inferred as RuntimeException at each call, so the compiler accepts the throw. The cast
    // is erased and the original throwable propagates unchanged, while the RuntimeException return
    // type lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
