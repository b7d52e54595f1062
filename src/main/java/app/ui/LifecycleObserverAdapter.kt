/*
 * Runs one of several kinds of lifecycle-bound work from a single observer whose onStateChanged
 * branches on the kind code fixed at construction. The secondary constructors each fill target and
 * callback with the objects their kind needs, and the branches cast them back when an event
 * arrives, so a mismatched kind and object pairing fails with a ClassCastException at dispatch.
 * The fragment-attach, handler-cleanup and start-action kinds unregister the observer themselves,
 * so their work runs at most once. The other two kinds forward every event for as long as the
 * observer stays registered.
 */
package app.ui

import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycling
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.lifecycle.StartListener
import androidx.viewpager2.adapter.FragmentViewHolder
import picker.adapter.PreviewPagerAdapter

/**
 * A single [LifecycleEventObserver] that performs one of several kinds of lifecycle-bound work,
 * selected by [kind].
 */
class LifecycleObserverAdapter(
    val target: Any,
    val kind: Int,
    val callback: Any?,
) : LifecycleEventObserver {

    /**
     * Forwards each event to the DefaultLifecycleObserver first and then, when it is non-null, to
     * the extra LifecycleEventObserver with the same source and event.
     */
    constructor(defaultLifecycleObserver: DefaultLifecycleObserver, callback: LifecycleEventObserver?) :
            this(defaultLifecycleObserver, KIND_DEFAULT_LIFECYCLE_OBSERVER, callback)

    /**
     * Reuses the CallbackInfo cached for the observer's class and builds one only when the cache
     * has no entry, so all instances of one class share the same handler table (Lifecycling's
     * observer for the class holds it; the cache itself is package-private).
     */
    constructor(observer: LifecycleObserver) : this(observer, KIND_REFLECTIVE_OBSERVER,
        Lifecycling.lifecycleEventObserver(observer)
    )

    /**
     * The holder becomes target and the adapter becomes callback, so the attach branch reads them
     * back in that order.
     */
    constructor(adapter: PreviewPagerAdapter, holder: FragmentViewHolder) : this(holder, KIND_ATTACH_FRAGMENT, adapter)

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            // Waits until fragment transactions are allowed, then places the fragment once the holder is attached.
            KIND_ATTACH_FRAGMENT -> {
                val holder = target as FragmentViewHolder
                val adapter = callback as PreviewPagerAdapter
                // While the fragment manager has saved its state, the observer stays registered
                // and does nothing, which means it tries again on the next event of any kind.
                if (!adapter.fragmentManager.isStateSaved()) {
                    // The observer is removed before the placement check, so a holder that is not
                    // attached at this moment will not be retried by this observer.
                    source.lifecycle.removeObserver(this)
                    val container: View = holder.itemView as FrameLayout
                    if (container.isAttachedToWindow) {
                        // Places the fragment (placeFragmentInViewHolder is package-private).
                        adapter.onViewAttachedToWindow(holder)
                    }
                }
            }
            // Ignores every event before ON_DESTROY and then cancels the pending Runnable
            // on the Handler, so it cannot run after the owner is destroyed.
            KIND_HANDLER_CLEANUP -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    (target as Handler).removeCallbacks(callback as Runnable)
                    source.lifecycle.removeObserver(this)
                }
            }
            KIND_DEFAULT_LIFECYCLE_OBSERVER -> {
                val observer = target as DefaultLifecycleObserver
                when (event) {
                    Lifecycle.Event.ON_CREATE -> observer.onCreate(source)
                    Lifecycle.Event.ON_START -> observer.onStart(source)
                    Lifecycle.Event.ON_RESUME -> observer.onResume(source)
                    Lifecycle.Event.ON_PAUSE -> observer.onPause(source)
                    Lifecycle.Event.ON_STOP -> observer.onStop(source)
                    Lifecycle.Event.ON_DESTROY -> observer.onDestroy(source)
                    // Lifecycle implementations are not expected to deliver ON_ANY as a real
                    // event, so receiving it is treated as an error rather than ignored.
                    Lifecycle.Event.ON_ANY -> throw IllegalArgumentException("ON_ANY must not been send by anybody")
                }
                (callback as LifecycleEventObserver?)?.onStateChanged(source, event)
            }
            // Fires once on the first ON_START and unregisters from the Lifecycle held in target
            // rather than from the source's lifecycle.
            KIND_START_ACTION -> {
                if (event == Lifecycle.Event.ON_START) {
                    (target as Lifecycle).removeObserver(this)
                    (callback as StartListener).onStarted()
                }
            }
            else -> {
                // Reflective observer: invoke the handlers for the event, then those registered for ON_ANY.
                // Handlers registered for ON_ANY run after the event-specific ones and receive the
                // actual event, not ON_ANY.
                (callback as LifecycleEventObserver).onStateChanged(source, event)
            }
        }
    }

    companion object {

        private const val KIND_ATTACH_FRAGMENT = 0

        private const val KIND_HANDLER_CLEANUP = 1

        private const val KIND_DEFAULT_LIFECYCLE_OBSERVER = 2

        private const val KIND_START_ACTION = 3

        private const val KIND_REFLECTIVE_OBSERVER = 4
    }
}
