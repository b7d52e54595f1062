package app.meeting.extras

import meeting.MeetingVideo

/** Extra data attached to a meeting member: the member's video once its stream is received. */
class MemberExtras {
    var video: MeetingVideo? = null
}
