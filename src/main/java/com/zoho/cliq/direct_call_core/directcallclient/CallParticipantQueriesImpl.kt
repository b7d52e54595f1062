/*
 * Reads and writes CallParticipant rows through an SqlDriver, turning each row into a
 * CallParticipant or into any type the caller's mapper builds. Each of the three reads builds an
 * inner Query whose execute runs its SELECT, and a mapper lambda converts each cursor row by
 * column position, decoding 0/1 values into Booleans and memberRole through the database's
 * adapter. Every write runs one SQL statement and then calls notifyQueries with the listener lists
 * of all three reads, so any live query over this table re-runs after an insert or update. The
 * mic, video and screen-share updates ignore events older than the stored action time.
 */
package com.zoho.cliq.direct_call_core.directcallclient

import com.zoho.cliq.direct_call_core.entity.MemberRole
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import app.call.model.CallParticipant
import app.call.model.CallParticipantQueries
import java.util.concurrent.CopyOnWriteArrayList

internal class CallParticipantQueriesImpl(
  private val database: CallDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), CallParticipantQueries {
  /**
   * Holds the getCallParticipants queries that have listeners, since a Query adds itself to the
   * list it was given when it gains a listener. Every write's notifyQueries walks this list
   * together with the other two. A CopyOnWriteArrayList lets listeners be added or removed while a
   * notification iterates over a snapshot.
   */
  internal val getCallParticipants: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Live getUserDetails queries, notified after every write.
   */
  internal val getUserDetails: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Live getRemoteUser queries, notified after every write.
   */
  internal val getRemoteUser: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Builds a query for all participants of one call, the local user included. The SELECT has no
   * ORDER BY, so rows arrive in whatever order SQLite returns them.
   */
  public override fun <T : Any> getCallParticipants(callId: String, mapper: (
    pkId: Long,
    callId: String,
    userId: String,
    userName: String?,
    userDescription: String?,
    isMicMuted: Boolean,
    micActionTime: Long,
    isVideoSwitched: Boolean,
    isVideoMuted: Boolean,
    videoActionTime: Long,
    isScreenSharing: Boolean,
    screenShareActionTime: Long,
    memberRole: MemberRole,
    isLocalUser: Boolean,
    isMirrorVideo: Boolean,
  ) -> T): Query<T> = GetCallParticipantsQuery(callId) { cursor ->
    // Boolean columns are stored as 0/1.
    val row = cursor
    // Indices follow the table's column order as returned by SELECT *, where isScreenSharing (10)
    // comes before screenShareActionTime (11), the reverse of the insert's column list. Each !!
    // throws NullPointerException if that column holds NULL; only userName and userDescription may
    // be null.
    mapper(
      row.getLong(0)!!,
      row.getString(1)!!,
      row.getString(2)!!,
      row.getString(3),
      row.getString(4),
      row.getLong(5)!! == 1L,
      row.getLong(6)!!,
      row.getLong(7)!! == 1L,
      row.getLong(8)!! == 1L,
      row.getLong(9)!!,
      row.getLong(10)!! == 1L,
      row.getLong(11)!!,
      database.callParticipantAdapter.memberRoleAdapter.decode(row.getString(12)!!),
      row.getLong(13)!! == 1L,
      row.getLong(14)!! == 1L
    )
  }

  /**
   * Uses the same row mapping as getCallParticipants, but the query drops rows whose isLocalUser
   * is set. It yields every other participant of the call: none, one or several.
   */
  public fun <T : Any> getRemoteUser(callId: String, mapper: (
    pkId: Long,
    callId: String,
    userId: String,
    userName: String?,
    userDescription: String?,
    isMicMuted: Boolean,
    micActionTime: Long,
    isVideoSwitched: Boolean,
    isVideoMuted: Boolean,
    videoActionTime: Long,
    isScreenSharing: Boolean,
    screenShareActionTime: Long,
    memberRole: MemberRole,
    isLocalUser: Boolean,
    isMirrorVideo: Boolean,
  ) -> T): Query<T> = GetRemoteUserQuery(callId) { cursor ->
    val row = cursor
    mapper(
      row.getLong(0)!!,
      row.getString(1)!!,
      row.getString(2)!!,
      row.getString(3),
      row.getString(4),
      row.getLong(5)!! == 1L,
      row.getLong(6)!!,
      row.getLong(7)!! == 1L,
      row.getLong(8)!! == 1L,
      row.getLong(9)!!,
      row.getLong(10)!! == 1L,
      row.getLong(11)!!,
      database.callParticipantAdapter.memberRoleAdapter.decode(row.getString(12)!!),
      row.getLong(13)!! == 1L,
      row.getLong(14)!! == 1L
    )
  }

  /**
   * Looks up one user's row within one call; the result is empty when that callId and userId pair
   * is absent.
   */
  public fun <T : Any> getUserDetails(
    callId: String,
    userId: String,
    mapper: (
      pkId: Long,
      callId: String,
      userId: String,
      userName: String?,
      userDescription: String?,
      isMicMuted: Boolean,
      micActionTime: Long,
      isVideoSwitched: Boolean,
      isVideoMuted: Boolean,
      videoActionTime: Long,
      isScreenSharing: Boolean,
      screenShareActionTime: Long,
      memberRole: MemberRole,
      isLocalUser: Boolean,
      isMirrorVideo: Boolean,
    ) -> T,
  ): Query<T> = GetUserDetailsQuery(callId, userId) { cursor ->
    val row = cursor
    mapper(
      row.getLong(0)!!,
      row.getString(1)!!,
      row.getString(2)!!,
      row.getString(3),
      row.getString(4),
      row.getLong(5)!! == 1L,
      row.getLong(6)!!,
      row.getLong(7)!! == 1L,
      row.getLong(8)!! == 1L,
      row.getLong(9)!!,
      row.getLong(10)!! == 1L,
      row.getLong(11)!!,
      database.callParticipantAdapter.memberRoleAdapter.decode(row.getString(12)!!),
      row.getLong(13)!! == 1L,
      row.getLong(14)!! == 1L
    )
  }

  /**
   * Writes a full participant row. With OR REPLACE, a row that clashes with an existing one on a
   * unique constraint is deleted and this one is inserted, so action times are overwritten without
   * the newer-than check that the update methods apply.
   */
  public override fun insertParticipantDetail(
    callId: String,
    userId: String,
    userName: String?,
    userDescription: String?,
    isMicMuted: Boolean,
    micActionTime: Long,
    isVideoSwitched: Boolean,
    isVideoMuted: Boolean,
    videoActionTime: Long,
    screenShareActionTime: Long,
    isScreenSharing: Boolean,
    memberRole: MemberRole,
    isLocalUser: Boolean,
    isMirrorVideo: Boolean,
  ) {
    // The VALUES placeholders follow the column list, so bind index 10 is screenShareActionTime
    // and 11 is isScreenSharing. Changing either list means changing the binds below as well.
    driver.execute(-812830930, """
        |INSERT OR REPLACE INTO CallParticipant(
        |    callId,
        |    userId,
        |    userName,
        |    userDescription,
        |    isMicMuted,
        |    micActionTime,
        |    isVideoSwitched,
        |    isVideoMuted,
        |    videoActionTime,
        |    screenShareActionTime,
        |    isScreenSharing,
        |    memberRole,
        |    isLocalUser,
        |    isMirrorVideo
        |    ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?, ?, ?)
        """.trimMargin(), 14) {
          bindString(1, callId)
          bindString(2, userId)
          bindString(3, userName)
          bindString(4, userDescription)
          bindLong(5, if (isMicMuted) 1L else 0L)
          bindLong(6, micActionTime)
          bindLong(7, if (isVideoSwitched) 1L else 0L)
          bindLong(8, if (isVideoMuted) 1L else 0L)
          bindLong(9, videoActionTime)
          bindLong(10, screenShareActionTime)
          bindLong(11, if (isScreenSharing) 1L else 0L)
          // memberRole is stored as the adapter's string encoding; the readers decode column 12
          // with the same adapter, so encode and decode must stay inverse.
          bindString(12, database.callParticipantAdapter.memberRoleAdapter.encode(memberRole))
          bindLong(13, if (isLocalUser) 1L else 0L)
          bindLong(14, if (isMirrorVideo) 1L else 0L)
        }
    // Listeners of all three reads are told to re-run, including those for other calls, because
    // the lists are not filtered by callId.
    notifyQueries(-812830930, {database.callParticipantQueries.getUserDetails +
        database.callParticipantQueries.getCallParticipants +
        database.callParticipantQueries.getRemoteUser})
  }

  public override fun updateMicState(
    isMicMuted: Boolean,
    micActionTime: Long,
    callId: String,
    userId: String,
  ) {
    // Only applies when the given action time is newer than the stored one.
    driver.execute(1483091856, """
        |UPDATE CallParticipant SET
        |    isMicMuted = ?, micActionTime = ?
        |    WHERE callId = ? AND userId = ? AND micActionTime < ?
        """.trimMargin(), 5) {
          bindLong(1, if (isMicMuted) 1L else 0L)
          bindLong(2, micActionTime)
          bindString(3, callId)
          bindString(4, userId)
          // The action time is bound twice, once as the new value and once as the guard's bound.
          // Example: with a stored micActionTime of 100, a call with 150 updates the row, while a
          // call with 100 or 90 changes nothing because the test is strict.
          bindLong(5, micActionTime)
        }
    notifyQueries(1483091856, {database.callParticipantQueries.getUserDetails +
        database.callParticipantQueries.getCallParticipants +
        database.callParticipantQueries.getRemoteUser})
  }

  /**
   * Sets the mirror flag with no action-time guard, so the last call wins whatever order events
   * arrive in. A callId and userId pair with no row updates nothing.
   */
  public override fun updateMirrorVideoState(
    isMirrorVideo: Boolean,
    callId: String,
    userId: String,
  ) {
    driver.execute(1229783291, """
        |UPDATE CallParticipant SET
        |    isMirrorVideo = ?
        |    WHERE callId = ? AND userId = ?
        """.trimMargin(), 3) {
          bindLong(1, if (isMirrorVideo) 1L else 0L)
          bindString(2, callId)
          bindString(3, userId)
        }
    notifyQueries(1229783291, {database.callParticipantQueries.getUserDetails +
        database.callParticipantQueries.getCallParticipants +
        database.callParticipantQueries.getRemoteUser})
  }

  public override fun updateScreenShareState(
    isScreenSharing: Boolean,
    screenShareActionTime: Long,
    callId: String,
    userId: String,
  ) {
    // Only applies when the given action time is newer than the stored one.
    driver.execute(-1337629564, """
        |UPDATE CallParticipant SET
        |    isScreenSharing = ?, screenShareActionTime = ?
        |    WHERE callId = ? AND userId = ? AND screenShareActionTime < ?
        """.trimMargin(), 5) {
          bindLong(1, if (isScreenSharing) 1L else 0L)
          bindLong(2, screenShareActionTime)
          bindString(3, callId)
          bindString(4, userId)
          // As with the mic, a stored screenShareActionTime of 200 rejects a call with 200 and
          // accepts one with 201.
          bindLong(5, screenShareActionTime)
        }
    notifyQueries(-1337629564, {database.callParticipantQueries.getUserDetails +
        database.callParticipantQueries.getCallParticipants +
        database.callParticipantQueries.getRemoteUser})
  }

  /**
   * Besides the mute state, every accepted update sets isVideoSwitched to 1, whether video is
   * being muted or unmuted. A rejected, older event leaves isVideoSwitched unchanged.
   */
  public override fun updateVideoState(
    isVideoMuted: Boolean,
    videoActionTime: Long,
    callId: String,
    userId: String,
  ) {
    // Only applies when the given action time is newer than the stored one.
    driver.execute(-2064557988, """
        |UPDATE CallParticipant SET
        |    isVideoMuted = ?, videoActionTime = ?, isVideoSwitched = 1
        |    WHERE callId = ? AND userId = ? AND videoActionTime < ?
        """.trimMargin(), 5) {
          bindLong(1, if (isVideoMuted) 1L else 0L)
          bindLong(2, videoActionTime)
          bindString(3, callId)
          bindString(4, userId)
          // The guard compares against the stored videoActionTime, so an insert that stored a
          // large videoActionTime blocks every update carrying a smaller time.
          bindLong(5, videoActionTime)
        }
    notifyQueries(-2064557988, {database.callParticipantQueries.getUserDetails +
        database.callParticipantQueries.getCallParticipants +
        database.callParticipantQueries.getRemoteUser})
  }

  /**
   * Overload that maps each row straight into CallParticipant, passing the columns in the mapper's
   * parameter order.
   */
  public fun getCallParticipants(callId: String): Query<CallParticipant> =
      getCallParticipants(callId) { pkId, callId_, userId, userName, userDescription, isMicMuted,
      micActionTime, isVideoSwitched, isVideoMuted, videoActionTime, isScreenSharing,
      screenShareActionTime, memberRole, isLocalUser, isMirrorVideo ->
    CallParticipant(
      pkId,
      callId_,
      userId,
      userName,
      userDescription,
      isMicMuted,
      micActionTime,
      isVideoSwitched,
      isVideoMuted,
      videoActionTime,
      isScreenSharing,
      screenShareActionTime,
      memberRole,
      isLocalUser,
      isMirrorVideo
    )
  }

  /**
   * CallParticipant form of getRemoteUser; the trailing underscore on callId_ keeps the lambda
   * parameter apart from the method's callId.
   */
  public override fun getRemoteUser(callId: String): Query<CallParticipant> =
      getRemoteUser(callId) { pkId, callId_, userId, userName, userDescription, isMicMuted,
      micActionTime, isVideoSwitched, isVideoMuted, videoActionTime, isScreenSharing,
      screenShareActionTime, memberRole, isLocalUser, isMirrorVideo ->
    CallParticipant(
      pkId,
      callId_,
      userId,
      userName,
      userDescription,
      isMicMuted,
      micActionTime,
      isVideoSwitched,
      isVideoMuted,
      videoActionTime,
      isScreenSharing,
      screenShareActionTime,
      memberRole,
      isLocalUser,
      isMirrorVideo
    )
  }

  /**
   * CallParticipant form of getUserDetails; callId_ and userId_ avoid shadowing the method's
   * parameters.
   */
  public override fun getUserDetails(callId: String, userId: String): Query<CallParticipant> =
      getUserDetails(callId, userId) { pkId, callId_, userId_, userName, userDescription,
      isMicMuted, micActionTime, isVideoSwitched, isVideoMuted, videoActionTime, isScreenSharing,
      screenShareActionTime, memberRole, isLocalUser, isMirrorVideo ->
    CallParticipant(
      pkId,
      callId_,
      userId_,
      userName,
      userDescription,
      isMicMuted,
      micActionTime,
      isVideoSwitched,
      isVideoMuted,
      videoActionTime,
      isScreenSharing,
      screenShareActionTime,
      memberRole,
      isLocalUser,
      isMirrorVideo
    )
  }

  /**
   * Keeps callId so that each execute re-runs the SELECT with it, and a query re-executed after a
   * notification sees the current rows.
   */
  inner class GetCallParticipantsQuery<out T : Any>(
    public val callId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(getCallParticipants, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-501526121, """
    |SELECT * FROM CallParticipant
    |    WHERE callId = ?
    """.trimMargin(), 1) {
      bindString(1, callId)
    }

    public override fun toString(): String = "callParticipant.sq:getCallParticipants"
  }

  inner class GetRemoteUserQuery<out T : Any>(
    public val callId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(getRemoteUser, mapper) {
    /**
     * The isLocalUser = 0 test depends on the writers storing the flag as 0 or 1.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(679476330, """
    |SELECT * FROM CallParticipant
    |    WHERE callId = ? AND isLocalUser = 0
    """.trimMargin(), 1) {
      bindString(1, callId)
    }

    public override fun toString(): String = "callParticipant.sq:getRemoteUser"
  }

  inner class GetUserDetailsQuery<out T : Any>(
    public val callId: String,
    public val userId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(getUserDetails, mapper) {
    /**
     * Matches on both keys, so more than one row comes back only if the table allows duplicate
     * callId and userId pairs.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1372355618, """
    |SELECT * FROM CallParticipant
    |    WHERE callId = ? AND userId = ?
    """.trimMargin(), 2) {
      bindString(1, callId)
      bindString(2, userId)
    }

    public override fun toString(): String = "callParticipant.sq:getUserDetails"
  }
}
