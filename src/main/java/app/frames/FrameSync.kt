package app.frames

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * Provides suspendable frame synchronization.
 *
 * Waits for the next frame callback from Choreographer. When called off the
 * main thread, the callback is registered through the main dispatcher.
 */
object FrameSync {

    // Handler context on the main looper, or null when it could not be created
    private val frameHandler: HandlerDispatcher? =
        try {
            // Any failure while building the handler leaves frameHandler null rather than failing
            // the object's initialization.
            FrameSync.createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
        } catch (th: Throwable) {
            null
        }

    @Volatile
    private var choreographer: Choreographer? = null

    @SuppressLint("PrivateApi")
    fun createHandler(looper: Looper): Handler {
        // On API 28 and later, createAsync is called by reflection. Older versions use the hidden
        // constructor with async set to true, and a plain Handler is the fallback when that
        // constructor is missing.
        return if (Build.VERSION.SDK_INT >= 28) {
            Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
    }

    /**
     * Suspends until next frame.
     */
    suspend fun awaitFrame(): Unit {
        // The volatile field is read once, so the null check and the use below see the same
        // instance.
        val choreographer = choreographer
        if (choreographer != null) {
            suspendCancellableCoroutine<Unit> { cont ->
                choreographer.postFrameCallback { cont.resume(Unit) }
            }
        } else {
            suspendCancellableCoroutine<Unit> { cont ->
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    postFrameCallback(cont)
                } else {
                    val context: CoroutineContext = cont.context
                    Dispatchers.Main.dispatch(context, Runnable { postFrameCallback(cont) })
                }
            }
        }
    }

    /**
     * Registers a frame callback with Choreographer, caching the instance on first use.
     */
    fun postFrameCallback(cont: CancellableContinuation<Unit>) {
        var choreographer = choreographer
        if (choreographer == null) {
            choreographer = Choreographer.getInstance()
            // This runs only on the main thread, so the cached instance always belongs to the main
            // looper.
            FrameSync.choreographer = choreographer
        }

        choreographer.postFrameCallback {
            cont.resume(Unit)
        }
    }
}
