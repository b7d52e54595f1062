/*
 * Checks how this package's combined context builds and walks its chain. Adding an element whose
 * key is already present replaces it, and the continuation interceptor stays outermost whatever
 * order it was added in. Fold visits elements from innermost to outermost, and removing keys
 * shrinks the chain down to a lone element or the empty context.
 */
package app.coroutines.context

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CombinedContextTest {
    private class Name(val value: String) : AbstractContextElement(Name) {
        companion object Key : CoroutineContext.Key<Name>
        override fun toString() = value
    }

    private class Tag(val value: String) : AbstractContextElement(Tag) {
        companion object Key : CoroutineContext.Key<Tag>
        override fun toString() = value
    }

    /**
     * Both parents give get and minusKey bodies, so Kotlin makes the class pick one; it takes the
     * plain element behaviour.
     */
    private object Interceptor : AbstractContextElement(ContinuationInterceptor), ContinuationInterceptor {
        override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> = continuation
        override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = super<AbstractContextElement>.get(key)
        override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = super<AbstractContextElement>.minusKey(key)
        override fun toString() = "interceptor"
    }

    @Test
    fun plusReplacesAnElementOfTheSameKeyAndKeepsTheInterceptorOutermost() {
        val first = Name("first")
        val tag = Tag("tag")
        val second = Name("second")

        // second replaces first under the Name key; the interceptor, added first, still ends up as
        // the outer element.
        val context = Interceptor + first + tag + second

        assertSame(second, context[Name])
        assertSame(tag, context[Tag])
        assertSame(Interceptor, (context as CombinedContext).element)
        // first is gone and second was re-added after tag, so the order is tag, second, then the
        // interceptor last.
        assertEquals(listOf("tag", "second", "interceptor"), context.fold(listOf<String>()) { acc, e -> acc + e.toString() })
        assertSame(EmptyContext, second.minusKey(Name))
        // With two of three keys removed, what remains is the tag itself, not a chain wrapping it.
        assertSame(tag, context.minusKey(Name).minusKey(ContinuationInterceptor))
    }
}
