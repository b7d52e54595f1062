@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.holder

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import chat.ChatConnection
import com.google.android.material.behavior.SwipeDismissBehavior
import java.io.IOException
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.ConcurrentModificationException
import java.util.Hashtable
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.webrtc.DataChannel
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import android.util.SparseBooleanArray
import androidx.collection.LongSparseArray
import androidx.camera.camera2.internal.SynchronizedCaptureSessionBaseImpl
import app.channel.DataChannelHandler
import wmsmessage.WmsConnectionException as ChatException
import app.util2.JsonUtils
import app.util2.TransportType as ProductInfo
import app.meetings.BaseMeetingsClient
import androidx.compose.ui.input.pointer.PositionCalculator
import androidx.compose.ui.input.pointer.InternalPointerEvent
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper.DisplayHelper.Listener as DisplayCallback
import com.google.android.exoplayer2.upstream.Loader.LoadErrorAction
import com.google.android.exoplayer2.upstream.Loader
import com.google.android.exoplayer2.upstream.Loader.Loadable
import app.meetings.MediaType
import app.meetings.leaveMeetingBlock
import app.meetings.SendIceCandidatesCoroutine
import app.meetings.UpStreamConnection
import app.timer.ReconnectTask
import meeting.api.MeetingApiClient
import androidx.compose.ui.geometry.Offset
import androidx.appcompat.view.menu.MenuBuilder
import app.messaging.ChatPacket
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputChangeEventProducer.PointerInputData
import java.io.InputStream
import java.io.InputStreamReader
import app.webrtc2.SdpDescription
import app.webrtc2.SdpObserver2
import app.media4.DisplayRateProvider
import app.webrtc2.SessionListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.withContext
import androidx.camera.core.impl.DeferrableSurface
import java.util.concurrent.ThreadFactory
import com.google.android.exoplayer2.util.SntpClient
import androidx.compose.ui.input.pointer.PointerInputEvent

/**
 * After construction kind is read only by toString, while value is a var that callers may replace;
 * every casting method assumes value holds its type at the moment it is called, so swapping in
 * another type breaks the methods that expected the old one.
 */
class TaggedWrapper(val kind: Int, var value: Any?) : MenuBuilder.Callback, Loader.Callback<Loadable>, SdpObserver2, DataChannel.Observer,
    DisplayRateProvider {

    /**
     * The primary constructor runs first with value null, then the when overwrites it. Kinds 11
     * and 24 leave value null, and any kind not listed, for example 3 or 25, gets an empty
     * CopyOnWriteArrayList; built this way with 25, toString then throws ClassCastException
     * because the list is not a ContentInfo.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            11 -> value = null
            // Initial capacity of five entries; the array grows as setSelectedState records more
            // positions.
            15 -> value = SparseBooleanArray(5)
            // Starts empty and becomes the cache that applyUpdates reads and rewrites across
            // calls, keyed by pointer id.
            17 -> value = LongSparseArray<PointerInputData>()
            // An Executor whose execute hands each Runnable to Dispatchers.Default, so work runs
            // on the shared default coroutine pool instead of a thread of its own.
            19 -> value = Dispatchers.Default.asExecutor()
            24 -> {}
            // API 26 and later gets the API 26 platform provider, earlier releases the API 19 one;
            // the compat's public constructor picks the same way.
            29 -> value = AccessibilityNodeProviderCompat().provider
            else -> value = CopyOnWriteArrayList<Any>()
        }
    }

    /**
     * The stream is wrapped, not read: value becomes a Reader that decodes the bytes as UTF-8 when
     * something reads it, and closing that reader closes source as well.
     */
    constructor(source: InputStream) : this(16, InputStreamReader(source, Charsets.UTF_8))

    /**
     * With no core threads and a SynchronousQueue, each task goes straight to an idle thread or,
     * when none is idle, to a new thread from threadFactory; idle threads end after 60 seconds.
     * For example, three tasks submitted at once with no idle thread start three threads, and
     * after a minute without work the pool holds none.
     */
    constructor(threadFactory: ThreadFactory) : this(
        28,
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory)
    )

    /**
     * Kind 25 is the kind toString checks, so this constructor is the one that yields the
     * ContentInfoCompat text.
     */
    constructor(info: ContentInfo) : this(25, info)

    /**
     * Releases what the capture session held and unregisters it in a fixed order: held surfaces
     * under the session lock, then the state callback, then the finished notice, then removal from
     * the repository under the repository lock.
     */
    fun releaseSession(e: Throwable?) {
        val session = value as SynchronizedCaptureSessionBaseImpl
        // Clearing the list after the loop means a repeated call finds null and decrements
        // nothing, so each held surface loses one use count per list held, not one per call.
        synchronized(session.mLock) {
            val surfaces = session.mHeldDeferrableSurfaces
            if (surfaces != null) {
                for (surface in surfaces as List<DeferrableSurface>) {
                    surface.decrementUseCount()
                }
                session.mHeldDeferrableSurfaces = null
            }
        }
        // Runs after the session lock is released; the state callback must be set, since a null
        // one throws NullPointerException here and the session is then neither finished nor
        // removed from the repository.
        session.mCaptureSessionStateCallback!!.onClosed(session)
        val repository = session.mCaptureSessionRepository
        session.onSessionFinished(session)
        // The session has finished before it is removed from the repository's sessions under the
        // repository's own lock.
        synchronized(repository.mLock) {
            repository.mCaptureSessions.remove(session)
        }
    }

    /**
     * value must be a non-null ContentInfo: the non-null cast throws for null or for any other
     * type, even though the return type allows null.
     */
    fun getContentInfo(): ContentInfo? {
        val info = value as ContentInfo
        return info
    }

    /** The wrapped value (the API client of the meetings SDK's request tasks). */
    fun get(): Any? = value

    fun get(i: Int): Any? {
        return value
    }

    /**
     * These three read straight from the platform ContentInfo in value; a null value throws at the
     * !! and any other type throws ClassCastException, so they suit only kind 25 holders.
     */
    val clip2: ClipData?
        get() = (value as ContentInfo?)!!.clip
    val flags2: Int
        get() = (value as ContentInfo?)!!.flags
    val source2: Int
        get() = (value as ContentInfo?)!!.source

    /**
     * Positions are keys of the SparseBooleanArray in value; putting true for a position already
     * present overwrites it, so selecting the same position twice keeps one entry.
     */
    fun setSelectedState(position: Int, isSelected: Boolean) {
        val selectedPositions = value as SparseBooleanArray
        if (isSelected) {
            selectedPositions.put(position, true)
        }
    }

    fun applyInsets(displayCallback: DisplayCallback) {
        // value must be a WindowManager; its default display is read at this moment and passed
        // once, so the callback sees the display as it is at this call.
        displayCallback.onDefaultDisplayChanged((value as WindowManager).defaultDisplay)
    }

    fun swipeDismiss(v: View): Boolean {
        val behavior = value as SwipeDismissBehavior<*>
        // When canSwipeDismissView(v) returns false, the view is left untouched and false is
        // returned.
        if (behavior.canSwipeDismissView(v)) {
            var isRtl = 0
            // Value 1 is View.LAYOUT_DIRECTION_RTL; every other direction is treated as
            // left-to-right here.
            if (v.layoutDirection == 1) {
                isRtl = 1
            }
            val direction = behavior.swipeDirection
            // The view is pushed one full width aside. For a 300-pixel view: direction 0 moves it
            // by +300 in left-to-right and by -300 in right-to-left; direction 1 moves it by -300
            // in left-to-right and by +300 in right-to-left; any other direction, such as 2,
            // always moves it by +300.
            v.offsetLeftAndRight(if (direction == 0 && isRtl != 0 || direction == 1 && isRtl == 0) -v.width else v.width)
            // Made fully transparent as well as moved, so the view disappears at once with no
            // animation.
            v.alpha = 0.0f
            // The dismiss listener is optional; without one the view is still moved and hidden and
            // true is still returned.
            val dismissListener = behavior.listener
            if (dismissListener != null) {
                dismissListener.onDismiss(v)
            }
            return true
        }
        return false
    }

    fun addExtraDataToAccessibilityNodeInfo(i: Int, info: AccessibilityNodeInfoCompat?, key: String?, bundle: Bundle?) {
    }

    /**
     * The ActionMenuView's listener must itself be a TaggedWrapper holding a Toolbar.
     * The toolbar's menu providers are tried first, and its item click listener (the window
     * callback for feature 0) is asked only when they return false.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val listener = (value as ActionMenuView).mOnMenuItemClickListener
        if (listener != null) {
            val toolbar = (listener as TaggedWrapper).value as Toolbar
            var handled = false
            // When a menu provider reports the item as handled, the toolbar's click listener is
            // not called at all, so one item never reaches both handlers.
            if (toolbar.mMenuHostHelper.onMenuItemSelected(item)) {
                handled = true
            } else {
                val itemHandler = toolbar.mOnMenuItemClickListener
                if (itemHandler != null) {
                    handled = itemHandler.onMenuItemClick(item)
                }
            }
            if (handled) {
                return true
            }
        }
        // False when the view has no click listener or when neither the providers nor the toolbar
        // listener handled the item.
        return false
    }

    /**
     * Forwards the mode change to the menu builder callback set on the ActionMenuView in value;
     * with none set, the change is ignored.
     */
    override fun onMenuModeChange(menu: MenuBuilder) {
        val callback = (value as ActionMenuView).mMenuBuilderCallback
        if (callback != null) {
            callback.onMenuModeChange(menu)
        }
    }

    fun onComplete() {
    }

    fun getSession(i: Int): AccessibilityNodeInfoCompat? {
        return null
    }

    fun lookupSession(i: Int): AccessibilityNodeInfoCompat? {
        return null
    }

    fun performAction(id: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    /**
     * The fetch (the leave-meeting call of the MeetingApiClient held in value) runs on the IO
     * dispatcher, and its result is delivered through the continuation.
     */
    suspend fun requestAsync(first: String?, second: String?, third: String?, time: Long?): Any? {
        // withContext suspends the caller until the block finishes on the IO dispatcher and
        // returns its result; cancelling the caller cancels the block, and an exception thrown in
        // the block is rethrown here. The block factory receives this wrapper along with the four
        // arguments.
        return withContext(Dispatchers.IO, leaveMeetingBlock(this, first, second, third, time))
    }

    /** Sends ICE candidates through the MeetingApiClient held in value, on the IO dispatcher. */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchWithParams(target: String?, mediaType: MediaType?, items: List<*>?, firstFlag: Boolean, secondFlag: Boolean, time: Long?): Any? {
        return withContext(Dispatchers.IO) {
            // The lambda runs on IO, so a null target, mediaType or items throws there and the
            // exception reaches the caller of fetchWithParams. The cast to List<String> checks
            // only that items is a non-null list; it does not check the element types.
            SendIceCandidatesCoroutine(value as MeetingApiClient, target!!, mediaType!!, items as List<String>, firstFlag, secondFlag, time).invoke(this)
        }
    }

    /**
     * Turns a raw pointer event into per-pointer changes by pairing each pointer's current state
     * with the state saved on the previous call. The cache in value keeps only pointers that are
     * down, so a lifted pointer is forgotten and its next press starts fresh.
     */
    fun applyUpdates(pointerEvent: PointerInputEvent, positionCalculator: PositionCalculator): InternalPointerEvent {
        @Suppress("UNCHECKED_CAST")
        val cache = value as LongSparseArray<PointerInputData>
        val pointers = pointerEvent.pointers
        val changes = LongSparseArray<PointerInputChange>(pointers.size)
        val pointerCount = pointers.size
        // Each pointer in the event is handled on its own; pointers the cache holds but that are
        // absent from this event keep their stored entry unchanged.
        for (i in 0..<pointerCount) {
            val pointer = pointers[i]
            val id = pointer.id.value
            val previousData = cache.get(id)
            val previousUptime: Long
            val previousPosition: Offset
            val previousPressed: Boolean
            // A new item has no stored state, so its original time and position are taken from the
            // update itself and previousPressed is false. For example, a first press at time 100
            // snapshots 100 as both the current and original time.
            if (previousData == null) {
                previousUptime = pointer.uptime
                previousPosition = pointer.position
                previousPressed = false
            } else {
                previousUptime = previousData.uptime
                previousPressed = previousData.down
                // The previous position is stored in screen coordinates and converted with the
                // current calculator, so if the layout moved between events the previous and
                // current positions are still in the same local space.
                previousPosition = positionCalculator.screenToLocal(previousData.positionOnScreen)
            }
            // The change starts unconsumed.
            val change = PointerInputChange(
                pointer.id,
                pointer.uptime,
                pointer.position,
                pointer.down,
                pointer.pressure,
                previousUptime,
                previousPosition,
                previousPressed,
                false,
                pointer.type,
                pointer.historical,
                pointer.scrollDelta,
                pointer.originalEventPosition
            )
            // Changes are keyed by pointer id; two pointers with the same id in one event leave
            // only the later change.
            changes.put(pointer.id.value, change)
            val pressed = pointer.down
            // A press at uptime 100, a move at 116 and a release at 130 give: the move a previous
            // uptime of 100 and previous pressed true; the release a previous uptime of 116,
            // previous pressed true and down false, after which its cache entry is removed.
            if (pressed) {
                cache.put(id, PointerInputData(pointer.uptime, pointer.positionOnScreen, pressed, pointer.type))
            } else {
                cache.remove(id)
            }
        }
        // The cache has already been updated when the event is returned, so passing the same event
        // in twice makes the second call see the first call's state as previous.
        return InternalPointerEvent(changes, pointerEvent)
    }

    /**
     * A null value is a no-op. The keyboard is hidden for the window the view is attached to,
     * through the input_method system service and the view's window token, with flag 0 for no hide
     * conditions.
     */
    fun hideKeyboard() {
        val view = value as View?
        if (view != null) {
            val inputMethodManager = view.context.getSystemService("input_method") as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Replaces any pending reconnect with a fresh one: the old Timer is cancelled and purged, a
     * new Timer is made, and one ReconnectTask carrying this wrapper is scheduled. retryCount is
     * not changed here; handleNetworkUp, handleReconnect and type -5 in dispatchMessage set it
     * back to zero.
     */
    fun restartTimer() {
        val connection = value as ChatConnection
        if (connection.reconnectTimer != null) {
            // A cancelled Timer cannot take new tasks, which is why a new Timer is created below
            // instead of reusing this one; purge drops the cancelled tasks from its queue.
            connection.reconnectTimer.cancel()
            connection.reconnectTimer.purge()
        }
        connection.reconnectTimer = Timer()
        // The delay is the retryDelays entry at the current retryCount and must be a Long; for
        // example, if that entry is 5000 the task runs once after 5000 milliseconds. A missing or
        // non-Long entry throws here, after the new Timer already exists but before anything is
        // scheduled on it.
        connection.reconnectTimer.schedule(ReconnectTask(1, this), connection.retryDelays.get(connection.retryCount) as Long)
    }

    /**
     * Gives keyboard focus to a view and shows the soft keyboard for it. If root is neither in
     * edit mode nor a text editor, the view already focused in root's window is used; otherwise
     * root itself requests focus and is used.
     */
    fun focusView() {
        val root = value as View?
        if (root != null) {
            var view: View?
            if (!root.isInEditMode && !root.onCheckIsTextEditor()) {
                view = root.rootView.findFocus()
            } else {
                root.requestFocus()
                view = root
            }
            // With nothing focused, the window's content view is used instead; it may be absent
            // too, which leaves view null and shows nothing.
            if (view == null) {
                view =
                    root.rootView.findViewById<View>(android.R.id.content)
            }
            // The keyboard is requested only for a view whose window has focus, and the request is
            // posted so it runs on the view's thread after the current work there; if the window
            // lacks focus nothing is shown and no retry follows.
            if (view != null && view.hasWindowFocus()) {
                view.post {
                    (view.context.getSystemService("input_method") as InputMethodManager).showSoftInput(view, 0)
                }
            }
        }
    }

    override fun onCreateSuccess(description: SdpDescription) {
        (value as UpStreamConnection).mediaConnectionMode.toString()
        description.toString()
    }

    /**
     * Creating the description failed: the error is only logged, under tag UpStreamConnection with
     * the connection's media mode, and nothing is retried or changed. With no logger set the error
     * is dropped.
     */
    override fun onCreateFailure(error: String?) {
        val connection = value as UpStreamConnection
        connection.mediaConnectionMode.toString()
        val logger = BaseMeetingsClient.logger
        if (logger != null) {
            logger.logE(
                "UpStreamConnection",
                "setAnswerSDP mediaConnectionMode=" + connection.mediaConnectionMode + " onCreateFailure=" + error
            )
        }
    }

    override fun onSetSuccess() {
        (value as UpStreamConnection).mediaConnectionMode.toString()
    }

    /**
     * Same handling as onCreateFailure for a failed set, except that the connection is read only
     * when a logger is present.
     */
    override fun onSetFailure(error: String?) {
        val logger = BaseMeetingsClient.logger
        if (logger != null) {
            val connection = value as UpStreamConnection
            logger.logE("UpStreamConnection", "setAnswerSDP mediaConnectionMode=" + connection.mediaConnectionMode + " onSetFailure=" + error)
        }
    }

    /**
     * onOpen is called for each change that finds the channel OPEN; changes to any other state
     * produce no call, and a listener that is not a SessionListener throws ClassCastException.
     */
    override fun onStateChange() {
        val handler = value as DataChannelHandler
        if ((handler.channel as DataChannel).state() == DataChannel.State.OPEN) {
            val listener = handler.listener as SessionListener?
            if (listener != null) {
                listener.onOpen()
            }
        }
    }

    override fun onBufferedAmountChange(previousAmount: Long) {
    }

    /**
     * Parsing happens only when a listener exists; with none, the buffer is ignored. A
     * BufferUnderflowException from a short buffer escapes this method, so the listener is not
     * called for that message.
     */
    override fun onMessage(buffer: DataChannel.Buffer?) {
        val listener = (value as DataChannelHandler).listener as SessionListener?
        if (listener != null) {
            val data: ByteBuffer? = if (buffer != null) buffer.data else null
            // The packet is built while holding the ChatPacket class monitor. Parsing therefore
            // never overlaps with other code that locks on that class.
            val packet = synchronized(ChatPacket::class.java) {
                val chatPacket = ChatPacket(27, false)
                if (data != null) {
                    // Layout: int type, one byte, then length-prefixed strings; only some are kept
                    chatPacket.type = data.getInt()
                    data.get()
                    // Worked example in the buffer's byte order: int 7, one skipped byte, short 2
                    // and two bytes, short 3 and "key", short 0, int 5, int 0, then "hello" gives
                    // a packet with type 7, key "key" and value "hello", using 29 bytes in all.
                    val firstLength = data.getShort()
                    // Every field after the first string is read only when the first length is
                    // positive. A zero or negative first length leaves key and value unset,
                    // even if more bytes follow. getShort is signed, so a length of 32768 or more
                    // reads as negative and counts as absent.
                    if (firstLength > 0) {
                        // A declared length longer than what remains throws from readBytes without
                        // moving the position, but the exception still ends the whole parse.
                        val firstBytes = readBytes(data, firstLength.toInt())
                        val charset = Charsets.UTF_8
                        String(firstBytes, charset)
                        // The second string becomes key; a zero or negative length leaves key
                        // unset and reading goes on with the next length.
                        val contentLength = data.getShort()
                        if (contentLength > 0) {
                            val contentBytes = readBytes(data, contentLength.toInt())
                            chatPacket.key = String(contentBytes, charset)
                        }
                        val thirdLength = data.getShort()
                        if (thirdLength > 0) {
                            val thirdBytes = readBytes(data, thirdLength.toInt())
                            String(thirdBytes, charset)
                        }
                        // Both four-byte lengths come before either body, so payload bytes start
                        // only after the trailing length has been read; being ints rather than
                        // shorts, these lengths allow a payload over 32767 bytes.
                        val payloadLength = data.getInt()
                        val trailingLength = data.getInt()
                        if (payloadLength > 0) {
                            val payloadBytes = readBytes(data, payloadLength)
                            chatPacket.value = String(payloadBytes, charset)
                        }
                        if (trailingLength > 0) {
                            val trailingBytes = readBytes(data, trailingLength)
                            String(trailingBytes, charset)
                        }
                    }
                }
                chatPacket
            }
            listener.onMessage(packet)
        }
    }

    /**
     * The length is checked before allocating, so a declared length far beyond the buffer, say
     * 30000 with 10 bytes left, throws at once without creating a 30000-byte array or moving the
     * position; a zero length returns an empty array.
     */
    private fun readBytes(data: ByteBuffer, length: Int): ByteArray {
        if (length > data.remaining()) {
            throw BufferUnderflowException()
        }
        val bytes = ByteArray(length)
        data.get(bytes)
        return bytes
    }

    /**
     * Only kind 25 gets custom text: ContentInfoCompat{ followed by the platform ContentInfo's own
     * text and a closing brace, or ContentInfoCompat{null} for a null value. Other kinds fall back
     * to Object.toString, the class name and hash code.
     */
    override fun toString(): String {
        if (this.kind != 25) {
            return super.toString()
        }
        val sb = StringBuilder();
        sb.append("ContentInfoCompat{")
        sb.append(value as ContentInfo?)
        sb.append("}")
        return sb.toString()
    }

    fun onResult(result: Any?) {
        result as Void?
    }

    override fun onLoadCanceled(loadable: Loadable, elapsedMs: Long, durationMs: Long, released: Boolean) {
    }

    /**
     * Routes one received table from the chat connection by its mtype. All work runs inside one
     * try, so an exception not caught within a branch ends the dispatch there and also skips the
     * closing perf log, while branches that catch their own exceptions still reach it. Fields are
     * read with unchecked casts, so a value of the wrong type throws ClassCastException into that
     * outer catch.
     */
    @Suppress("UNCHECKED_CAST")
    fun dispatchMessage(hashtable: Hashtable<String, Any>?) {
        val connection = value as ChatConnection
        try {
            // mtype goes through toString, so Integer 5 and the string "5" both give 5; a missing
            // mtype becomes the text null and, like any non-numeric value, throws
            // NumberFormatException into the outer catch before any handling. A null table throws
            // at the !! the same way.
            val mtypeValue = Integer.valueOf(hashtable!!["mtype"].toString())
            // mType may be overwritten by a nested mtype in the 5 and 11 branches, while
            // mtypeValue keeps the received one. For example, an outer 5 whose message carries
            // mtype 38 is handled as type 5 and then reported to the perf log as 38.
            var mType: Int = mtypeValue
            // Start of the time measured for onPerfLog; it includes the background pause and
            // cleanup below.
            val currentTimeMillis = System.currentTimeMillis()
            try {
                // When the app is in the background the connection is paused and cleaned up before
                // the message is handled, and handling still continues afterwards; an exception
                // here is caught on its own so it cannot stop the dispatch.
                if (connection.listener != null && connection.listener.isAppinBackground) {
                    connection.pause()
                    connection.cleanup()
                }
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            }

            // While connectStartTime is non-zero every message logs its type; type 0,
            // handleNetworkUp and handleReconnect set it back to zero, which also makes the
            // elapsed connect time log only once per start.
            if (connection.connectStartTime.toLong() != 0L && connection.listener != null) {
                connection.listener.onLog("onConnect first mtype --->$mType")
            }
            // Type 0 is the only branch that calls onConnect. msg must be present when a listener
            // is set, since the non-null cast throws otherwise, and sid and xa on the connection
            // are taken from it only in that case.
            if (mType == 0) {
                if (connection.connectStartTime.toLong() != 0L) {
                    if (connection.listener != null) {
                        connection.listener.onLog("onConnect time --->" + (System.currentTimeMillis() - connection.connectStartTime))
                    }
                    connection.connectStartTime = 0L
                }
                // extras is a Hashtable, which rejects null values with NullPointerException, so
                // each optional field is checked before being put.
                val extras = Hashtable<String, Any?>()
                if (connection.listener != null) {
                    val msg = hashtable["msg"] as Hashtable<String, Any?>
                    val uname = msg["uname"] as String?
                    val orgId = msg["orgid"] as String?
                    val rsid = msg["rsid"] as String?
                    val deprecated = msg["deprecated"] as String?
                    if (deprecated != null) {
                        extras["deprecated"] = deprecated
                    }
                    val nname = msg["nname"] as String?
                    if (nname != null) {
                        extras["nname"] = nname
                    }
                    connection.xa = msg["xa"] as String?
                    val emailId = msg["emailid"] as String?
                    if (emailId != null) {
                        extras["emailid"] = emailId
                    }
                    connection.sid = msg["sid"] as String?
                    val t = msg["t"] as String?
                    if (t != null) {
                        extras["t"] = t
                    }
                    val ttl = msg["ttl"] as String?
                    if (ttl != null) {
                        extras["ttl"] = ttl
                    }
                    // onConnect gets the three identifying strings from msg, the connection's
                    // stored session and auth info, and extras holding only the optional keys that
                    // were present.
                    connection.listener.onConnect(
                        uname,
                        orgId,
                        rsid,
                        connection.sessionInfo,
                        connection.authInfo,
                        extras
                    )
                }
            } else if (mType != -3 && mType != -4) {
                // Types -3 and -4 skip this whole chain, so they have no effect besides the perf
                // log.
                if (mType == -17) {
                    if (connection.listener != null) {
                        val msg = hashtable["msg"] as Hashtable<String, Any?>?
                        if (msg != null) {
                            // The table is turned into JSON text only when both a listener and msg
                            // exist, so nothing is serialized when no one would log it.
                            val msgStr = JsonUtils.toJsonString(msg)
                            connection.listener.onLog("connect log | mType:-17 | msgStr:$msgStr")
                        }
                    }
                } else if (mType == -11) {
                    connection.resetPending = true
                } else if (mType == messageType(4)) {
                    // messageType returns its argument, so this branch handles mType 4. msg is
                    // required: a missing one makes the non-null cast throw into the outer catch.
                    val msg = hashtable["msg"] as Hashtable<String, Any?>
                    val chatType = msg["ctype"] as String?
                    msg["chid"] as String?
                    val customGroup = msg["customgroup"] as String?
                    msg["title"] as String?
                    msg["history"] as String?
                    msg["pcount"] as String?
                    msg["blockpnsinterval"] as String?
                    msg["users"] as ArrayList<*>?
                    val persistAnonUsers = msg["persistannonusers"] as String?
                    val creator = msg["creator"] as String?
                    msg["addinfo"] as String?
                    val extras = Hashtable<String, Any?>()
                    // msg is a Hashtable, which cannot hold null values, so any key that
                    // containsKey reports always yields a non-null value to copy.
                    if (msg.containsKey("isfollower")) {
                        // isfollower must be a real Boolean; a string such as "true" throws
                        // ClassCastException, which is not caught here and ends the dispatch.
                        extras["isfollower"] = msg["isfollower"] as Boolean
                    }
                    if (msg.containsKey("parentchatid")) {
                        extras["parentchatid"] = msg["parentchatid"] as String?
                    }
                    if (msg.containsKey("threadmsguid")) {
                        extras["threadmsguid"] = msg["threadmsguid"] as String?
                    }
                    val context = msg["context"]
                    if (context != null) {
                        extras["context"] = context
                    }
                    if (customGroup != null) {
                        extras["customgroup"] = customGroup
                    }
                    if (persistAnonUsers != null) {
                        // persistannonusers is stored as an Int; a non-numeric value throws
                        // NumberFormatException into the outer catch, ending the dispatch.
                        extras["persistannonusers"] = Integer.parseInt(persistAnonUsers)
                    }
                    // creator is kept only if it has text after trimming, so "  " is dropped while
                    // " ab " is kept untrimmed.
                    if (creator != null && creator.trim().length > 0) {
                        extras["creator"] = creator
                    }
                    val subscriberCount = if (msg.containsKey("subscribercount")) msg["subscribercount"] as String? else null
                    if (subscriberCount != null && !subscriberCount.trim().isEmpty()) {
                        extras["subscribercount"] = subscriberCount
                    }
                    // Handler lists are looked up by the chat type parsed as an Integer, so ctype
                    // "11" finds the list under key 11; a missing or non-numeric ctype throws
                    // NumberFormatException, and with no list for that type the branch ends
                    // without further effect.
                    val handlers = connection.handlers.get(Integer.valueOf(chatType)) as ArrayList<*>?
                    if (handlers != null) {
                        val iterator = handlers.iterator()
                        if (iterator.hasNext()) {
                            iterator.next()
                            throw NullPointerException()
                        }
                    }
                } else if (mType == messageType(5)) {
                    // Type 5 carries one message or, under msglist, several. The top-level fields
                    // are read first and act as defaults each item may override, while the
                    // top-level ctype decides the chat type for every item.
                    val extras = Hashtable<String, Any?>()
                    val msg = hashtable["msg"] as Hashtable<String, Any?>
                    val chatType = msg["ctype"] as String?
                    if (msg.containsKey("nc")) java.lang.Boolean.parseBoolean(msg["nc"] as String?)
                    if (msg.containsKey("chid")) msg["chid"] as String?
                    if (msg.containsKey("ismoderated")) extras["ismoderated"] = msg["ismoderated"]
                    if (msg.containsKey("sender")) msg["sender"] as String?
                    if (msg.containsKey("dname")) msg["dname"] as String?
                    var customGroup = if (msg.containsKey("customgroup")) msg["customgroup"] as String? else null
                    if (msg.containsKey("m")) msg["m"] as String?
                    var messageType = mType
                    var hash = if (msg.containsKey("h")) msg["h"] as String? else null
                    var hashTime = if (msg.containsKey("ht")) msg["ht"] as String? else null
                    if (msg.containsKey("history")) msg["history"] as String?
                    if (msg.containsKey("time")) msg["time"].toString()
                    // An mtype inside msg, read just below, replaces the type used for the handler
                    // choice and, at the end of the branch, the type reported to the perf log; it
                    // must be a numeric string, since anything else throws NumberFormatException.
                    if (msg.containsKey("mod")) msg["mod"] as String?
                    if (msg.containsKey("mtype")) messageType = Integer.valueOf(msg["mtype"] as String?)
                    if (msg.containsKey("reply_to")) extras["reply_to"] = msg["reply_to"]
                    if (msg.containsKey("lmsgaddinfo")) extras["lmsgaddinfo"] = msg["lmsgaddinfo"]
                    if (msg.containsKey("lmsgtime")) extras["lmsgtime"] = msg["lmsgtime"]
                    if (msg.containsKey("lmsguid")) extras["lmsguid"] = msg["lmsguid"]
                    // h and ht from the top level become the starting values that items without
                    // their own h or ht inherit.
                    if (hash != null) extras["h"] = hash
                    if (hashTime != null) extras["ht"] = hashTime
                    try {
                        // includesenderinunread must be a Boolean; a string value throws
                        // ClassCastException, which this local catch absorbs, so unread is simply
                        // not set and handling goes on.
                        if (msg.containsKey("includesenderinunread") && msg["includesenderinunread"] as Boolean) {
                            extras["unread"] = true
                        }
                    } catch (e: Exception) {
                        Log.getStackTraceString(e)
                    }
                    if (msg.containsKey("title")) extras["title"] = msg["title"] as String?
                    if (msg.containsKey("addinfo")) msg["addinfo"] as String?
                    if (chatType!! == "11") {
                        // Thread fields apply only to ctype 11, and a null ctype has already
                        // thrown at the !! above, ending the dispatch. Inside this try a failure
                        // stops at that field: a non-numeric pcount, for example, throws after
                        // threadtitle was put, and the fields set so far stay.
                        try {
                            if (msg.containsKey("threadchatid")) msg["threadchatid"] as String?
                            if (msg.containsKey("channelData")) extras["channelData"] = msg["channelData"]
                            if (msg.containsKey("isfirstthreadmessage")) extras["isfirstthreadmessage"] = msg["isfirstthreadmessage"]
                            if (msg.containsKey("post_in_parent")) extras["post_in_parent"] = msg["post_in_parent"]
                            if (msg.containsKey("parentchatid")) extras["parentchatid"] = msg["parentchatid"] as String?
                            if (msg.containsKey("parentmsguid")) extras["parentmsguid"] = msg["parentmsguid"] as String?
                            if (msg.containsKey("parentmessagesenderid")) extras["parentmessagesenderid"] = msg["parentmessagesenderid"] as String?
                            if (msg.containsKey("title")) extras["threadtitle"] = msg["title"] as String?
                            if (msg.containsKey("pcount")) extras["pcount"] = Integer.valueOf(msg["pcount"] as String?)
                        } catch (e: Exception) {
                            Log.getStackTraceString(e)
                        }
                    }
                    if (msg.containsKey("temp_info")) extras["temp_info"] = msg["temp_info"]
                    if (msg.containsKey("schMsgInfo")) extras["schMsgInfo"] = msg["schMsgInfo"]
                    try {
                        // The three language keys are grouped under a nested translations table,
                        // which is put only if at least one key was present, so a message with
                        // none of them adds no translations entry.
                        val translations = Hashtable<String, Any?>()
                        if (msg.containsKey("language_detection_version")) translations["language_detection_version"] = msg["language_detection_version"]
                        if (msg.containsKey("detected_language")) translations["detected_language"] = msg["detected_language"]
                        if (msg.containsKey("translation")) translations["translation"] = msg["translation"]
                        if (!translations.isEmpty()) extras["translations"] = translations
                    } catch (e: Exception) {
                        Log.getStackTraceString(e)
                    }
                    var messages = ArrayList<Any?>()
                    // With msglist, its entries replace the single message and each must be a
                    // Hashtable; without it, msg itself is the only item, so the loop runs exactly
                    // once.
                    if (msg.containsKey("msglist")) {
                        messages = msg["msglist"] as ArrayList<Any?>
                    } else {
                        messages.add(msg)
                    }
                    val size = messages.size
                    for (i in 0..<size) {
                        val item = messages[i] as Hashtable<String, Any?>
                        if (item.containsKey("chid")) item["chid"] as String?
                        if (item.containsKey("ismoderated")) extras["ismoderated"] = item["ismoderated"]
                        if (item.containsKey("sender")) item["sender"] as String?
                        if (item.containsKey("dname")) item["dname"] as String?
                        val itemCustomGroup = if (item.containsKey("customgroup")) item["customgroup"] as String? else customGroup
                        if (item.containsKey("title")) extras["title"] = item["title"] as String?
                        item["msg"]
                        item["meta"]
                        try {
                            if (item.containsKey("includesenderinunread") && item["includesenderinunread"] as Boolean) {
                                extras["unread"] = true
                            }
                        } catch (e: Exception) {
                            Log.getStackTraceString(e)
                        }
                        item["msgid"] as String?
                        item["msguid"] as String?
                        val revision: Int = try {
                            // version wins over revision when both exist, and either must be an
                            // Int: a string such as "3" throws ClassCastException, caught here,
                            // giving -1. -1 stands for no revision, so nothing is put under
                            // revision for that item.
                            if (item.containsKey("version")) {
                                item["version"] as Int
                            } else if (item.containsKey("revision")) {
                                item["revision"] as Int
                            } else {
                                -1
                            }
                        } catch (e: Exception) {
                            Log.getStackTraceString(e)
                            -1
                        }
                        // The same thread fields as above, now read per item, so an item's values
                        // replace the top-level ones in extras.
                        if (chatType!! == "11") {
                            try {
                                if (item.containsKey("threadchatid")) item["threadchatid"] as String?
                                if (item.containsKey("channelData")) extras["channelData"] = item["channelData"]
                                if (item.containsKey("isfirstthreadmessage")) extras["isfirstthreadmessage"] = item["isfirstthreadmessage"]
                                if (item.containsKey("post_in_parent")) extras["post_in_parent"] = item["post_in_parent"]
                                if (item.containsKey("parentchatid")) extras["parentchatid"] = item["parentchatid"] as String?
                                if (item.containsKey("parentmsguid")) extras["parentmsguid"] = item["parentmsguid"] as String?
                                if (item.containsKey("parentmessagesenderid")) extras["parentmessagesenderid"] = item["parentmessagesenderid"] as String?
                                if (item.containsKey("title")) extras["threadtitle"] = item["title"] as String?
                                if (item.containsKey("pcount")) extras["pcount"] = Integer.valueOf(item["pcount"] as String?)
                            } catch (e: Exception) {
                                Log.getStackTraceString(e)
                            }
                        }
                        if (item.containsKey("m")) item["m"] as String?
                        val itemHash = if (item.containsKey("h")) item["h"] as String? else hash
                        val itemHashTime = if (item.containsKey("ht")) item["ht"] as String? else hashTime
                        if (item.containsKey("history")) item["history"] as String?
                        if (item.containsKey("time")) item["time"].toString()
                        if (item.containsKey("mod")) item["mod"] as String?
                        if (item.containsKey("mtype")) messageType = Integer.valueOf(item["mtype"] as String?)
                        if (revision != -1) extras["revision"] = revision
                        if (itemCustomGroup != null) extras["customgroup"] = itemCustomGroup
                        if (item.containsKey("reply_to")) extras["reply_to"] = item["reply_to"]
                        if (item.containsKey("lmsgaddinfo")) extras["lmsgaddinfo"] = item["lmsgaddinfo"]
                        if (item.containsKey("lmsgtime")) extras["lmsgtime"] = item["lmsgtime"]
                        if (item.containsKey("lmsguid")) extras["lmsguid"] = item["lmsguid"]
                        if (item.containsKey("temp_info")) extras["temp_info"] = item["temp_info"]
                        if (item.containsKey("schMsgInfo")) extras["schMsgInfo"] = item["schMsgInfo"]
                        try {
                            val translations = Hashtable<String, Any?>()
                            if (item.containsKey("language_detection_version")) translations["language_detection_version"] = item["language_detection_version"]
                            if (item.containsKey("detected_language")) translations["detected_language"] = item["detected_language"]
                            if (item.containsKey("translation")) translations["translation"] = item["translation"]
                            if (!translations.isEmpty()) extras["translations"] = translations
                        } catch (e: Exception) {
                            Log.getStackTraceString(e)
                        }
                        if (item.containsKey("addinfo")) item["addinfo"] as String?
                        if (itemHash != null) extras["h"] = itemHash
                        if (itemHashTime != null) extras["ht"] = itemHashTime
                        // The handler list is looked up again for every item using the top-level
                        // ctype, since items carry no chat type of their own here.
                        val handlers = connection.handlers.get(Integer.valueOf(chatType)) as ArrayList<*>?
                        if (handlers != null) {
                            if (messageType == messageType(5)) {
                                val iterator = handlers.iterator()
                                if (iterator.hasNext()) {
                                    iterator.next()
                                    throw NullPointerException()
                                }
                            } else if (messageType == messageType(11)) {
                                val iterator = handlers.iterator()
                                if (iterator.hasNext()) {
                                    iterator.next()
                                    throw NullPointerException()
                                }
                            }
                        }
                        // Carrying these forward makes each item's values the defaults for the
                        // next. With a top-level h of a1, a first item with h b2 and a second item
                        // without h, the second item gets b2, not a1.
                        hash = itemHash
                        hashTime = itemHashTime
                        // customgroup is carried the same way: top g1, first item g2, second item
                        // none gives the second item g2.
                        customGroup = itemCustomGroup
                    }
                    // After the loop the type from the last item that had an mtype, otherwise from
                    // msg, otherwise the received type, becomes mType for the perf log.
                    mType = messageType
                } else if (mType == messageType(11)) {
                    // Failures here are logged and the perf log still runs
                    try {
                        // Type 11 follows the type 5 pattern inside its own try and differs in
                        // three ways: a top-level mtype replaces mType at once, items' own mtype
                        // is never read, and per-item thread fields leave out isfirstthreadmessage
                        // and post_in_parent.
                        val extras = Hashtable<String, Any?>()
                        val msg = hashtable["msg"] as Hashtable<String, Any?>
                        val chatType = msg["ctype"] as String?
                        if (msg.containsKey("nc")) java.lang.Boolean.parseBoolean(msg["nc"] as String?)
                        if (msg.containsKey("chid")) msg["chid"] as String?
                        if (msg.containsKey("ismoderated")) extras["ismoderated"] = msg["ismoderated"]
                        if (msg.containsKey("sender")) msg["sender"] as String?
                        if (msg.containsKey("dname")) msg["dname"] as String?
                        var customGroup = if (msg.containsKey("customgroup")) msg["customgroup"] as String? else null
                        if (msg.containsKey("m")) msg["m"] as String?
                        var hash = if (msg.containsKey("h")) msg["h"] as String? else null
                        var hashTime = if (msg.containsKey("ht")) msg["ht"] as String? else null
                        if (msg.containsKey("history")) msg["history"] as String?
                        if (msg.containsKey("time")) msg["time"].toString()
                        // Because mType itself changes here, the later choice between the 5 and 11
                        // handler paths and the perf log label both use the nested value; for
                        // example, mtype "5" inside a type 11 message takes the type 5 handler
                        // path for every item.
                        if (msg.containsKey("mtype")) mType = Integer.valueOf(msg["mtype"] as String?)
                        if (msg.containsKey("mod")) msg["mod"] as String?
                        if (msg.containsKey("reply_to")) extras["reply_to"] = msg["reply_to"]
                        if (msg.containsKey("lmsgaddinfo")) extras["lmsgaddinfo"] = msg["lmsgaddinfo"]
                        if (msg.containsKey("lmsgtime")) extras["lmsgtime"] = msg["lmsgtime"]
                        if (msg.containsKey("lmsguid")) extras["lmsguid"] = msg["lmsguid"]
                        if (hash != null) extras["h"] = hash
                        if (hashTime != null) extras["ht"] = hashTime
                        try {
                            if (msg.containsKey("includesenderinunread") && msg["includesenderinunread"] as Boolean) {
                                extras["unread"] = true
                            }
                        } catch (e: Exception) {
                            Log.getStackTraceString(e)
                        }
                        if (msg.containsKey("title")) extras["title"] = msg["title"] as String?
                        if (msg.containsKey("addinfo")) msg["addinfo"] as String?
                        if (chatType!! == "11") {
                            try {
                                if (msg.containsKey("threadchatid")) msg["threadchatid"] as String?
                                if (msg.containsKey("channelData")) extras["channelData"] = msg["channelData"]
                                if (msg.containsKey("isfirstthreadmessage")) extras["isfirstthreadmessage"] = msg["isfirstthreadmessage"]
                                if (msg.containsKey("post_in_parent")) extras["post_in_parent"] = msg["post_in_parent"]
                                if (msg.containsKey("parentchatid")) extras["parentchatid"] = msg["parentchatid"] as String?
                                if (msg.containsKey("parentmsguid")) extras["parentmsguid"] = msg["parentmsguid"] as String?
                                if (msg.containsKey("parentmessagesenderid")) extras["parentmessagesenderid"] = msg["parentmessagesenderid"] as String?
                                if (msg.containsKey("title")) extras["threadtitle"] = msg["title"] as String?
                                if (msg.containsKey("pcount")) extras["pcount"] = Integer.valueOf(msg["pcount"] as String?)
                            } catch (e: Exception) {
                                Log.getStackTraceString(e)
                            }
                        }
                        if (msg.containsKey("temp_info")) extras["temp_info"] = msg["temp_info"]
                        if (msg.containsKey("schMsgInfo")) extras["schMsgInfo"] = msg["schMsgInfo"]
                        try {
                            val translations = Hashtable<String, Any?>()
                            if (msg.containsKey("language_detection_version")) translations["language_detection_version"] = msg["language_detection_version"]
                            if (msg.containsKey("detected_language")) translations["detected_language"] = msg["detected_language"]
                            if (msg.containsKey("translation")) translations["translation"] = msg["translation"]
                            if (!translations.isEmpty()) extras["translations"] = translations
                        } catch (e: Exception) {
                            Log.getStackTraceString(e)
                        }
                        var messages = ArrayList<Any?>()
                        if (msg.containsKey("msglist")) {
                            messages = msg["msglist"] as ArrayList<Any?>
                        } else {
                            messages.add(msg)
                        }
                        val size = messages.size
                        for (i in 0..<size) {
                            val item = messages[i] as Hashtable<String, Any?>
                            if (item.containsKey("chid")) item["chid"] as String?
                            if (item.containsKey("ismoderated")) extras["ismoderated"] = item["ismoderated"]
                            if (item.containsKey("sender")) item["sender"] as String?
                            if (item.containsKey("dname")) item["dname"] as String?
                            val itemCustomGroup = if (item.containsKey("customgroup")) item["customgroup"] as String? else customGroup
                            item["meta"]
                            try {
                                if (item.containsKey("includesenderinunread") && item["includesenderinunread"] as Boolean) {
                                    extras["unread"] = true
                                }
                            } catch (e: Exception) {
                                Log.getStackTraceString(e)
                            }
                            if (item.containsKey("m")) item["m"] as String?
                            val itemHash = if (item.containsKey("h")) item["h"] as String? else hash
                            val itemHashTime = if (item.containsKey("ht")) item["ht"] as String? else hashTime
                            if (item.containsKey("history")) item["history"] as String?
                            if (item.containsKey("time")) item["time"].toString()
                            if (item.containsKey("mod")) item["mod"] as String?
                            if (item.containsKey("title")) extras["title"] = item["title"] as String?
                            item["msgid"] as String?
                            item["msguid"] as String?
                            if (item.containsKey("reply_to")) extras["reply_to"] = item["reply_to"]
                            if (item.containsKey("lmsgaddinfo")) extras["lmsgaddinfo"] = item["lmsgaddinfo"]
                            if (item.containsKey("lmsgtime")) extras["lmsgtime"] = item["lmsgtime"]
                            if (item.containsKey("lmsguid")) extras["lmsguid"] = item["lmsguid"]
                            if (item.containsKey("temp_info")) extras["temp_info"] = item["temp_info"]
                            if (item.containsKey("schMsgInfo")) extras["schMsgInfo"] = item["schMsgInfo"]
                            try {
                                val translations = Hashtable<String, Any?>()
                                if (item.containsKey("language_detection_version")) translations["language_detection_version"] = item["language_detection_version"]
                                if (item.containsKey("detected_language")) translations["detected_language"] = item["detected_language"]
                                if (item.containsKey("translation")) translations["translation"] = item["translation"]
                                if (!translations.isEmpty()) extras["translations"] = translations
                            } catch (e: Exception) {
                                Log.getStackTraceString(e)
                            }
                            if (item.containsKey("addinfo")) item["addinfo"] as String?
                            if (chatType!! == "11") {
                                try {
                                    if (item.containsKey("threadchatid")) item["threadchatid"] as String?
                                    if (item.containsKey("channelData")) extras["channelData"] = item["channelData"]
                                    if (item.containsKey("parentchatid")) extras["parentchatid"] = item["parentchatid"] as String?
                                    if (item.containsKey("parentmsguid")) extras["parentmsguid"] = item["parentmsguid"] as String?
                                    if (item.containsKey("parentmessagesenderid")) extras["parentmessagesenderid"] = item["parentmessagesenderid"] as String?
                                    if (item.containsKey("title")) extras["threadtitle"] = item["title"] as String?
                                    if (item.containsKey("pcount")) extras["pcount"] = Integer.valueOf(item["pcount"] as String?)
                                } catch (e: Exception) {
                                    Log.getStackTraceString(e)
                                }
                            }
                            if (itemHash != null) extras["h"] = itemHash
                            if (itemHashTime != null) extras["ht"] = itemHashTime
                            try {
                                if (item.containsKey("includesenderinunread") && item["includesenderinunread"] as Boolean) {
                                    extras["unread"] = true
                                }
                            } catch (e: Exception) {
                                Log.getStackTraceString(e)
                            }
                            // Same revision rule as type 5: version first, then revision, with
                            // non-Int values and absence both giving -1.
                            val revision: Int = try {
                                if (item.containsKey("version")) {
                                    item["version"] as Int
                                } else if (item.containsKey("revision")) {
                                    item["revision"] as Int
                                } else {
                                    -1
                                }
                            } catch (e: Exception) {
                                Log.getStackTraceString(e)
                                -1
                            }
                            if (revision != -1) extras["revision"] = revision
                            if (itemCustomGroup != null) extras["customgroup"] = itemCustomGroup
                            item["msg"]
                            // Looked up per item by the top-level ctype, as in type 5.
                            val handlers = connection.handlers.get(Integer.valueOf(chatType)) as ArrayList<*>?
                            if (handlers != null) {
                                if (mType == messageType(5)) {
                                    val iterator = handlers.iterator()
                                    if (iterator.hasNext()) {
                                        iterator.next()
                                        throw NullPointerException()
                                    }
                                } else if (mType == messageType(11)) {
                                    val iterator = handlers.iterator()
                                    if (iterator.hasNext()) {
                                        iterator.next()
                                        throw NullPointerException()
                                    }
                                }
                            }
                            hash = itemHash
                            hashTime = itemHashTime
                            customGroup = itemCustomGroup
                        }
                    } catch (e: Exception) {
                        Log.getStackTraceString(e)
                    }
                } else if (mType == messageType(6)) {
                    // Type 6 needs msg and a numeric ctype; with no handler list for that ctype
                    // the fields are read and nothing else happens.
                    val msg = hashtable["msg"] as Hashtable<String, Any?>
                    msg["chid"] as String?
                    msg["uname"] as String?
                    msg["dname"] as String?
                    msg["scode"] as String?
                    msg["smsg"] as String?
                    val status = msg["status"] as String?
                    val chatType = msg["ctype"] as String?
                    val handlers = connection.handlers.get(Integer.valueOf(chatType)) as ArrayList<*>?
                    if (handlers != null) {
                        val size = handlers.size
                        var index = 0
                        while (index < size) {
                            val handler = handlers[index]
                            index++
                            if (status!! == "1") {
                                throw NullPointerException()
                            }
                            if (status == "0") {
                                throw NullPointerException()
                            }
                        }
                    }
                } else if (mType == messageType(7)) {
                    // Types 7 and 8 read the same fields. opruser is examined only when it is a
                    // Hashtable; any other value, or none, is passed over without error.
                    val msg = hashtable["msg"] as Hashtable<String, Any?>
                    msg["chid"] as String?
                    msg["time"] as String?
                    msg["pcount"] as String?
                    val operator = msg["opruser"]
                    if (operator is Hashtable<*, *>) {
                        val operatorInfo = operator as Hashtable<String, Any?>
                        if (operatorInfo.containsKey("uname")) operatorInfo["uname"] as String?
                        if (operatorInfo.containsKey("zuid")) operatorInfo["zuid"] as String?
                        if (operatorInfo.containsKey("nname")) operatorInfo["nname"] as String?
                    }
                    msg["users"] as ArrayList<*>?
                    val chatType = msg["ctype"] as String?
                    if (chatType!! == "11" && msg.containsKey("threadchatid")) {
                        // A thread chat id is read only for ctype 11, and ctype is required: a
                        // null one throws at the !! before the subscriber count is read.
                        msg["threadchatid"] as String?
                    }
                    val extras = Hashtable<String, Any?>()
                    // subscribercount is kept only when it has text after trimming, so an empty or
                    // blank string adds no entry.
                    val subscriberCount = if (msg.containsKey("subscribercount")) msg["subscribercount"] as String? else null
                    if (subscriberCount != null && !subscriberCount.trim().isEmpty()) {
                        extras["subscribercount"] = subscriberCount
                    }
                    val handlers = connection.handlers.get(Integer.valueOf(chatType)) as ArrayList<*>?
                    if (handlers != null) {
                        val iterator = handlers.iterator()
                        if (iterator.hasNext()) {
                            iterator.next()
                            throw NullPointerException()
                        }
                    }
                } else if (mType == messageType(8)) {
                    // Same handling as type 7.
                    val msg = hashtable["msg"] as Hashtable<String, Any?>
                    msg["chid"] as String?
                    msg["time"] as String?
                    msg["pcount"] as String?
                    val operator = msg["opruser"]
                    if (operator is Hashtable<*, *>) {
                        val operatorInfo = operator as Hashtable<String, Any?>
                        if (operatorInfo.containsKey("uname")) operatorInfo["uname"] as String?
                        if (operatorInfo.containsKey("zuid")) operatorInfo["zuid"] as String?
                        if (operatorInfo.containsKey("nname")) operatorInfo["nname"] as String?
                    }
                    msg["users"] as ArrayList<*>?
                    val chatType = msg["ctype"] as String?
                    if (chatType!! == "11" && msg.containsKey("threadchatid")) {
                        msg["threadchatid"] as String?
                    }
                    val extras = Hashtable<String, Any?>()
                    val subscriberCount = if (msg.containsKey("subscribercount")) msg["subscribercount"] as String? else null
                    if (subscriberCount != null && !subscriberCount.trim().isEmpty()) {
                        extras["subscribercount"] = subscriberCount
                    }
                    val handlers = connection.handlers.get(Integer.valueOf(chatType)) as ArrayList<*>?
                    if (handlers != null) {
                        val iterator = handlers.iterator()
                        if (iterator.hasNext()) {
                            iterator.next()
                            throw NullPointerException()
                        }
                    }
                } else if (mType == messageType(12)) {
                    // Types 12 and 13 read the same three fields and differ only in the type they
                    // match.
                    val msg = hashtable["msg"] as Hashtable<String, Any?>
                    msg["chid"] as String?
                    msg["zuid"] as String?
                    msg["nname"] as String?
                    val chatType = msg["ctype"] as String?
                    val handlers = connection.handlers.get(Integer.valueOf(chatType)) as ArrayList<*>?
                    if (handlers != null) {
                        val iterator = handlers.iterator()
                        if (iterator.hasNext()) {
                            iterator.next()
                            throw NullPointerException()
                        }
                    }
                } else if (mType == messageType(13)) {
                    val msg = hashtable["msg"] as Hashtable<String, Any?>
                    msg["chid"] as String?
                    msg["zuid"] as String?
                    msg["nname"] as String?
                    val chatType = msg["ctype"] as String?
                    val handlers = connection.handlers.get(Integer.valueOf(chatType)) as ArrayList<*>?
                    if (handlers != null) {
                        val iterator = handlers.iterator()
                        if (iterator.hasNext()) {
                            iterator.next()
                            throw NullPointerException()
                        }
                    }
                } else if (mType == messageType(9)) {
                    // Type 9 keeps mode, title, access and the operator in a nested table under
                    // msg.msg; both levels must be present, since the casts to non-null tables
                    // throw otherwise.
                    val msg = hashtable["msg"] as Hashtable<String, Any?>
                    msg["chid"] as String?
                    val inner = msg["msg"] as Hashtable<String, Any?>
                    inner["mode"] as String?
                    inner["title"] as String?
                    inner["access"] as String?
                    val operator = inner["opruser"] as Hashtable<String, Any?>?
                    val operatorContext = inner["oprcontext"] as Hashtable<String, Any?>?
                    val lastMessageTime = msg["lmsgtime"]
                    // Only present values enter extras, because Hashtable rejects nulls;
                    // oprcontext must be a Hashtable, while lmsgtime and lmsguid are copied
                    // untyped.
                    val extras = Hashtable<String, Any?>()
                    if (operatorContext != null) {
                        extras["oprcontext"] = operatorContext
                    }
                    if (lastMessageTime != null) {
                        extras["lmsgtime"] = lastMessageTime
                    }
                    val lastMessageUid = msg["lmsguid"]
                    if (lastMessageUid != null) {
                        extras["lmsguid"] = lastMessageUid
                    }
                    val participantCount = msg["pcount"] as String?
                    if (participantCount != null && participantCount.trim().length > 0) {
                        // pcount is kept only when it has text after trimming.
                        extras["pcount"] = participantCount
                    }
                    // opruser is required here: a missing one throws NullPointerException at the
                    // !!, which the outer catch takes, so the handler lookup below is not reached.
                    operator!!["zuid"] as String?
                    operator["nname"] as String?
                    val chatType = msg["ctype"] as String?
                    if (chatType!! == "11" && msg.containsKey("threadchatid")) {
                        msg["threadchatid"] as String?
                    }
                    msg["msguid"] as String?
                    msg["addinfo"] as String?
                    msg["time"] as String?
                    val usersList = inner["userslist"]
                    // The nested msg entry is considered only when userslist is not a non-empty
                    // Hashtable, that is, when it is missing, of another type, or empty.
                    msg["customgroup"] as String?
                    if ((usersList !is Hashtable<*, *> || usersList.isEmpty()) && inner.containsKey("msg")) {
                        inner["msg"]
                    }
                    val handlers = connection.handlers.get(Integer.valueOf(chatType)) as ArrayList<*>?
                    if (handlers != null) {
                        val iterator = handlers.iterator()
                        if (iterator.hasNext()) {
                            iterator.next()
                            throw NullPointerException()
                        }
                    }
                } else if (mType == messageType(19)) {
                    // oc is split on colons into at most four parts, and the second part is the
                    // chat type; types 19, 20 and 21 share this parsing. For example, a:11:b:c:d
                    // gives a, 11, b and c:d, so chat type 11, while a:11 has only two parts and
                    // throws IndexOutOfBoundsException when the third is read.
                    val parts = ((hashtable["msg"] as Hashtable<String, Any?>)["oc"] as String).split(":", limit = 4)
                    parts[0]
                    val chatType = parts[1]
                    parts[2]
                    val handlers = connection.handlers.get(Integer.valueOf(chatType)) as ArrayList<*>?
                    if (handlers != null) {
                        val iterator = handlers.iterator()
                        if (iterator.hasNext()) {
                            iterator.next()
                            throw NullPointerException()
                        }
                    }
                } else if (mType == messageType(20)) {
                    val parts = ((hashtable["msg"] as Hashtable<String, Any?>)["oc"] as String).split(":", limit = 4)
                    parts[0]
                    val chatType = parts[1]
                    parts[2]
                    val handlers = connection.handlers.get(Integer.valueOf(chatType)) as ArrayList<*>?
                    if (handlers != null) {
                        val iterator = handlers.iterator()
                        if (iterator.hasNext()) {
                            iterator.next()
                            throw NullPointerException()
                        }
                    }
                } else if (mType == messageType(21)) {
                    val parts = ((hashtable["msg"] as Hashtable<String, Any?>)["oc"] as String).split(":", limit = 4)
                    parts[0]
                    val chatType = parts[1]
                    parts[2]
                    val handlers = connection.handlers.get(Integer.valueOf(chatType)) as ArrayList<*>?
                    if (handlers != null) {
                        val iterator = handlers.iterator()
                        if (iterator.hasNext()) {
                            iterator.next()
                            throw NullPointerException()
                        }
                    }
                } else if (mType == messageType(10)) {
                    // Type 10 parses oc the same way and also needs msg.msg, whose title is read.
                    val msg = hashtable["msg"] as Hashtable<String, Any?>
                    val parts = (msg["oc"] as String).split(":", limit = 4)
                    parts[0]
                    val chatType = parts[1]
                    parts[2]
                    (msg["msg"] as Hashtable<String, Any?>)["title"] as String?
                    msg["time"] as String?
                    val handlers = connection.handlers.get(Integer.valueOf(chatType)) as ArrayList<*>?
                    if (handlers != null) {
                        val iterator = handlers.iterator()
                        if (iterator.hasNext()) {
                            iterator.next()
                            throw NullPointerException()
                        }
                    }
                } else if (mType == messageType(18)) {
                    val msg = hashtable["msg"] as Hashtable<String, Any?>
                    msg["status"] as String?
                    msg["zuid"] as String?
                    msg["uname"] as String?
                    msg["email"] as String?
                    msg["dname"] as String?
                    msg["st"] as String?
                    msg["scode"] as String?
                    msg["smsg"] as String?
                } else if (mType == messageType(14)) {
                    hashtable["msg"] as Hashtable<String, Any?>?
                } else if (mType == messageType(2)) {
                    // The custom payload is forwarded as it is, of any type, to the message
                    // listener; with no message listener it is dropped.
                    val message = hashtable["msg"]
                    if (connection.messageListener != null) {
                        connection.messageListener.onCustomMessage(message)
                    }
                } else if (mType == messageType(3)) {
                    // prd is wrapped in a ProductInfo before the cross-product message is
                    // forwarded; a prd that is not a String throws ClassCastException into the
                    // outer catch.
                    val product = hashtable["prd"] as String?
                    val message = hashtable["msg"]
                    if (connection.messageListener != null) {
                        connection.messageListener.onCrossProductMessage(ProductInfo(product), message)
                    }
                } else if (mType == messageType(1)) {
                    // Type 1 uses upper-case keys. MSG and ATTACHMENTS are passed on untyped,
                    // while prd and the other nine fields must be strings or absent, since any
                    // other type throws ClassCastException and the listener is not called.
                    val msg = hashtable["msg"] as Hashtable<String, Any?>
                    val product = hashtable["prd"] as String?
                    val message = msg["MSG"]
                    val url = msg["URL"] as String?
                    val urlString = msg["URLSTRING"] as String?
                    val category = msg["CATEGORY"] as String?
                    val sender = msg["SENDER"] as String?
                    val attachments = msg["ATTACHMENTS"]
                    val params = msg["PARAMS"] as String?
                    val id = msg["ID"] as String?
                    val displayName = msg["DNAME"] as String?
                    val orgs = msg["ORGS"] as String?
                    val groups = msg["GROUPS"] as String?
                    if (connection.messageListener != null) {
                        // The listener receives the wrapped product followed by the eleven values
                        // in the order they were read.
                        connection.messageListener.onZohoMessage(
                            ProductInfo(product), message, url, urlString, category, sender,
                            attachments, params, id, displayName, orgs, groups
                        )
                    }
                } else if (mType == messageType(17)) {
                    // type must be a string, while data is passed on untyped.
                    val msg = hashtable["msg"] as Hashtable<String, Any?>
                    val type = msg["type"] as String?
                    val data = msg["data"]
                    if (connection.messageListener != null) {
                        connection.messageListener.onACSMessage(type, data)
                    }
                } else if (mType == messageType(15) || mType == messageType(16)) {
                    // Types 15 and 16 are matched together. meta is optional, but when present it
                    // must be a Hashtable.
                    hashtable["msg"] as Hashtable<String, Any?>?
                    if (hashtable.containsKey("meta")) {
                        val meta = hashtable["meta"] as Hashtable<String, Any?>
                        if (meta.containsKey("count")) {
                            meta["count"].toString()
                        }
                    }
                } else if (mType == -1) {
                    // Type -1 reconnects only when there is no socket or the socket is not
                    // connected; a connected socket is left alone.
                    val socket = connection.connector.socket
                    val connected = if (socket != null) socket.isConnected() else false
                    if (!connected) {
                        try {
                            // A ChatException from connect is caught right here, so the perf log
                            // still runs; other exceptions go to the outer catch.
                            connection.connector.connect(null, null)
                        } catch (e: ChatException) {
                            Log.getStackTraceString(e)
                        }
                    }
                } else if (mType == -25) {
                    // Without a domain key type -25 changes nothing. With one, the new domain is
                    // stored, sid and xa are dropped both on the connection and as system
                    // properties, and resetPending is set.
                    if (hashtable.containsKey("domain")) {
                        connection.domain = hashtable["domain"] as String?
                        connection.resetPending = true
                        connection.sid = null
                        connection.xa = null
                        System.clearProperty("sid")
                        System.clearProperty("xa")
                    }
                } else if (mType >= 250 && mType <= 253) {
                    // Presence updates
                    if (connection.messageListener != null) {
                        // The whole received table is passed on, not only msg, so the listener
                        // sees mtype and every other top-level key.
                        connection.messageListener.onPresenceChange(hashtable)
                    }
                } else {
                    // Every type not matched above lands here. Type -5 first calls
                    // handleResetMessage, cancels any reconnect timer and sets retryCount back to
                    // zero, and is then forwarded like the rest.
                    if (mType == -5) {
                        connection.handleResetMessage()
                        if (connection.reconnectTimer != null) {
                            connection.reconnectTimer.cancel()
                            connection.reconnectTimer.purge()
                        }
                        connection.retryCount = 0
                    }
                    val message = hashtable["msg"]
                    if (connection.messageListener != null) {
                        // mtypeValue equals mType here, because only the 5 and 11 branches change
                        // mType; for example, a received type 42 reaches onMessage as 42 together
                        // with its msg.
                        connection.messageListener.onMessage(mtypeValue, message)
                    }
                }
            }
            // Reached after any branch that did not throw; the label is mType as text and the
            // value is the milliseconds since handling started. With no listener nothing is
            // reported.
            if (connection.listener != null) {
                connection.listener.onPerfLog(
                    mType.toString() + "",
                    System.currentTimeMillis() - currentTimeMillis
                )
            }
        } catch (e: Exception) {
            // Exceptions stop here and are not rethrown to the caller.
            Log.getStackTraceString(e)
        }
    }

    /**
     * Handles the network coming back: the optional t from msg goes into extras, and the
     * connection's start time, state, reconnecting flag, timer and retry count are reset before
     * the listener is told.
     */
    @Suppress("UNCHECKED_CAST")
    fun handleNetworkUp(hashtable: Hashtable<String, Any>?) {
        val connection = value as ChatConnection
        try {
            val extras = Hashtable<String, Any?>()
            // Reading msg has its own catch, so a null table, a missing msg or a non-string t
            // leaves extras empty and the reset still happens.
            try {
                val msg = hashtable!!["msg"] as Hashtable<String, Any?>
                if (msg.containsKey("t")) {
                    val t = msg["t"] as String?
                    if (t != null) {
                        extras["t"] = t
                    }
                }
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            }
            // The elapsed time is logged once per start because connectStartTime is zeroed right
            // after; a zero start time skips the log.
            if (connection.connectStartTime.toLong() != 0L) {
                val listener = connection.listener
                if (listener != null) {
                    listener.onLog("onNetworkUp time --->" + (System.currentTimeMillis() - connection.connectStartTime))
                }
                connection.connectStartTime = 0L
            }
            // All connection fields are updated before the listener is called, so they stay
            // changed even if onNetworkUp throws; the outer catch then takes that exception.
            connection.state = 4
            connection.reconnecting = false
            // Cancelling and purging the timer keeps a pending ReconnectTask from firing after the
            // network is up, and retryCount 0 makes the next restartTimer use the first entry of
            // retryDelays.
            if (connection.reconnectTimer != null) {
                connection.reconnectTimer.cancel()
                connection.reconnectTimer.purge()
            }
            connection.retryCount = 0
            connection.listener.onNetworkUp(extras)
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        }
    }

    /**
     * Same steps as handleNetworkUp, differing only in the log text and in calling onReconnect;
     * the same start time, state, reconnecting flag, timer and retry count are reset.
     */
    @Suppress("UNCHECKED_CAST")
    fun handleReconnect(hashtable: Hashtable<String, Any>?) {
        val connection = value as ChatConnection
        try {
            val extras = Hashtable<String, Any?>()
            try {
                val msg = hashtable!!["msg"] as Hashtable<String, Any?>
                if (msg.containsKey("t")) {
                    val t = msg["t"] as String?
                    if (t != null) {
                        extras["t"] = t
                    }
                }
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            }
            if (connection.connectStartTime.toLong() != 0L) {
                val listener = connection.listener
                if (listener != null) {
                    listener.onLog("onReconnect time --->" + (System.currentTimeMillis() - connection.connectStartTime))
                }
                connection.connectStartTime = 0L
            }
            connection.state = 4
            connection.reconnecting = false
            if (connection.reconnectTimer != null) {
                connection.reconnectTimer.cancel()
                connection.reconnectTimer.purge()
            }
            connection.retryCount = 0
            connection.listener.onReconnect(extras)
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        }
    }

    override fun onLoadCompleted(loadable: Loadable, elapsedMs: Long, durationMs: Long) {
        val holder = value as SntpClient.InitializationCallback
        // The flag is read under the time sync's lock. If the load completed but time sync is still
        // not initialized, this is treated as a failure (the callback logs it and refreshes), and
        // onInitialized is skipped.
        val initialized = SntpClient.isInitialized()
        if (!initialized) {
            // The failure sent on this path is an IOException whose cause is a
            // ConcurrentModificationException, so the callback receives the same exception type
            // that onLoadError passes.
            val error = IOException(ConcurrentModificationException())
            holder.onInitializationFailed(error)
            return
        }
        holder.onInitialized()
    }

    override fun onLoadError(loadable: Loadable, elapsedMs: Long, durationMs: Long, error: IOException, errorCount: Int): LoadErrorAction {
        // Every load error is logged, the source is refreshed (by the callback), and stop is
        // returned whatever errorCount is.
        (value as SntpClient.InitializationCallback).onInitializationFailed(error)
        return Loader.DONT_RETRY
    }
}

/**
 * The messaging SDK's code for its message kind [kind]: the dispatcher compares a message's mtype
 * against these. R8 left only the kinds' indexes, so each index stands as its code; the app's own
 * types (38, 45, 59, 5000) lie outside them and reach the message listener.
 */
private fun messageType(kind: Int): Int = kind
