package app.picker

/**
 * Told by ZPaintView whenever its stroke history changes, with whether an undo and a redo are
 * possible now.
 */
fun interface EditActionListener {
    fun onEditActionsChanged(canUndo: Boolean, canRedo: Boolean)
}
