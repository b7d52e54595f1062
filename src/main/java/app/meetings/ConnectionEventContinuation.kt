/*
 * Runs the coroutine bodies behind the meeting client's connection callbacks. One SuspendLambda
 * subclass serves every callback: label picks the handler, and the two captured values sit in
 * firstArg and secondArg. A caller builds an instance holding the objects that label expects. The
 * coroutine machinery then calls create to copy it onto a new completion, and invokeSuspend casts
 * the two values back and runs the matching branch in a single step without suspending. The ICE
 * candidate branches (2, 9, 10) launch further instances with labels 0, 3 and 6 to report progress
 * to StateTracker. Label 12 fills the alert times that observeExpiryAlerts later waits on, and
 * label 7 turns data channel JSON into events built by the ConnectionEvent helper.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.meetings

import logging.LogSink
import app.webrtc2.AudioSourceTrack
import app.webrtc2.IceCandidateWrapper
import app.webrtc2.GatheringState as MediaKind
import app.webrtc2.Stream as TrackInfo
import app.meeting.model.CustomMessage
import app.meeting.model.CustomMessageType
import app.messaging.ChatPacket
import app.meetings.EventLogger as MetricsLogger
import app.webrtc2.TrackEvent as TransceiverTrack
import app.metrics.StatsCollector
import app.util.TextCompat as StateTracker
import app.meetings.InlineStringValue as StreamResult
import app.meetings.VideoDownstreamState as VideoDownstreamEvent
import app.meetings.ScreenShareDownstreamType as ScreenShareDownstream
import app.meetings.IceCandidateSignal as CandidateGatheredResult
import app.meetings.DataChannelUpstream as DataChannelEvent
import app.meetings.MediaOperation as ConnectionEventType
import app.meetings.EventCategory as ConnectionType
import app.meetings.EventSubCategory as CategoryEvent
import app.meetings.SdpOfferPayload as JoinRequest
import app.meetings.MeetingsClient as MeetingRepository
import app.meeting.model.CustomMessage as CustomMessageData
import app.webrtc2.IceCandidateWrapper as CandidateWrapper
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.webrtc.RtpTransceiver

/**
 * Coroutine body shared by several connection events; [label] selects which event is handled.
 */
internal class ConnectionEventContinuation : SuspendLambda, Function2<CoroutineScope, Continuation<Any?>?, Any?> {
    /**
     * Chooses the branch in create and invokeSuspend. Values 0 to 12 each have their own case, and
     * any other value runs the downstream gathering-state handler, which create rebuilds with
     * label 13.
     */
    @JvmField
    val label: Int

    /**
     * Holds whatever the label's branch casts first: a connection, packet, join request, stats
     * collector or repository. For label 4 it holds the DownStreamConnection, and secondArg holds
     * the packet.
     */
    @JvmField
    val firstArg: Any?

    @JvmField
    val secondArg: Any?

    constructor(x0: Any?, x1: Any?, resultContinuation: Continuation<Any?>?, label: Int) : super(2, resultContinuation) {
        // Nothing checks that the label matches the argument types; a mismatch shows up only as a
        // ClassCastException once create or invokeSuspend casts the values.
        this.label = label
        this.firstArg = x0
        this.secondArg = x1
    }

    /**
     * Builds a label 4 instance. The packet comes first in the parameter list but is stored as
     * secondArg, so create for label 4 passes the values back in this swapped order to keep each
     * one in its field.
     */
    constructor(packet: Any?, downStreamConnection: Any?, resultContinuation: Continuation<Any?>?) : super(2, resultContinuation) {
        this.label = 4
        this.secondArg = packet
        this.firstArg = downStreamConnection
    }

    /**
     * Makes a fresh instance with the same label and captured values, bound to the given
     * completion; p1, the scope, is not kept. Each case casts the values to the types its
     * invokeSuspend branch reads, so a wrong type fails here, before the body runs.
     */
    override fun create(p1: Any?, completion: Continuation<*>): Continuation<Unit> = when (label) {
        // Labels 0, 3 and 6 carry a StreamResult and are the progress reports launched by the
        // candidate branches 2, 9 and 10.
        0 -> ConnectionEventContinuation(
            firstArg as DownStreamConnection,
            secondArg as StreamResult,
            completion as Continuation<Any?>,
            0
        )
        // Labels 1, 5 and 13 carry an ICE gathering state for an upstream, data channel or
        // downstream connection respectively.
        1 -> ConnectionEventContinuation(
            firstArg as UpStreamConnection,
            secondArg as MediaKind,
            completion as Continuation<Any?>,
            1
        )
        2 -> ConnectionEventContinuation(
            firstArg as DownStreamConnection,
            secondArg as IceCandidateWrapper,
            completion as Continuation<Any?>,
            2
        )
        3 -> ConnectionEventContinuation(
            firstArg as UpStreamConnection,
            secondArg as StreamResult,
            completion as Continuation<Any?>,
            3
        )
        // Uses the label 4 constructor, passing secondArg (the packet) first so that it lands back
        // in secondArg.
        4 -> ConnectionEventContinuation(
            secondArg,
            firstArg as DownStreamConnection,
            completion as Continuation<Any?>
        )
        5 -> ConnectionEventContinuation(
            firstArg as DataChannelConnection,
            secondArg as MediaKind,
            completion as Continuation<Any?>,
            5
        )
        6 -> ConnectionEventContinuation(
            firstArg as DataChannelConnection,
            secondArg as StreamResult,
            completion as Continuation<Any?>,
            6
        )
        // Label 7 keeps the packet first and the data channel connection second, the reverse of
        // the connection-first order most labels use.
        7 -> ConnectionEventContinuation(
            firstArg as ChatPacket,
            secondArg as DataChannelConnection,
            completion as Continuation<Any?>,
            7
        )
        8 -> ConnectionEventContinuation(
            firstArg as JoinRequest,
            secondArg as MeetingRepository,
            completion as Continuation<Any?>,
            8
        )
        9 -> ConnectionEventContinuation(
            firstArg as UpStreamConnection,
            secondArg as IceCandidateWrapper,
            completion as Continuation<Any?>,
            9
        )
        10 -> ConnectionEventContinuation(
            firstArg as DataChannelConnection,
            secondArg as IceCandidateWrapper,
            completion as Continuation<Any?>,
            10
        )
        11 -> ConnectionEventContinuation(
            firstArg as StatsCollector,
            secondArg as ConnectionState,
            completion as Continuation<Any?>,
            11
        )
        // Label 12 carries the repository and the session whose start time and banner timings feed
        // the expiry alerts; any label above 12 falls to the final case, built with label 13.
        12 -> ConnectionEventContinuation(
            firstArg as MeetingRepository,
            secondArg as ConferenceSession,
            completion as Continuation<Any?>,
            12
        )
        else -> ConnectionEventContinuation(
            firstArg as DownStreamConnection,
            secondArg as MediaKind,
            completion as Continuation<Any?>,
            13
        )
    } as Continuation<Unit>

    /**
     * Starts the body directly: it creates a copy bound to p2 and runs invokeSuspend once with a
     * successful Unit result. Because no branch suspends, the handler has finished before this
     * returns Unit.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>?): Any? {
        (create(p1, p2 as Continuation<*>) as ConnectionEventContinuation).invokeSuspend(Result.success(Unit))
        return Unit
    }

    /**
     * Every branch calls result.getOrThrow before doing its work, so a failed resume result is
     * rethrown; each branch ends with Unit and none of them suspends.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? = when (label) {
        0 -> {
            result.getOrThrow()
            val downStreamConnection = firstArg as DownStreamConnection
            // Picks the downstream event kind from the media mode and records the StreamResult
            // against the connection's documentMarker at the INTERMEDIATE stage. Label 2 launches
            // this branch with a CandidateGatheredResult.
            StateTracker.track(downStreamConnection.documentMarker, ConnectionStage.INTERMEDIATE, when (downStreamConnection.mediaConnectionMode) {
                StreamType.AUDIO -> AudioDownstreamEvent()
                StreamType.VIDEO -> VideoDownstreamEvent()
                StreamType.SCREEN_SHARE -> ScreenShareDownstream()
            }, secondArg as StreamResult)
            Unit
        }
        1 -> {
            result.getOrThrow()
            val upStreamConnection = firstArg as UpStreamConnection
            val event = when (upStreamConnection.mediaConnectionMode) {
                StreamType.AUDIO -> AudioUpstreamEvent()
                StreamType.VIDEO -> VideoUpstreamType()
                StreamType.SCREEN_SHARE -> ScreenShareUpstream()
            }
            // Maps the gathering state to its event object (New, Gathering or Complete), reported
            // under the upstream event kind chosen above and the connection's subCategory.
            StateTracker.track(upStreamConnection.subCategory, ConnectionStage.INTERMEDIATE, event, when (secondArg as MediaKind) {
                MediaKind.New -> IceGatheringNewState()
                MediaKind.Gathering -> IceGatheringStartEvent()
                MediaKind.Complete -> IceGatheringCompleteState()
            })
            Unit
        }
        2 -> {
            val sdp = (secondArg as IceCandidateWrapper).sdp

            result.getOrThrow()
            val downStreamConnection = firstArg as DownStreamConnection
            val coroutineScope = downStreamConnection.coroutineScope

            // A null candidate list means no candidate has arrived yet. The first candidate is not
            // stored but goes out with the session update, and only later candidates are queued in
            // the list.
            val candidates = downStreamConnection.collectedCandidates
            if (candidates == null) {
                downStreamConnection.collectedCandidates = ArrayList()

                // The first candidate is sent with the session update only when a mediaId exists.
                // Without one the candidate is not sent from here, though the empty list is still
                // created, so the next candidate takes the queue path.
                downStreamConnection.mediaId?.let {
                    downStreamConnection.stateListener?.onSessionUpdate(it, secondArg as IceCandidateWrapper,
                        downStreamConnection.relayOnly, downStreamConnection.forceReconnect)
                }
            } else {

                // Flushing is launched on the IO dispatcher only while the list is still empty and
                // sendIceCandidates is set, that is, for the first candidate queued after the
                // opening one.
                if (downStreamConnection.sendIceCandidates != null
                    && candidates.isEmpty()
                ) {
                    coroutineScope.launch(Dispatchers.IO) {
                        downStreamConnection.flushCandidates()
                    }
                }

                downStreamConnection.collectedCandidates?.add(secondArg as IceCandidateWrapper)
            }

            // Reports the gathered candidate to the state tracker (label 0).
            coroutineScope.launch(
                Dispatchers.IO,
                block = ConnectionEventContinuation(downStreamConnection, CandidateGatheredResult(), null, 0)
                    as suspend CoroutineScope.() -> Unit
            )

            // A server-reflexive (srflx) or relay candidate arriving while a retry is pending
            // marks the retry as successful and clears forceReconnect and retryPending. The match
            // is case-sensitive and may occur anywhere in the candidate SDP text.
            if (downStreamConnection.retryPending
                && (sdp.contains("srflx", ignoreCase = false)
                    || sdp.contains("relay", ignoreCase = false))
            ) {
                downStreamConnection.forceReconnect = false
                downStreamConnection.retryPending = false
                downStreamConnection.retrySuccess = true
            }

            // Logs the candidate count, the sendIceCandidates value and the srflx and relay flags;
            // for the candidate itself it logs only whether its text is non-empty.
            BaseMeetingsClient.logger?.logD(
                "DownStreamConnection",
                "onIceCandidate mediaConnectionMode=" + downStreamConnection.mediaConnectionMode +
                        ", iceCandidates=" + downStreamConnection.collectedCandidates?.size +
                        ", sendIceCandidates=" + downStreamConnection.sendIceCandidates +
                        ", iceCandidate=${secondArg.toString().isNotEmpty()}, isSrFlx=${sdp.contains("srflx", false)}" +
                        ", isRelay=${sdp.contains("relay", false)}"
            )
            Unit
        }
        3 -> {
            result.getOrThrow()
            val upStreamConnection = firstArg as UpStreamConnection
            val event = when (upStreamConnection.mediaConnectionMode) {
                StreamType.AUDIO -> AudioUpstreamEvent()
                StreamType.VIDEO -> VideoUpstreamType()
                StreamType.SCREEN_SHARE -> ScreenShareUpstream()
            }
            StateTracker.track(upStreamConnection.subCategory, ConnectionStage.INTERMEDIATE, event, secondArg as StreamResult)
            Unit
        }
        4 -> {
            // Label 4 handles a received track. The packet's key is a stream list whose first
            // entry supplies the streamId, and its value is the track event that carries the
            // transceiver and the track.
            val downStreamConnection = firstArg as DownStreamConnection
            val pendingStreams = downStreamConnection.pendingStreams
            result.getOrThrow()
            val packet = secondArg as ChatPacket
            // An empty stream list throws IndexOutOfBoundsException here, before any track is
            // handled.
            val streamId = (packet.key as ArrayList<TrackInfo>)[0].streamId
            val trackInfo = packet.value as TransceiverTrack
            (trackInfo.transceiver as RtpTransceiver).receiver
            // Only audio tracks are handled: any other track makes audioTrack null, so nothing is
            // enabled, queued or logged.
            val audioTrack = trackInfo.track as? AudioSourceTrack
            // New audio starts enabled or muted to match the connection's current isEnabled flag
            // before it is added to pendingStreams.
            audioTrack?.setEnabled(downStreamConnection.isEnabled)
            if (audioTrack != null) {
                pendingStreams.add(audioTrack)
                BaseMeetingsClient.logger?.logD(
                    "DownStreamConnection",
                    "Downstream audio created for streamId=$streamId"
                )
            }
            pendingStreams.toString()
            audioTrack.toString()

            Unit
        }
        5 -> {
            result.getOrThrow()
            // Uses the same gathering-state mapping as label 1, reported for the data channel with
            // a DataChannelEvent under its subCategory.
            StateTracker.track((firstArg as DataChannelConnection).subCategory, ConnectionStage.INTERMEDIATE, DataChannelEvent(), when (secondArg as MediaKind) {
                MediaKind.New -> IceGatheringNewState()
                MediaKind.Gathering -> IceGatheringStartEvent()
                MediaKind.Complete -> IceGatheringCompleteState()
            })
            Unit
        }
        6 -> {
            result.getOrThrow()
            StateTracker.track((firstArg as DataChannelConnection).subCategory, ConnectionStage.INTERMEDIATE, DataChannelEvent(), secondArg as StreamResult)
            Unit
        }
        7 -> {
            result.getOrThrow()
            // Label 7 decodes one data channel message: packet.value is the JSON text, packet.key
            // the processId and packet.type a numeric message type. Null or empty text is ignored,
            // and text that is not a JSON object throws during parsing.
            val packet = firstArg as ChatPacket
            val payload = packet.value as String?
            if (payload != null) {
                val dataChannelConnection = secondArg as DataChannelConnection
                if (payload.length > 0) {
                    val json = MeetingsRepositoryFlows.cachedState
                    val obj = json.parseToJsonElement(payload)
                    val operation = obj.jsonObject["operation"]
                    // Messages whose operation is handleCustomMessage take the custom message
                    // path. Every other message is routed by which key it has, checked in this
                    // order: video, then speakers, then opr.
                    val isCustomMessage = (operation?.jsonPrimitive?.content) == "handleCustomMessage"
                    var processId = ""

                    if (isCustomMessage) {
                        // A custom message needs a type, and a null type throws here. The id is
                        // looked up in DataMessageType; entries at ordinals 1, 2 and 3 map to
                        // CUSTOM_MESSAGE, CACHED_CUSTOM_MESSAGE_1 and CACHED_CUSTOM_MESSAGE_2,
                        // while ordinal 0, any other ordinal or an unknown id emits nothing.
                        val typeId = (packet.type as Int?)!!
                        val messageType = DataMessageType.entries.firstOrNull { it.id == typeId }
                        if (messageType != null) {
                            val mType = when (messageType.ordinal) {
                                1 -> CustomMessageType.CUSTOM_MESSAGE
                                2 -> CustomMessageType.CACHED_CUSTOM_MESSAGE_1
                                3 -> CustomMessageType.CACHED_CUSTOM_MESSAGE_2
                                else -> null
                            }
                            if (mType != null) {
                                val data = obj.jsonObject["customData"]
                                BaseMeetingsClient.logger?.logD(
                                    "DataChannelConnection",
                                    "onDataReceived raw processId=" + (packet.key as String?) + ", mType=" + mType + ", data=" + data
                                )
                                val stateReporter = dataChannelConnection.stateReporter
                                if (stateReporter != null) {
                                    (packet.key as String?)?.let { processId = it }
                                    // A JSON string or number in customData becomes its raw
                                    // content, an object or array keeps its JSON text, and a
                                    // missing field gives null content. For example customData
                                    // "hi" gives hi, while {"a":1} stays {"a":1}.
                                    val content = when (data) {
                                        null -> null
                                        is JsonPrimitive -> data.contentOrNull
                                        else -> data.toString()
                                    }
                                    val message = CustomMessage(content, mType)
                                    // The message must contain a userId field. If the field is
                                    // absent, this line throws before the event is emitted.
                                    obj.jsonObject["userId"]?.jsonPrimitive?.content!!
                                    BaseMeetingsClient.logger?.logD(
                                        "DataChannelConnection",
                                        "onDataReceived processId=" + processId + ", mType=" + mType + ", data=" + content?.isNotEmpty()
                                    )
                                    stateReporter.events.tryEmit(
                                        ConnectionEvent(type = ConnectionEventType.CUSTOM_MESSAGE, customMessage = message)
                                    )
                                }
                            }
                        }
                    } else {
                        var mType = -1
                        val containsVideo = obj.jsonObject.containsKey("video")

                        if (containsVideo) {
                            // The video field holds a JSON string whose text is itself a JSON
                            // object, so it is decoded twice: first to that string, then to a
                            // streamId-to-userId map. For example "{\"s1\":\"u1\"}" becomes s1 to
                            // u1. The optional rtptimestamp field uses the same double encoding
                            // for streamId-to-timestamp values.
                            val streamIdUserId = json.decodeFromString<Map<String, String>>(
                                json.decodeFromString<String>(obj.jsonObject["video"].toString())
                            )
                            val streamIdTimestamp = if (obj.jsonObject.containsKey("rtptimestamp")) {
                                json.decodeFromString<Map<String, Long>>(
                                    json.decodeFromString<String>(obj.jsonObject["rtptimestamp"].toString())
                                )
                            } else {
                                null
                            }

                            val stateReporter = dataChannelConnection.stateReporter
                            if (stateReporter != null) {
                                (packet.key as String?)?.let { processId = it }
                                (packet.type as Int?)?.let { mType = it }
                                val streamState = stateReporter.streamState
                                val availableStreamIds = streamState.availableStreams?.keys
                                // Orders the mapping by the stream ids that are currently available.
                                val sortedStreamIdUserId = if (availableStreamIds != null && !availableStreamIds.isEmpty()) {
                                    // Stream ids missing from the available set get index -1 and
                                    // come first, and the stable sort keeps their received order.
                                    // Example: available s2, s1 with mapping s1, s3, s2 gives s3,
                                    // s2, s1.
                                    streamIdUserId.toList()
                                        .sortedWith(compareBy<Pair<String, String>> { availableStreamIds.indexOf(it.first) })
                                        .toMap()
                                } else {
                                    // With no available streams known, the event carries null
                                    // userIds, streamIds and mapping even though a mapping
                                    // arrived; only the timestamps still go out.
                                    null
                                }
                                stateReporter.events.tryEmit(
                                    ConnectionEvent(
                                        type = ConnectionEventType.VIDEO_MESSAGE,
                                        userIds = sortedStreamIdUserId?.values?.toList(),
                                        streamIds = sortedStreamIdUserId?.keys?.toList(),
                                        streamIdUserId = sortedStreamIdUserId,
                                        timestamps = streamIdTimestamp
                                    )
                                )
                                BaseMeetingsClient.logger?.logD(
                                    "DataChannelConnection",
                                    "onVideoMessage processId=" + processId + ", mType=" + mType + ", streamIdUserId=" +
                                            streamIdUserId + ", sortedStreamIdUserId=" + sortedStreamIdUserId +
                                            ", streamIdTimestamp=" + streamIdTimestamp +
                                            ", availableStreamIds=" + streamState.availableStreams?.keys
                                )
                                // Records that a video message arrived. If the stream state is
                                // already ready, onReady and clock run and the data channel
                                // category end is logged; this check repeats on every video
                                // message.
                                streamState.videoMessageReceived = true
                                if (streamState.ready) {
                                    streamState.onReady()
                                    streamState.clock()
                                    MetricsLogger.log(ConnectionType.DATA_CHANNEL, CategoryEvent.CATEGORY_END)
                                }
                            }
                        } else if (obj.jsonObject.containsKey("speakers")) {
                            // Speakers use the same double encoding as video, decoding to an array
                            // of user ids that is emitted as an AUDIO_MESSAGE.
                            val decodedArray = json.decodeFromString<Array<String>>(
                                json.decodeFromString<String>(obj.jsonObject["speakers"].toString())
                            )

                            val stateReporter = dataChannelConnection.stateReporter
                            if (stateReporter != null) {
                                (packet.key as String?)?.let { processId = it }
                                (packet.type as Int?)?.let { mType = it }
                                val userIds = decodedArray.toList()
                                userIds.toString()
                                BaseMeetingsClient.logger?.logD(
                                    "DataChannelConnection",
                                    "onAudioMessage processId=" + processId + ", mType=" + mType + ", userIds=" + userIds
                                )
                                stateReporter.events.tryEmit(
                                    ConnectionEvent(type = ConnectionEventType.AUDIO_MESSAGE, userIds = userIds)
                                )
                            }
                        } else {
                            val stateReporter = dataChannelConnection.stateReporter
                            if (stateReporter != null) {
                                (packet.key as String?)?.let { processId = it }
                                (packet.type as Int?)?.let { mType = it }
                                // A message with neither video nor speakers is treated as an
                                // operation keyed by opr. Only grid_page_info and showvideo
                                // produce events; other opr values, or a missing opr, are only
                                // logged.
                                val fields = obj.jsonObject.toMap()
                                val events = stateReporter.events
                                BaseMeetingsClient.logger?.logD(
                                    "DataChannelConnection",
                                    "onDataReceived processId=" + processId + ", mType=" + mType + ", data=" + fields
                                )
                                if (!fields.isEmpty() && fields.containsKey("opr")) {
                                    val opr = (fields["opr"] as? JsonPrimitive)?.contentOrNull
                                    if (opr == "grid_page_info") {
                                        // Page numbers come from the page_details keys, so a
                                        // non-numeric key throws NumberFormatException. Each
                                        // member value keeps its JSON text, so a string keeps its
                                        // quotes: {"1":{"u1":"s1"}} gives page 1 with u1 mapped to
                                        // "s1" in quotes.
                                        val pageDetails = fields["page_details"]?.jsonObject
                                            ?.mapKeys { it.key.toInt() }
                                            ?.mapValues { page -> page.value.jsonObject.mapValues { it.value.toString() } }
                                        events.tryEmit(
                                            ConnectionEvent(type = ConnectionEventType.GRID_DETAILS, pageDetails = pageDetails)
                                        )
                                    } else if (opr == "showvideo") {
                                        // Every timestamp_info value must be a numeric primitive,
                                        // because long throws otherwise. A missing or non-integer
                                        // pageno gives a null page number.
                                        val timestamps = fields["timestamp_info"]?.jsonObject
                                            ?.mapValues { it.value.jsonPrimitive.long }
                                        val pageNumber = fields["pageno"]?.jsonPrimitive?.intOrNull
                                        events.tryEmit(
                                            ConnectionEvent(
                                                type = ConnectionEventType.GRID_TIMESTAMP,
                                                pageNumber = pageNumber,
                                                timestamps = timestamps
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Unit
        }
        8 -> {
            // Label 8 sends the START_MEETING notification only when the request has an offer SDP,
            // passing the converted remote candidates, or an empty list when the conversion gives
            // null.
            result.getOrThrow()
            (firstArg as JoinRequest).offerSdp?.let {
                (secondArg as MeetingRepository).sendNotification(it, ConnectionState.START_MEETING,
                    (firstArg as JoinRequest).remoteIceCandidates.toIceCandidates() ?: emptyList()
                )
            }
            Unit
        }
        9 -> {
            // Label 9 mirrors label 2 for the upstream connection. The first candidate goes out
            // through statsConfig with the session update; later ones are queued and drained
            // through drainIceCandidates when stateProvider is set; progress is reported through
            // label 3.
            val sdp = (secondArg as IceCandidateWrapper).sdp

            result.getOrThrow()
            val upStreamConnection = firstArg as UpStreamConnection
            val coroutineScope = upStreamConnection.scope

            val candidates = upStreamConnection.candidates
            if (candidates == null) {
                upStreamConnection.candidates = ArrayList()

                upStreamConnection.sessionId?.let {
                    upStreamConnection.statsConfig?.onSessionUpdate(it, secondArg as IceCandidateWrapper, upStreamConnection.temporalLayersEnabled, upStreamConnection.paused)
                }
            } else {

                if (upStreamConnection.stateProvider != null
                    && candidates.isEmpty()
                ) {
                    coroutineScope.launch(Dispatchers.IO) {
                        upStreamConnection.drainIceCandidates()
                    }
                }

                upStreamConnection.candidates?.add(secondArg as IceCandidateWrapper)
            }

            // Reports the gathered candidate to the state tracker (label 3).
            coroutineScope.launch(
                Dispatchers.IO,
                block = ConnectionEventContinuation(upStreamConnection, CandidateGatheredResult(), null, 3)
                    as suspend CoroutineScope.() -> Unit
            )

            // Here the pending-retry state is the active flag. A srflx or relay candidate clears
            // active and paused and sets retryMechanismSuccess.
            if (upStreamConnection.active
                && (sdp.contains("srflx", ignoreCase = false)
                    || sdp.contains("relay", ignoreCase = false))
            ) {
                upStreamConnection.paused = false
                upStreamConnection.active = false
                upStreamConnection.retryMechanismSuccess = true
            }

            BaseMeetingsClient.logger?.logD(
                "UpStreamConnection",
                "onIceCandidate mediaConnectionMode=" + upStreamConnection.mediaConnectionMode +
                        ", iceCandidates=" + upStreamConnection.candidates?.size +
                        ", sendIceCandidates=" + upStreamConnection.stateProvider +
                        ", iceCandidate=${secondArg.toString().isNotEmpty()}, isSrFlx=${sdp.contains("srflx", false)}" +
                        ", isRelay=${sdp.contains("relay", false)}"
            )
            Unit
        }
        10 -> {
            // Label 10 handles data channel candidates in two modes chosen by initialized, which
            // the log below reports as isReachabilityTest.
            val sdp = (secondArg as IceCandidateWrapper).sdp

            result.getOrThrow()
            val dataChannelConnection = firstArg as DataChannelConnection
            val coroutineScope = dataChannelConnection.scope

            // In the initialized mode no candidate is queued or reported. The first srflx
            // candidate sets busy, cancels the pending timeoutJob and calls onFailure with true;
            // once busy is set, later candidates change nothing, and relay candidates are not
            // checked in this mode.
            if (dataChannelConnection.initialized) {
                if (!dataChannelConnection.busy) {
                    dataChannelConnection.busy = sdp.contains("srflx", ignoreCase = false)
                    if (dataChannelConnection.busy) {
                        dataChannelConnection.timeoutJob?.cancel()
                        dataChannelConnection.onFailure(dataChannelConnection.busy)
                    }
                }
            } else {

                val candidates = dataChannelConnection.candidates
                if (candidates == null) {
                    dataChannelConnection.candidates = ArrayList()

                    // The first candidate travels in an OFFER event along with the stored session
                    // description, connected as the relay preference and the current
                    // forceReconnect. Without a description or a stateReporter, no offer is
                    // emitted for it.
                    dataChannelConnection.sessionDescription?.let {
                        val stateReporter = dataChannelConnection.stateReporter
                        if (stateReporter != null) {
                            val connected = dataChannelConnection.connected
                            val forceReconnect = dataChannelConnection.forceReconnect
                            secondArg.toString()
                            stateReporter.events.tryEmit(
                                ConnectionEvent(
                                    type = ConnectionEventType.OFFER,
                                    sdp = it,
                                    isRelayPreferred = connected,
                                    forceReconnect = forceReconnect,
                                    iceCandidate = secondArg as IceCandidateWrapper
                                )
                            )
                        }
                    }
                } else {

                    if (dataChannelConnection.sendIceCandidates != null
                        && candidates.isEmpty()
                    ) {
                        coroutineScope.launch(Dispatchers.IO) {
                            dataChannelConnection.drainIceCandidates()
                        }
                    }

                    dataChannelConnection.candidates?.add(secondArg as IceCandidateWrapper)
                }

                // Reports the gathered candidate to the state tracker (label 6).
                coroutineScope.launch(
                    Dispatchers.IO,
                    block = ConnectionEventContinuation(dataChannelConnection, CandidateGatheredResult(), null, 6)
                        as suspend CoroutineScope.() -> Unit
                )

                // As in label 2, a srflx or relay candidate during a retry ends the retry as a
                // success and clears its flags.
                if (dataChannelConnection.retryMechanismInProgress
                    && (sdp.contains("srflx", ignoreCase = false)
                        || sdp.contains("relay", ignoreCase = false))
                ) {
                    dataChannelConnection.forceReconnect = false
                    dataChannelConnection.retryMechanismInProgress = false
                    dataChannelConnection.retryMechanismSuccess = true
                }
            }

            BaseMeetingsClient.logger?.logD(
                "DataChannelConnection",
                ("onIceCandidate iceCandidates=" + dataChannelConnection.candidates?.size) + ", sendIceCandidates=" + dataChannelConnection.sendIceCandidates +
                        ", iceCandidate=${secondArg.toString().isNotEmpty()}, isSrFlx=${sdp.contains("srflx", false)}, isRelay=${sdp.contains("relay", false)}" +
                        ", isReachabilityTest=${dataChannelConnection.initialized}"
            )
            Unit
        }
        11 -> {
            result.getOrThrow()
            // Label 11 drops the cached entry for one ConnectionState from the collector's
            // subCategoryCache; an absent key leaves the map unchanged.
            val obj = firstArg as StatsCollector
            val subCategory = secondArg as ConnectionState
            (obj.subCategoryCache as MutableMap<Any?, Any?>).let { map ->
                if (map.containsKey(subCategory)) {
                    map.remove(subCategory)
                }
            }
            Unit
        }
        12 -> {
            result.getOrThrow()
            val repository = firstArg as MeetingRepository
            repository.state.run {
                // Label 12 rebuilds the alert times. Each banner timing, in minutes, is subtracted
                // in milliseconds from startTime, and a null timing counts as zero. Example:
                // startTime 3,600,000 with timings 5 and 10 gives alerts at 3,300,000 and
                // 3,000,000.
                val startTime = (secondArg as ConferenceSession).startTime
                val minutes = (secondArg as ConferenceSession).expiryAlertBannerTiming.orEmpty()
                // A missing start time is stored as -1, which puts every alert at or below -1 and
                // so in the past, and observeExpiryAlerts then shows none.
                this.startTime = startTime ?: -1L
                eventList.clear()
                minutes.forEach { times ->
                    eventList.add(this.startTime - (times ?: 0L) * 60000L)
                }

                // Cancels any earlier watcher before launching a new one, so only the newest alert
                // list is followed; otherwise the old job would still post banners for the
                // previous times.
                retryJob?.cancel()

                retryJob = repository.scope.launch(dispatcher) {
                    repository.observeExpiryAlerts()
                }
            }

            Unit
        }
        else -> {
            result.getOrThrow()

            // Any label above 12 lands here and reports the downstream gathering state, mapped as
            // in label 1 but recorded under documentMarker.
            val downStreamConnection = (firstArg as DownStreamConnection)

            StateTracker.track(downStreamConnection.documentMarker, ConnectionStage.INTERMEDIATE, when (downStreamConnection.mediaConnectionMode) {
                StreamType.AUDIO -> AudioDownstreamEvent()
                StreamType.VIDEO -> VideoDownstreamEvent()
                StreamType.SCREEN_SHARE -> ScreenShareDownstream()
            }, when (secondArg as MediaKind) {
                MediaKind.New -> IceGatheringNewState()
                MediaKind.Gathering -> IceGatheringStartEvent()
                MediaKind.Complete -> IceGatheringCompleteState()
            })
            Unit
        }
    }
}

/** A connection event in the form the client's media channel takes it. */
private fun ConnectionEvent(
    type: ConnectionEventType,
    customMessage: CustomMessageData? = null,
    userIds: List<String>? = null,
    streamIds: List<String>? = null,
    streamIdUserId: Map<String, String>? = null,
    timestamps: Map<String, Long>? = null,
    pageDetails: Map<Int, Map<String, String>>? = null,
    pageNumber: Int? = null,
    sdp: String? = null,
    isRelayPreferred: Boolean = false,
    forceReconnect: Boolean = false,
    iceCandidate: CandidateWrapper? = null,
) = MeetingsMediaData(
    type, sdp = sdp, reconnection = isRelayPreferred, retry = forceReconnect, gridPageNumber = pageNumber,
    userIds = userIds, streamIds = streamIds, streamIdUserId = streamIdUserId, streamIdTimestamp = timestamps,
    gridPageDetails = pageDetails?.let { pages -> LinkedHashMap(pages.entries.associate { (page, members) -> page.toString() to members.map { (key, value) -> AudioGridRequest(key, value) } }) },
    iceCandidate = iceCandidate, customMessage = customMessage
)

/**
 * Shows the session's expiry alert banners: at each alert time in the state's eventList that is
 * still ahead, a status notice with the minutes left until the session's time (startTime).
 */
internal suspend fun MeetingRepository.observeExpiryAlerts() {
    // Waits through the alert times in ascending order. The list is copied and sorted once at the
    // start, so later changes to eventList do not affect a run already going.
    val holder = state
    for (alertAt in holder.eventList.map { (it as Number).toLong() }.sorted()) {
        // The wait is measured against wall-clock time on each pass, so time spent in earlier
        // delays is already counted. An alert already past is skipped rather than shown late.
        val wait = alertAt - System.currentTimeMillis()
        if (wait < 0) continue
        kotlinx.coroutines.delay(wait)
        // The minutes shown are the gap between startTime and the alert. With startTime 3,600,000
        // and an alert at 3,300,000 this shows 5 minutes left, and integer division drops any
        // partial minute.
        holder.statusFlow.value = app.status.StatusMessage("Meeting time limit", "${(holder.startTime - alertAt) / 60000} minutes left")
    }
}
