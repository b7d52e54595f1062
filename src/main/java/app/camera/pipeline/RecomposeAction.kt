/*
 * Recomposes a cursor handle with the captured modifier, flags and x, setting the lowest flag bit
 * before updating the flags.
 */
package app.camera.pipeline

import kotlin.jvm.internal.Lambda
import runtime.Composer
import runtime.ComposerFlags
import ui.Modifier

/**
 * Re-invokes [CursorHandles.cursorHandle] with the captured arguments.
 */
class RecomposeAction(val view: Modifier, val flags: Int, val x: Int) :
    Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) {
        CursorHandles.cursorHandle(view, p1, ComposerFlags.updateChangedFlags(flags or 1), x)
    }
}
