package app.coroutines.context

import java.io.Serializable

/**
 * Identity for plus and minusKey; callers test for it with ===.
 */
object EmptyContext : CoroutineContextBase, Serializable {
  override operator fun <E : ContextElement> get(key: ContextKey<E>): E? = null

  override fun <R> fold(initial: R, operation: (R, ContextElement) -> R): R = initial

  override operator fun plus(context: CoroutineContextBase): CoroutineContextBase = context

  override fun minusKey(key: ContextKey<*>): CoroutineContextBase = this

  override fun hashCode(): Int = 0

  override fun toString(): String = "EmptyCoroutineContext"
}
