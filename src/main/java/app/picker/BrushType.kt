package app.picker

/**
 * The image editor's tools. Marker and highlighter draw in colour, eraser wipes drawn strokes, and
 * blur reveals the blurred copy of the image under the stroke.
 */
enum class BrushType {
    MARKER,
    HIGHLIGHTER,
    ERASER,
    BLUR
}
