package com.zoho.cliq.direct_call_core.directcallclient

import com.zoho.cliq.direct_call_core.entity.MemberRole
import k7.c_2
import k7.e_2
import l7.i_2
import m7.b_2
import m7.d_2
import app.call.model.CallParticipant
import model.CallParticipantQueries
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every read maps rows with the same fifteen-column layout, and every write funnels through the
 * driver with a fixed statement identifier that is reused for its notification.
 */
internal class CallParticipantQueriesImpl(
  private val database: CallDelightDatabaseImpl,
  private val driver: d_2,
) : e_2(driver), CallParticipantQueries {
  /**
   * These lists are handed to the query objects below and passed to notifyQueries.
   * CopyOnWriteArrayList lets entries be added or removed while a notification iterates without a
   * concurrent-modification error.
   */
  internal val getCallParticipants: MutableList<c_2<*>> = CopyOnWriteArrayList()

  internal val getUserDetails: MutableList<c_2<*>> = CopyOnWriteArrayList()

  internal val getRemoteUser: MutableList<c_2<*>> = CopyOnWriteArrayList()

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
  ) -> T): c_2<T> = GetCallParticipantsQuery(callId) { cursor ->
    // Boolean columns are stored as 0/1.
    val row = cursor as l7.a_2
    // Indexes assume the table's column order under SELECT *: pkId at 0 through isMirrorVideo at
    // 14. Reordering table columns silently shifts every field. Only userName and userDescription
    // may be null; a null in any other column throws.
    mapper(
      row.d(0)!!,
      row.getString(1)!!,
      row.getString(2)!!,
      row.getString(3),
      row.getString(4),
      row.d(5)!! == 1L,
      row.d(6)!!,
      row.d(7)!! == 1L,
      row.d(8)!! == 1L,
      row.d(9)!!,
      row.d(10)!! == 1L,
      row.d(11)!!,
      database.callParticipantAdapter.memberRoleAdapter.decode(row.getString(12)!!),
      row.d(13)!! == 1L,
      row.d(14)!! == 1L
    )
  }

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
  ) -> T): c_2<T> = GetRemoteUserQuery(callId) { cursor ->
    val row = cursor as l7.a_2
    mapper(
      row.d(0)!!,
      row.getString(1)!!,
      row.getString(2)!!,
      row.getString(3),
      row.getString(4),
      row.d(5)!! == 1L,
      row.d(6)!!,
      row.d(7)!! == 1L,
      row.d(8)!! == 1L,
      row.d(9)!!,
      row.d(10)!! == 1L,
      row.d(11)!!,
      database.callParticipantAdapter.memberRoleAdapter.decode(row.getString(12)!!),
      row.d(13)!! == 1L,
      row.d(14)!! == 1L
    )
  }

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
  ): c_2<T> = GetUserDetailsQuery(callId, userId) { cursor ->
    val row = cursor as l7.a_2
    mapper(
      row.d(0)!!,
      row.getString(1)!!,
      row.getString(2)!!,
      row.getString(3),
      row.getString(4),
      row.d(5)!! == 1L,
      row.d(6)!!,
      row.d(7)!! == 1L,
      row.d(8)!! == 1L,
      row.d(9)!!,
      row.d(10)!! == 1L,
      row.d(11)!!,
      database.callParticipantAdapter.memberRoleAdapter.decode(row.getString(12)!!),
      row.d(13)!! == 1L,
      row.d(14)!! == 1L
    )
  }

  /**
   * INSERT OR REPLACE deletes a row that clashes with a uniqueness constraint and inserts this one
   * in its place. pkId is not in the column list, so it is never set here.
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
    (driver as i_2).i(-812830930, """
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
        """.trimMargin()) {
          b(1, callId)
          b(2, userId)
          b(3, userName)
          b(4, userDescription)
          c(5, if (isMicMuted) 1L else 0L)
          c(6, micActionTime)
          c(7, if (isVideoSwitched) 1L else 0L)
          c(8, if (isVideoMuted) 1L else 0L)
          c(9, videoActionTime)
          // Bind order follows the INSERT column list, where screenShareActionTime comes before
          // isScreenSharing. The read side returns isScreenSharing at index 10 and
          // screenShareActionTime at 11, so the two orders differ and must not be copied from each
          // other.
          c(10, screenShareActionTime)
          c(11, if (isScreenSharing) 1L else 0L)
          b(12, database.callParticipantAdapter.memberRoleAdapter.encode(memberRole))
          c(13, if (isLocalUser) 1L else 0L)
          c(14, if (isMirrorVideo) 1L else 0L)
        }
    // Any write here can change rows returned by all three selects, so all three query lists are
    // notified, not just the one matching the statement.
    notifyQueries(-812830930, {database.callParticipantQueries.getUserDetails +
        database.callParticipantQueries.getCallParticipants +
        database.callParticipantQueries.getRemoteUser})
  }

  /**
   * The guard uses strict less-than, so an update carrying the same action time as the stored one
   * is dropped, as is any older one. If no row matches callId and userId, nothing changes and no
   * row is created.
   */
  public override fun updateMicState(
    isMicMuted: Boolean,
    micActionTime: Long,
    callId: String,
    userId: String,
  ) {
    // Only applies when the given action time is newer than the stored one.
    (driver as i_2).i(1483091856, """
        |UPDATE CallParticipant SET
        |    isMicMuted = ?, micActionTime = ?
        |    WHERE callId = ? AND userId = ? AND micActionTime < ?
        """.trimMargin()) {
          c(1, if (isMicMuted) 1L else 0L)
          c(2, micActionTime)
          b(3, callId)
          b(4, userId)
          // The same micActionTime is bound twice: as the new stored value and as the bound the
          // stored value must be below. Dropping this bind leaves the fifth placeholder unbound.
          c(5, micActionTime)
        }
    notifyQueries(1483091856, {database.callParticipantQueries.getUserDetails +
        database.callParticipantQueries.getCallParticipants +
        database.callParticipantQueries.getRemoteUser})
  }

  /**
   * Unlike the mic, video and screen-share updates, this has no action-time guard, so the last
   * call wins regardless of order.
   */
  public override fun updateMirrorVideoState(
    isMirrorVideo: Boolean,
    callId: String,
    userId: String,
  ) {
    (driver as i_2).i(1229783291, """
        |UPDATE CallParticipant SET
        |    isMirrorVideo = ?
        |    WHERE callId = ? AND userId = ?
        """.trimMargin()) {
          c(1, if (isMirrorVideo) 1L else 0L)
          b(2, callId)
          b(3, userId)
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
    (driver as i_2).i(-1337629564, """
        |UPDATE CallParticipant SET
        |    isScreenSharing = ?, screenShareActionTime = ?
        |    WHERE callId = ? AND userId = ? AND screenShareActionTime < ?
        """.trimMargin()) {
          c(1, if (isScreenSharing) 1L else 0L)
          c(2, screenShareActionTime)
          b(3, callId)
          b(4, userId)
          c(5, screenShareActionTime)
        }
    notifyQueries(-1337629564, {database.callParticipantQueries.getUserDetails +
        database.callParticipantQueries.getCallParticipants +
        database.callParticipantQueries.getRemoteUser})
  }

  /**
   * When the guard passes, isVideoSwitched is forced to 1, so after any applied video update that
   * flag stays set; a rejected update leaves all three columns untouched.
   */
  public override fun updateVideoState(
    isVideoMuted: Boolean,
    videoActionTime: Long,
    callId: String,
    userId: String,
  ) {
    // Only applies when the given action time is newer than the stored one.
    (driver as i_2).i(-2064557988, """
        |UPDATE CallParticipant SET
        |    isVideoMuted = ?, videoActionTime = ?, isVideoSwitched = 1
        |    WHERE callId = ? AND userId = ? AND videoActionTime < ?
        """.trimMargin()) {
          c(1, if (isVideoMuted) 1L else 0L)
          c(2, videoActionTime)
          b(3, callId)
          b(4, userId)
          c(5, videoActionTime)
        }
    notifyQueries(-2064557988, {database.callParticipantQueries.getUserDetails +
        database.callParticipantQueries.getCallParticipants +
        database.callParticipantQueries.getRemoteUser})
  }

  public fun getCallParticipants(callId: String): c_2<CallParticipant> =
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

  public override fun getRemoteUser(callId: String): c_2<CallParticipant> =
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

  public override fun getUserDetails(callId: String, userId: String): c_2<CallParticipant> =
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

  inner class GetCallParticipantsQuery<out T : Any>(
    public val callId: String,
    mapper: (b_2) -> T,
  ) : c_2<T>(mapper, getCallParticipants) {
    /**
     * The trailing 1 is the number of bound parameters and has to match the placeholder count in
     * the SQL.
     */
    public override fun execute(): b_2 = (driver as i_2).k(-501526121, """
    |SELECT * FROM CallParticipant
    |    WHERE callId = ?
    """.trimMargin(), 1) {
      b(1, callId)
    }

    public override fun toString(): String = "callParticipant.sq:getCallParticipants"
  }

  /**
   * This filters out only the row with isLocalUser set, so if a call holds several remote rows,
   * all of them come back.
   */
  inner class GetRemoteUserQuery<out T : Any>(
    public val callId: String,
    mapper: (b_2) -> T,
  ) : c_2<T>(mapper, getRemoteUser) {
    public override fun execute(): b_2 = (driver as i_2).k(679476330, """
    |SELECT * FROM CallParticipant
    |    WHERE callId = ? AND isLocalUser = 0
    """.trimMargin(), 1) {
      b(1, callId)
    }

    public override fun toString(): String = "callParticipant.sq:getRemoteUser"
  }

  inner class GetUserDetailsQuery<out T : Any>(
    public val callId: String,
    public val userId: String,
    mapper: (b_2) -> T,
  ) : c_2<T>(mapper, getUserDetails) {
    /**
     * This matches on both callId and userId, so the same userId in another call is not returned.
     */
    public override fun execute(): b_2 = (driver as i_2).k(-1372355618, """
    |SELECT * FROM CallParticipant
    |    WHERE callId = ? AND userId = ?
    """.trimMargin(), 2) {
      b(1, callId)
      b(2, userId)
    }

    public override fun toString(): String = "callParticipant.sq:getUserDetails"
  }
}
