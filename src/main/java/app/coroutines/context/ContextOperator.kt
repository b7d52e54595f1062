/*
 * Merges one element into an accumulated context while plus folds: any element with the same key
 * is removed first, and the ContinuationInterceptor element is then moved to the outermost node,
 * so get finds it first.
 */
package app.coroutines.context

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

class ContextOperator : Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
  override fun invoke(
    acc: CoroutineContext,
    contextElement: CoroutineContext.Element
  ): CoroutineContext {
    val removed = acc.minusKey(contextElement.key)
    if (removed === EmptyContext) return contextElement
    // The trailing element is always kept outermost.
    val trailing = removed[ContinuationInterceptor]
    if (trailing == null) return CombinedContext(contextElement, removed)
    val left = removed.minusKey(ContinuationInterceptor)
    // For example, acc = CombinedContext(I, A) plus B gives CombinedContext(I, CombinedContext(B,
    // A)).
    return if (left === EmptyContext) CombinedContext(trailing, contextElement)
    else CombinedContext(trailing, CombinedContext(contextElement, left))
  }
}
