/*
 * Wraps several unrelated jobs in one class, chosen by the constructor, and each job reads the
 * four shared fields peer, store, tracks and destinations in its own way. The jobs are: a WebRTC
 * peer connection with tracks, SDP steps, stats and data channels; Room reads and writes of JWT
 * rows; a navigation deep-link task stack; an emoji code point trie; a vector animation spec built
 * from animations for each dimension; a Recorder audio encoder callback; and a cached pair lookup.
 * A method only works on an instance built by the constructor for its job, since the fields are
 * cast on use and another constructor leaves them with other types or null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package jwt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.CancellationSignal
import androidx.camera.core.Logger
import androidx.camera.video.Recorder
import androidx.camera.video.internal.encoder.BufferCopiedEncodedData
import androidx.camera.video.internal.encoder.EncodeException
import androidx.camera.video.internal.encoder.EncodedData
import androidx.camera.video.internal.encoder.EncoderCallback
import androidx.camera.video.internal.encoder.OutputConfig
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.Animations
import androidx.compose.animation.core.FloatAnimationSpec
import androidx.compose.animation.core.VectorizedFiniteAnimationSpec
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.app.TaskStackBuilder
import androidx.core.util.Consumer
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.emoji2.text.flatbuffer.MetadataList
import androidx.emoji2.text.flatbuffer.MetadataItem
import androidx.emoji2.text.flatbuffer.Table
import android.util.SparseArray
import androidx.core.util.Preconditions
import java.nio.ByteBuffer
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import com.zoho.apptics.core.AppticsDB
import com.zoho.rtcp_core.connection.WebRtc
import app.holder.TaggedWrapper
import org.webrtc.DataChannel
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import records.PairRecord
import app.webrtc2.PeerConnectionChange
import app.webrtc2.ContinuationSdpObserver
import app.webrtc2.SdpObserver2
import app.webrtc2.IceCandidateWrapper
import app.webrtc2.OfferConstraints
import app.webrtc2.Stream
import app.webrtc2.SdpType
import app.webrtc2.SdpDescription
import app.webrtc2.MediaTrack
import app.webrtc2.StatsReport
import scatter.ScatterHolder
import app.zennonix.device.AnalyticsCleanupQuery
import app.webrtc.PayloadHolder
import app.channel.DataChannelHandler
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.Callable
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

class PeerConnectionWrapper : EncoderCallback, VectorizedFiniteAnimationSpec<AnimationVector> {
    /**
     * Set once per constructor: the PeerConnection, the database, the Context, the MetadataList,
     * the raw PairRecord, the Animations, or the future's Completer.
     */
    val peer: Any?
    var store: Any? = null
    /**
     * Holds the track map, the DAO, the NavGraph, the trie root or the RecordingRecord;
     * getCachedState stores its last key here and getVelocityFromNanos its reused vector.
     */
    var tracks: Any? = null
    /**
     * Holds the map that close2 releases, the cleanup query, the deep-link destinations, the
     * Typeface or the Recorder; getCachedState and getEndVelocity also write it.
     */
    var destinations: Any? = null

    constructor(holder: PayloadHolder) {
        // The PayloadHolder is passed as the connection's observer; checkNotNull throws
        // IllegalStateException with this message if the factory returns null.
        peer = checkNotNull(
            WebRtc.peerConnectionFactory.createPeerConnection(
                holder.target as PeerConnection.RTCConfiguration,
                PayloadHolder(8, this)
            )
        ) { "Creating PeerConnection failed" }
        // addTrack2 records tracks here, keyed by the native track id.
        tracks = LinkedHashMap<String, MediaTrack>()
        // close2 releases every value in this map, then clears it.
        destinations = LinkedHashMap<String, MediaTrack>()
    }

    constructor(db: AppticsDB) {
        // The query and insert methods run against this database.
        peer = db
        // The JWT table's adapters are its DAO's; the merged statement 17 deletes every row.
        store = db.jwtInfoDao()
        tracks = db.jwtInfoDao()
        destinations = AnalyticsCleanupQuery(db, 17)
    }

    constructor(controller: NavController) {
        val context = controller.context
        peer = context
        // An Activity context gets an intent for its own class; otherwise the package's launch
        // intent is used, or an empty Intent if the package has none.
        val launchIntent = if (context is Activity) {
            Intent(context, context::class.java)
        } else {
            (context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: Intent())
        }
        launchIntent.addFlags(268468224)
        // This intent later receives the deep-link extras in createDeepLink, and every task stack
        // entry is built from a copy of it.
        store = launchIntent
        // Must be filled before createDeepLink, which rejects an empty list.
        destinations = ArrayList<DeepLinkDestination>()
        tracks = controller.graph
    }

    constructor(typeface: Typeface, metadataList: MetadataList) {
        destinations = typeface
        peer = metadataList
        // The trie root starts with room for 1024 children.
        tracks = CodepointTrie(1024)
        // Length of the vector stored in table field 6
        val listOffset = metadataList.offsetOf(6)
        // A flatbuffer vector field: the field's slot holds an offset to the vector, read relative
        // to its own position, and the vector's first int is its length; an absent field (offset
        // 0) counts as 0.
        val glyphCount = if (listOffset != 0) {
            val vectorPosition = listOffset + metadataList.position
            val vectorStart = (metadataList.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            (metadataList.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            0
        }
        // Two chars per glyph, so each code point fits even as a surrogate pair.
        store = CharArray(glyphCount * 2)
        val entryListOffset = metadataList.offsetOf(6)
        val entryCount = if (entryListOffset != 0) {
            val vectorPosition = entryListOffset + metadataList.position
            val vectorStart = (metadataList.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            (metadataList.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            0
        }
        // Every glyph is written into store and inserted into the trie.
        for (index in 0 until entryCount) {
            val entry = GlyphEntry(this, index)
            val idRecord = entry.item()
            val idOffset = idRecord.offsetOf(4)
            // Field 4 of the item is written at index * 2; a code point above 0xFFFF such as
            // 0x1F600 fills both chars, while one such as 0x263A fills one and leaves the second
            // char at its zero default.
            Character.toChars(
                if (idOffset != 0) (idRecord.buffer as ByteBuffer).getInt(idOffset + idRecord.position) else 0,
                store as CharArray,
                index * 2
            )
            val lengthRecord = entry.item()
            // Field 16 is the item's code point vector, and its length is the sequence length.
            val lengthOffset = lengthRecord.offsetOf(16)
            val codepointLength = if (lengthOffset != 0) {
                val vectorPosition = lengthOffset + lengthRecord.position
                val vectorStart = (lengthRecord.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
                (lengthRecord.buffer as ByteBuffer).getInt(vectorStart)
            } else {
                0
            }
            // Throws IllegalArgumentException for a glyph with no code points.
            Preconditions.checkArgument(codepointLength > 0, "invalid metadata codepoint length")
            val trie = tracks as CodepointTrie
            val rangeRecord = entry.item()
            val rangeOffset = rangeRecord.offsetOf(16)
            val rangeLength = if (rangeOffset != 0) {
                val vectorPosition = rangeOffset + rangeRecord.position
                val vectorStart = (rangeRecord.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
                (rangeRecord.buffer as ByteBuffer).getInt(vectorStart)
            } else {
                0
            }
            // Walks or creates one trie level per code point from index 0 to rangeLength - 1; for
            // 3 code points the glyph lands on the node at depth 3.
            trie.put(entry, 0, rangeLength - 1)
        }
    }

    constructor() {
        // getCachedState copies this pair into every new cache entry it makes.
        peer = PairRecord()
        // Lookups in getCachedState that miss the single remembered key go through this cache.
        store = ScatterHolder()
    }

    constructor(animations: Animations) {
        // Holds one animation per vector dimension; all four animation methods index into it by
        // dimension.
        peer = animations
    }

    /**
     * Delegates to the Animations constructor, with the animations built from timing.
     */
    constructor(timing: FloatAnimationSpec) : this(SpecAnimations(timing))

    /**
     * Routes audio encoder events into the Recorder for one recording, and completes the future
     * when encoding stops.
     */
    constructor(
        recorder: Recorder,
        completer: CallbackToFutureAdapter.Completer<Void?>,
        errorSink: Consumer<Throwable>,
        recording: Recorder.RecordingRecord
    ) {
        this.destinations = recorder
        this.peer = completer
        this.store = errorSink
        this.tracks = recording
    }

    /**
     * Data arriving with audio disabled is closed and rejected. Before the muxer exists, a copy is
     * buffered; once the first video data is also pending, the muxer is started. After that, data
     * is written straight through, and the incoming buffer is closed on every path.
     */
    override fun onEncodedData(data: EncodedData) {
        val recording = tracks as Recorder.RecordingRecord
        val recorder = destinations as Recorder
        if (recorder.mAudioState == Recorder.AudioState.DISABLED) {
            data.close()
            throw AssertionError("Audio is not enabled but audio encoded data is being produced.")
        }
        if (recorder.mMediaMuxer == null) {
            if (!recorder.mInProgressRecordingStopping) {
                // A copy is queued because the original buffer is closed below, before it returns.
                recorder.mPendingAudioRingBuffer.enqueue(BufferCopiedEncodedData(data))
                if (recorder.mPendingFirstVideoData != null) {
                    Logger.isDebugEnabled("Recorder")
                    // The muxer needs both the first audio and the first video data, so it starts
                    // only once video is also waiting.
                    recorder.setupAndStartMediaMuxer(recording)
                } else {
                    Logger.isDebugEnabled("Recorder")
                }
            } else {
                Logger.isDebugEnabled("Recorder")
            }
            data.close()
            return
        }
        // If the write throws, the buffer is still closed; any failure while closing is attached
        // as suppressed, and the original exception is rethrown.
        try {
            recorder.writeAudioData(data, recording)
        } catch (e: Throwable) {
            try {
                data.close()
            } catch (e1: Throwable) {
                e.addSuppressed(e1)
            }
            throw e
        }
        data.close()
    }

    override fun onEncodeStart() {
    }

    /**
     * Completes the future with null once the encoder stops.
     */
    override fun onEncodeStop() {
        (peer as CallbackToFutureAdapter.Completer<Void?>).set(null)
    }

    override fun onEncodeError(error: EncodeException) {
        // The error is forwarded only while the recorder has no audio error cause yet.
        if ((destinations as Recorder).mAudioErrorCause == null) {
            (store as Consumer<Throwable>).accept(error)
        }
    }

    override fun onOutputConfigUpdate(config: OutputConfig) {
        (destinations as Recorder).mAudioOutputConfig = config
    }

    override fun getDurationNanos(
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): Long {
        // The result is the largest duration over all dimensions: with 200 ms and 300 ms it is 300
        // ms. A zero-size vector gives 0.
        var duration = 0L
        for (i in 0 until initialValue.size) {
            duration = Math.max(
                duration,
                (peer as Animations).get(i).getDurationNanos(initialValue.get(i), targetValue.get(i), initialVelocity.get(i))
            )
        }
        return duration
    }

    override fun getValueFromNanos(
        playTimeNanos: Long,
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        if (store == null) {
            // Allocated on the first call and then reused, so every call returns the same vector
            // instance, overwritten each time; a caller that keeps a result must copy it.
            store = initialValue.newVector()
        }
        val valueVector = store as AnimationVector
        for (i in 0 until valueVector.size) {
            valueVector.set(
                i,
                (peer as Animations).get(i).getValueFromNanos(playTimeNanos, initialValue.get(i), targetValue.get(i), initialVelocity.get(i))
            )
        }
        return valueVector
    }

    override fun getEndVelocity(
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        if (destinations == null) {
            // Lazily allocated and reused like the value vector, so each call overwrites the
            // previous result.
            destinations = initialVelocity.newVector()
        }
        val endVelocityVector = destinations as AnimationVector
        for (i in 0 until endVelocityVector.size) {
            endVelocityVector.set(
                i,
                (peer as Animations).get(i).getEndVelocity(initialValue.get(i), targetValue.get(i), initialVelocity.get(i))
            )
        }
        return endVelocityVector
    }

    override fun getVelocityFromNanos(
        playTimeNanos: Long,
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        if (tracks == null) {
            // Lazily allocated and reused, so each call overwrites the previous result.
            tracks = initialVelocity.newVector()
        }
        val velocityVector = tracks as AnimationVector
        for (i in 0 until velocityVector.size) {
            velocityVector.set(
                i,
                (peer as Animations).get(i).getVelocityFromNanos(playTimeNanos, initialValue.get(i), targetValue.get(i), initialVelocity.get(i))
            )
        }
        return velocityVector
    }

    fun addIceCandidate2(candidate: IceCandidateWrapper) {
        (this.peer as PeerConnection).addIceCandidate(
            candidate.candidate
        )
    }

    /**
     * A later track with the same id replaces the earlier map entry; the native sender is returned
     * inside a TaggedWrapper.
     */
    fun addTrack2(track: MediaTrack, vararg streams: Stream): TaggedWrapper {
        val _track = track.track
        // The stream ids are collected in the order the streams were passed.
        val streamIds = ArrayList<String>(streams.size)
        for (stream in streams) {
            streamIds.add(stream.streamId)
        }
        val trackMap = tracks as LinkedHashMap<String, Any>
        trackMap.put(_track.id(), track)
        val sender = (this.peer as PeerConnection).addTrack(_track, streamIds)
        return TaggedWrapper(13, sender)
    }

    /**
     * Every MediaTrack in destinations is released and the map is cleared before the native
     * connection is closed.
     */
    fun close2() {
        val tracks = this.destinations as MutableMap<String, MediaTrack>
        for (value in tracks.values) {
            value.release()
        }
        tracks.clear()
        (this.peer as PeerConnection).close()
    }

    suspend fun setLocalDescription(f: SdpDescription) {
        // Suspends until the observer resumes the continuation; the when covers all four SdpType
        // values, so each maps to its native SessionDescription type.
        suspendCoroutine<Unit> { continuation ->
            (this.peer as PeerConnection).setLocalDescription(
                ContinuationSdpObserver(continuation as Continuation<Any?>, 1), SessionDescription(
                    when (f.type) {
                        SdpType.Offer -> SessionDescription.Type.OFFER
                        SdpType.Pranswer -> SessionDescription.Type.PRANSWER
                        SdpType.Answer -> SessionDescription.Type.ANSWER
                        SdpType.Rollback -> SessionDescription.Type.ROLLBACK
                    }, f.sdp
                )
            )
        }
    }

    suspend fun setRemoteDescription(listener: SdpObserver2, f: SdpDescription) {
        // This suspends until the observer resumes the continuation, after telling listener.
        suspendCoroutine<Unit> { continuation ->
            (this.peer as PeerConnection).setRemoteDescription(
                ContinuationSdpObserver(continuation as Continuation<Any?>, 1, listener), SessionDescription(
                    when (f.type) {
                        SdpType.Offer -> SessionDescription.Type.OFFER
                        SdpType.Pranswer -> SessionDescription.Type.PRANSWER
                        SdpType.Answer -> SessionDescription.Type.ANSWER
                        SdpType.Rollback -> SessionDescription.Type.ROLLBACK
                    }, f.sdp
                )
            )
        }
    }

    suspend fun createOffer(v: OfferConstraints): SdpDescription? {
        // The observer resumes the continuation with the created description.
        return suspendCoroutine<SdpDescription?> { continuation ->
            val peer = this.peer as PeerConnection
            val options = ContinuationSdpObserver(continuation as Continuation<Any?>, 0)
            val mediaConstraints = MediaConstraints()
            val iceRestart = v.iceRestart
            // The IceRestart constraint is added only when the flag is set: true becomes
            // "IceRestart" = "true", and null adds no constraints at all.
            if (iceRestart != null) {
                val boolVal: Boolean = iceRestart
                mediaConstraints.mandatory.add(
                    MediaConstraints.KeyValuePair(
                        "IceRestart",
                        boolVal.toString()
                    )
                )
            }
            peer.createOffer(options, mediaConstraints)
        }
    }

    suspend fun getStats2(): StatsReport? {
        // The PayloadHolder receives the stats callback and resumes the continuation with the
        // report.
        return suspendCoroutine<StatsReport?> { continuation ->
            (this.peer as PeerConnection).getStats(
                PayloadHolder(9, continuation)
            )
        }
    }

    /**
     * A one-entry memo in front of the ScatterHolder cache. The same key object (compared with
     * ===) returns the last result directly. Any other key is looked up in the cache, and on a
     * miss it gets a fresh copy of the raw pair, which is inserted. The key and result are then
     * remembered. On the first call destinations is null, so the cache is always consulted.
     */
    fun getCachedState(c: Any?): PairRecord {
        val wrapper = this.destinations as PairRecord?
        if ((this.tracks === c) && wrapper != null) {
            return wrapper
        } else {
            val cache = this.store as ScatterHolder
            val cached = cache.lookup(c)
            val local =
                (cached
                    ?: PairRecord().also {
                        val raw = this.peer as PairRecord
                        it.first = raw.first
                        it.second = raw.second
                        cache.insert(
                            c,
                            it
                        )
                    }) as PairRecord
            val finalWrapper = local
            this.tracks = c
            this.destinations = finalWrapper
            return finalWrapper
        }
    }

    fun getConnectionState(): PeerConnectionChange {
        // Maps each native connection state one to one onto PeerConnectionChange.
        return when ((this.peer as PeerConnection).connectionState()) {
            PeerConnection.PeerConnectionState.NEW -> PeerConnectionChange.New
            PeerConnection.PeerConnectionState.CONNECTING -> PeerConnectionChange.Connecting
            PeerConnection.PeerConnectionState.CONNECTED -> PeerConnectionChange.Connected
            PeerConnection.PeerConnectionState.DISCONNECTED -> PeerConnectionChange.Disconnected
            PeerConnection.PeerConnectionState.FAILED -> PeerConnectionChange.Failed
            PeerConnection.PeerConnectionState.CLOSED -> PeerConnectionChange.Closed
        }
    }

    /**
     * Requires a graph and at least one destination, otherwise it throws IllegalStateException.
     * Each destination is found in the graph, its path of ids is appended, and its arguments are
     * repeated once per id, so the two lists stay the same length. The resulting extras go on the
     * stored intent, which becomes the last entry of the task stack.
     */
    fun createDeepLink(): TaskStackBuilder {
        val context = this.peer as Context
        val destinations = this.destinations as ArrayList<DeepLinkDestination>
        val globalArgs = this.store as Intent
        val graph = tracks ?: throw IllegalStateException(
            "You must call setGraph() before constructing the deep link"
        )
        check((destinations.isNotEmpty())) {
            "You must call setDestination() or addDestination() before constructing the deep link"
        }
        val deepLinkIds = ArrayList<Int>()
        val deepLinkArgs = ArrayList<Bundle?>()

        var parent: NavDestination? = null
        for (destination in destinations) {
            val destId = destination.destinationId
            val args = destination.arguments
            val child = findDestination(destId)

            if (child == null) {
                throw IllegalArgumentException(
                    "Navigation destination ${NavDestination.getDisplayName(context, destId)} cannot be found in the navigation graph $graph"
                )
            }

            // The id path to child is built relative to the previous destination, so for the first
            // destination parent is null.
            val matchingIds = child.buildDeepLinkIds(parent)
            for (id in matchingIds) {
                deepLinkIds.add(id)
                deepLinkArgs.add(args)
            }
            parent = child
        }

        // The extras are written into the stored intent itself, so a second call overwrites the
        // values of the first.
        globalArgs.putExtra(
            "android-support-nav:controller:deepLinkIds",
            deepLinkIds.toIntArray()
        )
        globalArgs.putParcelableArrayListExtra(
            "android-support-nav:controller:deepLinkArgs",
            deepLinkArgs
        )

        val taskBuilder = TaskStackBuilder.create(context)
        // Copied before the deepLinkIntent extra is added below, so the stored intent does not end
        // up containing itself.
        val intent = Intent(globalArgs)

        (intent.component
            ?: intent.resolveActivity(context.packageManager))
            ?.let { taskBuilder.addParentStack(it) }
        taskBuilder.addNextIntent(intent)

        // Every intent in the stack, parents included, carries the original intent as an extra.
        for (i in 0 until taskBuilder.intentCount) {
            val hasIntent = taskBuilder.editIntentAt(i)
            hasIntent?.putExtra(
                "android-support-nav:controller:deepLinkIntent",
                globalArgs
            )
        }

        return taskBuilder
    }

    /**
     * Throws IllegalArgumentException naming the first destination that is not in the graph.
     */
    fun validateDestinations() {
        val destinations = destinations as ArrayList<DeepLinkDestination>
        for (destination in destinations) {
            val destId = destination.destinationId
            val node = findDestination(destId)
            if (node == null) {
                val destinationName: String =
                    NavDestination.getDisplayName(
                        peer as Context,
                        destId
                    )
                throw IllegalArgumentException(
                    "Navigation destination " +
                            destinationName + " cannot be found in the navigation graph " +
                            tracks.toString()
                )
            }
        }
    }

    /**
     * Breadth-first search from the graph root, which is itself checked first. Only NavGraph nodes
     * are expanded, and the first node whose id matches is returned, or null if none matches. An
     * unset graph fails at the !! with a NullPointerException.
     */
    fun findDestination(destId: Int): NavDestination? {
        val destinationsToCheck = ArrayDeque<NavDestination>()
        destinationsToCheck.addLast(tracks!! as NavGraph)
        while (!destinationsToCheck.isEmpty()) {
            val node = destinationsToCheck.removeFirst()
            if (node.id == destId) {
                return node
            } else if (node is NavGraph) {
                val iterator = node.iterator()
                while (iterator.hasNext()) {
                    destinationsToCheck.addLast(iterator.next())
                }
            }
        }

        return null
    }

    suspend fun runInTransaction(a: ZennonixJwtInfo): Any? {
        // The true flag runs the DAO insert inside a Room transaction.
        return CoroutinesRoom.execute(
            this.peer as RoomDatabase,
            true,
            Callable { (tracks as ZennonixJwtInfoDao).insert(a) }
        )
    }

    suspend fun findJwtInfo(string: String?): Any? {
        // LIKE treats any % or _ in the bound string as wildcards; a null argument is bound as
        // NULL, which matches no row.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixJwtInfo WHERE mappedDeviceId LIKE ?", 1)
        if (string == null) {
            _statement.bindNull(1)
        } else {
            _statement.bindString(
                1, string
            )
        }
        // The signal lets Room cancel the query when the calling coroutine is cancelled.
        val __cancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(
            peer as RoomDatabase, false, __cancellationSignal, Callable {
                // The first matching row, or null; the statement is released either way.
                val cursor = query(peer as RoomDatabase, _statement, false, null)
                try {
                    if (cursor.moveToFirst()) {
                        ZennonixJwtInfo(
                            cursor.getInt(cursor.getColumnIndexOrThrow("isAnonymous")) != 0,
                            cursor.getLong(cursor.getColumnIndexOrThrow("fetchedTimeInMillis")),
                            cursor.getString(cursor.getColumnIndexOrThrow("mappedDeviceId")),
                            cursor.getString(cursor.getColumnIndexOrThrow("authToken"))
                        )
                    } else {
                        null
                    }
                } finally {
                    cursor.close()
                    _statement.release()
                }
            }
        )
    }

    // A destination of the deep link: NavDeepLinkBuilder's own holder is private to it.
    class DeepLinkDestination(val destinationId: Int, val arguments: Bundle?)

    /** An ordered data channel named [label] with the library's default id. */
    fun createDataChannel(label: String): DataChannelHandler? = createDataChannel2(this, label, 2)

    companion object {
        @JvmStatic
        fun createDataChannel2(wrapper: PeerConnectionWrapper, s: String, i: Int): DataChannelHandler? {
            // Every field is set to the value DataChannel.Init starts with, except id: flags 2
            // gives id -1, while flags 0 gives id 1.
            val configuration = DataChannel.Init().let {
                // Bit 2 of the flags selects the default channel id
                it.id = if ((i and 2) != 0) -1 else 1
                it.ordered = true
                it.maxRetransmitTimeMs = -1
                it.maxRetransmits = -1
                it.protocol = ""
                it.negotiated = false
                it
            }
            val raw = (wrapper.peer as PeerConnection).createDataChannel(s, configuration)
            // Returns null when the native connection returns no channel.
            return if (raw != null) DataChannelHandler(raw) else null
        }
    }

    /**
     * Observes setting a remote offer on the peer of [connection] ([kind] 20: a downstream). Once
     * the offer is set, the downstream's answer is made and sent, in [scope].
     */
    class SetRemote(val connection: Any, val kind: Int, val scope: kotlinx.coroutines.CoroutineScope) : SdpObserver2 {
        override fun onCreateSuccess(description: SdpDescription) {
        }

        override fun onSetSuccess() {
            // Answering runs on the IO dispatcher in the given scope, so this callback returns
            // right away.
            scope.launch(kotlinx.coroutines.Dispatchers.IO) { app.signaling.SignalingCoroutine(null, connection, null, 6).invoke(this) }
        }

        override fun onCreateFailure(error: String?) {
        }

        override fun onSetFailure(error: String?) {
            // A failure to set the remote offer is logged; nothing else is done.
            app.meetings.BaseMeetingsClient.logger?.logE("DownStreamConnection", "setOfferSDP onSetFailure=$error")
        }
    }
}

// emoji2's flatbuffer tables, read through their own offsets as MetadataRepo's constructor (merged
// above) reads them.
private fun Table.offsetOf(vtableOffset: Int): Int = __offset(vtableOffset)
/**
 * Byte position of the table within its buffer; field offsets are relative to it.
 */
private val Table.position: Int get() = bb_pos
private val Table.buffer: ByteBuffer get() = bb

/** One emoji of the metadata list: MetadataRepo's rasterizer entry, by index. */
class GlyphEntry(private val repo: PeerConnectionWrapper, private val index: Int) {
    /**
     * Each call builds a fresh MetadataItem accessor over the list entry at index.
     */
    fun item(): MetadataItem = (repo.peer as MetadataList).list(MetadataItem(), index)

    fun codepointAt(i: Int): Int = item().codepoints(i)
}

/** MetadataRepo's code point trie: each node keys its children by code point. */
class CodepointTrie(defaultChildrenSize: Int) {
    /**
     * Each child is keyed by the next code point of a sequence.
     */
    private val children = SparseArray<CodepointTrie>(defaultChildrenSize)
    var entry: GlyphEntry? = null

    fun put(entry: GlyphEntry, start: Int, end: Int) {
        val codepoint = entry.codepointAt(start)
        // A missing child is created with capacity 1 and stored before the recursion continues.
        val node = children.get(codepoint) ?: CodepointTrie(1).also { children.put(codepoint, it) }
        // Recurses one code point deeper until end is reached, then stores the glyph there; a
        // second glyph with the same sequence replaces the first.
        if (end > start) node.put(entry, start + 1, end) else node.entry = entry
    }
}
