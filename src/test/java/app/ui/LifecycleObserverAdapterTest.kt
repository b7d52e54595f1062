/*
 * Checks that LifecycleObserverAdapter, wrapping an observer with annotated methods, runs the
 * handlers for the delivered event first and then the ON_ANY ones, passing them the real event.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import org.junit.Assert.assertEquals
import org.junit.Test

class LifecycleObserverAdapterTest {
    /**
     * The lifecycle-event annotation is deprecated.
     */
    @Suppress("DEPRECATION")
    class AnnotatedObserver : LifecycleObserver {
        val calls = mutableListOf<String>()

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun started() {
            calls += "start"
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        fun any(owner: LifecycleOwner, event: Lifecycle.Event) {
            calls += "any:$event"
        }
    }

    /**
     * Reading this owner's lifecycle throws, so the test fails if the adapter asks it for anything
     * rather than just passing it on.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle: Lifecycle get() = throw UnsupportedOperationException()
    }

    @Test
    fun reflectiveObserverRunsTheEventsHandlersThenTheOnAnyOnesWithTheRealEvent() {
        val observer = AnnotatedObserver()
        val adapter = LifecycleObserverAdapter(observer)

        adapter.onStateChanged(owner, Lifecycle.Event.ON_START)
        adapter.onStateChanged(owner, Lifecycle.Event.ON_STOP)

        // ON_STOP has no handler of its own, so only the ON_ANY call appears for it.
        assertEquals(listOf("start", "any:ON_START", "any:ON_STOP"), observer.calls)
    }
}
