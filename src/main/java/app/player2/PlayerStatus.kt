package app.player2

/**
 * What the player is doing, as PlaybackListener reports it into PlayerState.
 */
enum class PlayerStatus {
    Stopped,
    Playing,
    Paused,
    Ended,
    Error
}
