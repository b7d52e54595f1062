package app.coroutines.context

class ContextOperator : Function2<CoroutineContextBase, ContextElement, CoroutineContextBase> {
  override fun invoke(
    acc: CoroutineContextBase,
    contextElement: ContextElement
  ): CoroutineContextBase {
    // Dropping the same key first means the new element replaces an old one instead of duplicating
    // it.
    val removed = acc.minusKey(contextElement.key)
    if (removed === EmptyContext) return contextElement
    // The trailing element is always kept outermost.
    val trailing = removed[TrailingElementKey] as TrailingElement?
    if (trailing == null) return CombinedContext(contextElement, removed)
    // For example, acc (T outermost, A) plus B gives CombinedContext(T, CombinedContext(B, A)).
    val left = removed.minusKey(TrailingElementKey)
    return if (left === EmptyContext) CombinedContext(trailing, contextElement)
    else CombinedContext(trailing, CombinedContext(contextElement, left))
  }
}
