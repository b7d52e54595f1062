package app.holder

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the hand-written coroutines switch to. */
object DispatcherHolder {
    val default: CoroutineDispatcher get() = Dispatchers.Default
}
