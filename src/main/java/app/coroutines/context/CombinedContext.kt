/*
 * An immutable context stored as a left-leaning chain: each node holds its newest element and
 * keeps everything added earlier in left. get walks from the newest element toward the oldest,
 * fold visits the oldest first, and minusKey rebuilds only the nodes above the removed one.
 * Equality compares element counts and then membership, so two chains holding the same elements in
 * different orders are equal.
 */
package app.coroutines.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext

class CombinedContext(
  val element: CoroutineContext.Element,
  val left: CoroutineContext,
) : CoroutineContext, Serializable {
  override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
    var curr = this
    while (true) {
      curr.element[key]?.let { return it }
      val next = curr.left
      if (next is CombinedContext) {
        curr = next
      } else {
        return next[key]
      }
    }
  }

  override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
    operation(left.fold(initial, operation), element)

  override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
    // When this node matches, left is the whole answer and nothing below it is touched.
    element[key]?.let { return left }
    val newLeft = left.minusKey(key)
    return when {
      // Returning this when nothing was removed keeps identity, so callers can detect a no-op with
      // ===; a single surviving element is returned bare rather than wrapped.
      newLeft === left -> this
      newLeft === EmptyContext -> element
      else -> CombinedContext(element, newLeft)
    }
  }

  private fun size(): Int {
    var cur = this
    // Counting starts at 2 because the innermost left counts as one element; for
    // CombinedContext(C, CombinedContext(B, A)) the loop steps once and returns 3.
    var size = 2
    while (true) {
      cur = cur.left as? CombinedContext ?: return size
      size++
    }
  }

  private fun contains(element: CoroutineContext.Element): Boolean =
    get(element.key) == element

  private fun containsAll(context: CombinedContext): Boolean {
    var cur = context
    while (true) {
      if (!contains(cur.element)) return false
      val next = cur.left
      if (next is CombinedContext) {
        cur = next
      } else {
        return contains(next as CoroutineContext.Element)
      }
    }
  }

  override fun equals(other: Any?): Boolean =
    this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

  /**
   * A sum does not depend on order, which matches equals ignoring order.
   */
  override fun hashCode(): Int = left.hashCode() + element.hashCode()

  override fun toString(): String =
    "[" + fold("") { acc, element ->
      if (acc.isEmpty()) element.toString() else "$acc, $element"
    } + "]"

  override operator fun plus(context: CoroutineContext): CoroutineContext =
    if (context === EmptyContext) this
    else context.fold(this, ContextOperator())
}
