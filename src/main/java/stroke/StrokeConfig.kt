package stroke

/**
 * A brush's stroke width range and the width it starts with, in pixels. The default changes when
 * the user settles on another width.
 */
class StrokeConfig(val minWidth: Float, val maxWidth: Float, var defaultWidth: Float)
