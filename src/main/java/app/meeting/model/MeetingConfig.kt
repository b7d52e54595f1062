package app.meeting.model

/** What a meeting is joined with: the client's joinMeeting hands it to initializeMeeting. */
class MeetingConfig
