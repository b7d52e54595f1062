package app.picker

/**
 * How ZTextureView fits its content: Fit shows all of it, Fill covers the view and crops, and
 * Auto picks Fill when content and view share an orientation, otherwise Fit.
 */
enum class ScaleType {
    Auto,
    Fit,
    Fill
}
