package app.player2

/**
 * How VideoPlayer scales the video into its box: Fit shows the whole frame at its aspect ratio.
 */
enum class ContentInfoSource {
    Fit
}
