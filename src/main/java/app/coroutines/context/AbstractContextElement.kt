/*
 * A single element that also serves as a one-entry context: get and minusKey match its key
 * polymorphically, and plus folds the added context's elements onto this element through
 * ContextOperator, left to right.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package app.coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.getPolymorphicElement

abstract class AbstractContextElement(
  override val key: CoroutineContext.Key<*>
) : CoroutineContext.Element {
  override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
    operation(initial, this)

  @Suppress("UNCHECKED_CAST")
  override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
    getPolymorphicElement(key) as E?

  override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
    if (getPolymorphicElement(key) != null) EmptyContext else this

  /**
   * Adding EmptyContext returns this same instance, so no new node is built.
   */
  override operator fun plus(context: CoroutineContext): CoroutineContext =
    if (context === EmptyContext) this else context.fold(this, ContextOperator())
}
