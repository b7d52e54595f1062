/*
 * The context with no elements: get finds nothing, fold returns its initial value, and plus
 * returns the added context, so the other classes compare against this object by identity.
 */
package app.coroutines.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext

object EmptyContext : CoroutineContext, Serializable {
  override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null

  override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial

  override operator fun plus(context: CoroutineContext): CoroutineContext = context

  override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this

  override fun hashCode(): Int = 0

  override fun toString(): String = "EmptyCoroutineContext"
}
