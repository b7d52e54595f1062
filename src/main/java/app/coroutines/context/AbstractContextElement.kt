@file:OptIn(ExperimentalStdlibApi::class)

package app.coroutines.context

import kotlin.coroutines.getPolymorphicElement

abstract class AbstractContextElement(
  override val key: ContextKey<*>
) : ContextElement {
  /**
   * A single element folds as exactly one step.
   */
  override fun <R> fold(initial: R, operation: (R, ContextElement) -> R): R =
    operation(initial, this)

  /**
   * The cast is unchecked, so it relies on getPolymorphicElement returning an E for this key.
   */
  @Suppress("UNCHECKED_CAST")
  override operator fun <E : ContextElement> get(key: ContextKey<E>): E? =
    getPolymorphicElement(key) as E?

  override fun minusKey(key: ContextKey<*>): CoroutineContextBase =
    if (getPolymorphicElement(key) != null) EmptyContext else this

  override operator fun plus(context: CoroutineContextBase): CoroutineContextBase =
    if (context === EmptyContext) this else context.fold(this, ContextOperator())
}
