/*
 * Holds one meeting user's identity and permission inputs and derives feature switches from them.
 * The conference's permission flags pass through a shared flow that keeps the two newest values.
 * The constructor's cACL is the first of these, PermissionState.update pushes later ones, and each
 * is* check reads the newest replayed value and tests one bit. The member's ACL sits in a state
 * flow set at construction, and server time is the local clock plus an optional offset.
 */
package app.meeting.model

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class RTCPMeetingsConfigurations(
    val userId: String,
    val username: String?,
    val cACL: Int?,
    private val uACLName: String?,
    val uACLValue: Int?,
    private val userSkipWaitingRoom: Boolean,
    private val recordingEnabled: Boolean
) {
    // time-offset value for getting current time
    var timeOffset: Long? = null

    var dispatcher: GlobalSettings? = null

    var aclState: AclState? = null

    /**
     * With DROP_OLDEST, tryEmit never fails or suspends: a third value pushes out the oldest, and
     * subscribers that arrive later receive the two newest.
     */
    private val eventFlow = MutableSharedFlow<Int?>(
        replay = 2,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val eventReceiver: SharedFlow<Int?> = eventFlow.asSharedFlow()

    private val aclNameFlow = MutableStateFlow<String?>(uACLName)
    private val aclValueFlow = MutableStateFlow<Int?>(uACLValue)

    val aclValueState: StateFlow<Int?> = aclValueFlow.asStateFlow()

    init {
        // A null cACL is still emitted, so every feature check sees null and answers false until a
        // permission notice arrives.
        eventFlow.tryEmit(cACL)
    }

    /** A user who may skip the waiting room joins without asking. */
    val canJoinDirectly: Boolean get() = userSkipWaitingRoom

    fun isWaitingRoomBypassAllowed(): Boolean {
        val modes: Int? = eventReceiver.replayCache.lastOrNull()

        // Bit 3 of modes turns on the ACL check; for example, modes 8 (binary 1000) gives 1.
        val hasWaitingRoom = modes?.let { mode -> (mode shr 3) and 1 }

        return if (hasWaitingRoom == 1) {
            val acl = aclValueState.value

            val hasWaitingRoomAccess = acl?.let { access -> (access shr 21) and 1 }

            // Bypass is reported when bit 21 of the ACL is clear or the ACL is null. For example,
            // an ACL of 0 returns true, while 2097152 (bit 21 alone) returns false.
            hasWaitingRoomAccess != 1
        } else {
            false
        }
    }

    fun isLiveStreamEnabled(): Boolean {
        val modes: Int? = eventReceiver.replayCache.lastOrNull()

        val hasLiveStreamS =
            modes?.let { mode -> (mode shr 8) and 1 }

        return hasLiveStreamS == 1
    }

    fun isModerationEnabled(): Boolean {
        val modes: Int? = eventReceiver.replayCache.lastOrNull()

        val hasModeration =
            modes?.let { mode -> (mode shr 7) and 1 }

        return hasModeration == 1
    }

    fun isLobbyEnabled(): Boolean {
        val modes: Int? = eventReceiver.replayCache.lastOrNull()
        val hasLobby =
            modes?.let { mode -> mode and 1 }

        return hasLobby == 1
    }

    fun getCurrentServerTime(): Long {
        val mTimeOffset = timeOffset
        if (mTimeOffset != null) {
            // A negative offset puts the result behind the local clock; with no offset, the local
            // clock is returned unchanged.
            return System.currentTimeMillis() + mTimeOffset
        }
        return System.currentTimeMillis()
    }

    // The names the meetings client reads these by: the conference's permission flags (the modes
    // above), the member's ACL, the conference settings and the server clock.
    val permissionEvents: SharedFlow<Int?> get() = eventReceiver
    val id: String get() = userId
    val permissions: StateFlow<Int?> get() = aclValueState
    val settings: GlobalSettings? get() = dispatcher
    /**
     * Each read builds a new PermissionState, but every one of them writes to this instance's
     * single eventFlow.
     */
    val permissionState: PermissionState get() = PermissionState()

    /** A permission notice's flags become the newest modes value. */
    inner class PermissionState {
        fun update(permissions: Int) {
            eventFlow.tryEmit(permissions)
        }
    }

    fun isWaitingRoomEnabled(): Boolean = isLobbyEnabled()

    fun serverTime(): Long = getCurrentServerTime()

    /**
     * Compares only constructor values; timeOffset, dispatcher, aclState and later flow contents
     * do not affect equality or the hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RTCPMeetingsConfigurations) return false

        if (userId != other.userId) return false
        if (username != other.username) return false
        if (cACL != other.cACL) return false
        if (uACLName != other.uACLName) return false
        if (uACLValue != other.uACLValue) return false
        if (userSkipWaitingRoom != other.userSkipWaitingRoom) return false
        if (recordingEnabled != other.recordingEnabled) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + (username?.hashCode() ?: 0)
        result = 31 * result + (cACL?.hashCode() ?: 0)
        result = 31 * result + (uACLName?.hashCode() ?: 0)
        result = 31 * result + (uACLValue?.hashCode() ?: 0)
        result = 31 * result + userSkipWaitingRoom.hashCode()
        result = 31 * result + recordingEnabled.hashCode()
        return result
    }

    override fun toString(): String {
        return "RTCPMeetingsConfigurations(userId=$userId, " +
                "username=$username, " +
                "cACL=$cACL, " +
                "uACLName=$uACLName, " +
                "uACLValue=$uACLValue, " +
                "userSkipWaitingRoom=$userSkipWaitingRoom, " +
                "recordingEnabled=$recordingEnabled)"
    }

    // The meetings client's reads: whether the conference records (the otherwise unread flag), and
    // its video restriction, the ACL's bit 14 as the call session's video state reads it.
    fun isActive(): Boolean = recordingEnabled
    fun isVideoRestricted(): Boolean = meeting.state.Converters.isFlagBit14Set(aclValueState.value)
    fun isEnableVideoRestricted(): Boolean = isVideoRestricted()
}
