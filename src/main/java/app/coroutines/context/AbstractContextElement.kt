package app.coroutines.context

import Oa.ContextUtils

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
    ContextUtils.getPolymorphicElement(this, key) as E?

  override fun minusKey(key: ContextKey<*>): CoroutineContextBase =
    ContextUtils.minusPolymorphicKey(this, key)

  override operator fun plus(context: CoroutineContextBase): CoroutineContextBase =
    ContextUtils.plusContext(this, context)
}
