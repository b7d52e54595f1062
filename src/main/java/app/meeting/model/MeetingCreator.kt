package app.meeting.model

/** Who created a meeting. */
class MeetingCreator
