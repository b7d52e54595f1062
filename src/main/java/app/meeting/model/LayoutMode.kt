package app.meeting.model

/** Meeting layout; [value] is the layout name sent to the server. */
enum class LayoutMode(val value: String) {
    STAGE("stage"),
    GRID("grid")
}
