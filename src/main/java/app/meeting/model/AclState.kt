package app.meeting.model

/** Access-control state of the local user. */
class AclState
