package meeting.api

import app.meeting.model.LayoutMode
import app.meetings.HttpClientConfigurator
import app.meetings.MediaType
import config.ApiConfig
import io.ktor.client.HttpClient
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpMethod
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.TypeInfo
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import network.BaseMeetingsClient

/**
 * The meetings REST client. An instance made from an ApiConfig holds the user agent in platform,
 * the bundle id in callFactory, the clock in baseUrl, the access-token function in
 * converterFactories and the lazily built HttpClient in callbackExecutor; HttpClientConfigurator
 * reads the first two for the default headers. The request methods expect callbackExecutor as a
 * Lazy, converterFactories as a function and, for those that send a time, baseUrl as a function
 * returning a Number. A field holding any other type makes its cast throw ClassCastException.
 */
@OptIn( InternalAPI::class )
class MeetingApiClient
{
    @JvmField var platform: Any? = null
    @JvmField var callFactory: Any? = null
    @JvmField var baseUrl: Any? = null
    @JvmField var converterFactories: Any? = null
    @JvmField var callAdapterFactories: Any? = null
    @JvmField var callbackExecutor: Any? = null

    constructor(
        platform: Any?,
        callFactory: Any?,
        baseUrl: Any?,
        converterFactories: Any?,
        callAdapterFactories: Any?,
        callbackExecutor: Any?
    )
    {
        this.platform = platform
        this.callFactory = callFactory
        this.baseUrl = baseUrl
        this.converterFactories = converterFactories
        this.callAdapterFactories = callAdapterFactories
        this.callbackExecutor = callbackExecutor
    }

    /** The ApiConfig this client was made from; its session id is set once a meeting is joined. */
    @JvmField var httpConfig: ApiConfig? = null

    constructor( config: ApiConfig )
    {
        httpConfig = config
        platform = config.userAgent
        callFactory = config.packageName
        baseUrl = config.currentTime
        converterFactories = config.clientAccessToken
        callbackExecutor = lazy { HttpClient( HttpClientConfigurator( this, 0 ) ) }
    }

    constructor()

    // Read on every request, so the session id set after construction is sent.
    val sessionId: String?
        get() = httpConfig?.sessionId ?: callAdapterFactories as String?

//buat suspend fungsi untuk request api sendBandwidthLayout
    suspend fun sendBandwidthLayout(
        conferenceId: String,
        layout: Int,
        datamode: String?,
    ): HttpResponse {
        // The client, the token from converterFactories and the optional session value are read on
        // every call, so each request uses their current values.
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        val url = "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/ack"

        val builder = HttpRequestBuilder()
        builder.url(url)
        // converterFactories is invoked per request rather than cached, so a renewed token is sent
        // without rebuilding this object.
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())

        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        val param = LinkedHashMap<String, JsonElement>()
        param["type"] = JsonPrimitive("current_bandwidth_layout")
        param["layout"] = JsonPrimitive(layout)
        // Without a datamode, no datamode entry is sent at all.
        datamode?.let {
            param["datamode"] = JsonPrimitive(it)
        }
        builder.body = JsonObject(param)
        // Attach the body's type for serialization; the full type may be unavailable.
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        // Any Throwable while resolving the full type leaves bodyType null, and the request still
        // goes out with the class alone.
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)
        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=${builder.url.buildString()}, type=current_bandwidth_layout, layout=$layout, datamode=$datamode")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api sendUpstreamMaxBitrate
    suspend fun sendUpstreamMaxBitrate(conferenceId: String, bitrate: Int): HttpResponse {
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        val url = "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/upstreammaxbitrate"

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        val param = LinkedHashMap<String, JsonElement>()
        param["bitrate"] = JsonPrimitive(bitrate)

        builder.body = JsonObject(param)

        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=${builder.url.buildString()}, bitrate=$bitrate")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api muteVideo
    @Suppress("UNCHECKED_CAST")
    suspend fun muteVideo(
        conferenceId: String,
        timeoutSeconds: Long?
    ): HttpResponse {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/mutevideo"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        val param =
            LinkedHashMap<String, JsonElement>()
        val videoObj =
            LinkedHashMap<String, JsonElement>().apply {
                put("muted", JsonPrimitive(true))
            }
        param["video"] = JsonObject(videoObj)

        param["time"] =
            JsonPrimitive((baseUrl as () -> Any?).invoke() as Number)

        builder.body = JsonObject(param)

        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, video={muted=true}, time=currentTime")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api unmuteVideo
    @Suppress("UNCHECKED_CAST")
    suspend fun unmuteVideo(
        conferenceId: String,
        timeoutSeconds: Long?
    ): HttpResponse {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/unmutevideo"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        val param =
            LinkedHashMap<String, JsonElement>()
        val videoObj =
            LinkedHashMap<String, JsonElement>().apply {
                put("muted", JsonPrimitive(false))
            }
        param["video"] = JsonObject(videoObj)
        param["time"] =
            JsonPrimitive((baseUrl as () -> Any?).invoke() as Number)

        builder.body = JsonObject(param)

        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, video={muted=false}, time=currentTime")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api getConference
    suspend fun getConference(conferenceId: String, timeoutSeconds: Long?): HttpResponse {
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        val url = "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId"

        // The method is set both before and after the headers.
        val method = HttpMethod.Get
        val builder = HttpRequestBuilder().apply {
            this.method = method
            url(url)
            header("x-client-access-token", (converterFactories as () -> Any?).invoke())
            sessionId?.let { header("x-rtcp-session-id", it) }
            timeoutSeconds?.let { timeout { requestTimeoutMillis = it * 1000 } }
            this.method = method
        }

        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api reconnectPeer
    suspend fun reconnectPeer(
        conferenceId: String,
        peerId: String,
        sessionId: String,
        timeoutSeconds: Long?,
    ): HttpResponse {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/peers/${peerId}/reconnect"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        // sessionId goes through the same call as the access token, under the name session_id.
        builder.header("session_id", sessionId)
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        val param = LinkedHashMap<String, JsonElement>().apply {
            this["connection_type"] = JsonPrimitive("screen")
        }

        builder.body = JsonObject(param)
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, connection_type=screen")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }




    //buat suspend fungsi untuk request api leaveConference
    suspend fun leaveConference(
        conferenceId: String,
        hostId: String?,
        sessionId: String,
        timeoutSeconds: Long?,
    ): HttpResponse {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/leave"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        builder.header("session_id", sessionId)
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        // Without hostId no body is attached, and the log still prints host_id=null.
        hostId?.let { hId ->
            val param =
                LinkedHashMap<String, JsonElement>()
            param["host_id"] = JsonPrimitive(hId)
            builder.body = JsonObject(param)
            val bodyClass = JsonObject::class
            var bodyType: KType? = null
            try {
                bodyType = typeOf<JsonObject>()
            }catch (e:Throwable){}
            builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)
        }

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, host_id=$hostId")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api uploadProfileImage
    suspend fun uploadProfileImage(
        conferenceId: String,
        size: String?,
        transactionId: String?,
        timeoutSeconds: Long?,
    ): HttpResponse {
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/profileimage"

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        val param =
            LinkedHashMap<String, JsonElement>()
        // With both size and transactionId null, an empty object is sent.
        size?.let {
            param["size"] = JsonPrimitive(it)
        }
        transactionId?.let {
            param["transactionid"] = JsonPrimitive(it)
        }

        builder.body = JsonObject(param)
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=${builder.url.buildString()}, transactionid=$transactionId, size=$size")
        builder.method = HttpMethod.Get
        return HttpStatement(builder, client).execute()
    }

    suspend fun validateUser(
        publicKey: String,
        jwtToken: String,
        randomKey: String,
        accessKey: String
    ): HttpResponse {
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        val url = "https://meet.service.example/_wmsrtc/v2/users/$publicKey/validate"
        // Build request.
        val builder = HttpRequestBuilder().apply {
            url(url)
            // This request carries no client access token. It sends accessKey under
            // x-rtcp-access-key, and jwtToken and randomKey as query parameters.
            header("x-rtcp-access-key", accessKey)
            parameter("callkey", jwtToken)
            parameter("clientotp", randomKey)
            method = HttpMethod.Get
        }
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api sendPeerInit
    suspend fun sendPeerInit(
        conferenceId: String,
        peerId: String,
        description: String,
        iceCandidate: String?,
        isReconnection: Boolean,
        timeoutSeconds: Long?,
    ): HttpResponse {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/peers/$peerId/answer"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Post
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        val param =
            LinkedHashMap<String, JsonElement>().apply {
                this["type"] = JsonPrimitive(if (isReconnection) "restart" else "init")
                this["description"] = JsonPrimitive(description)
                this["ice_candidate"] = JsonPrimitive(iceCandidate)
                this["connection_type"] = JsonPrimitive("screen")
            }

        builder.body = JsonObject(param)
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        // The log records only whether description and ice_candidate are non-empty, not their
        // contents.
        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, type=${if (isReconnection) "restart" else "init"}, description=${description.isNotEmpty()}, ice_candidate=${!iceCandidate.isNullOrEmpty()}, connection_type=screen")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//updateClientToken
    suspend fun updateClientToken(
        publicKey: String, accessKey: String, jwtToken: String
    ): HttpResponse {
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        val url = "https://meet.service.example/_wmsrtc/v2/users/$publicKey/updateclienttoken"
        // Build request.
        val builder = HttpRequestBuilder().apply {
            url(url)
            // accessKey is sent as the client access token in place of the value from
            // converterFactories.
            header("x-client-access-token", accessKey)
            sessionId?.let {
                header("x-rtcp-session-id", it)
            }
            parameter("callkey", jwtToken)
            method = HttpMethod.Get
        }
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api sendPeerIceCandidates
    suspend fun sendPeerIceCandidates(
        conferenceId: String,
        peerId: String,
        iceCandidates: List<String>,
        isUpstreamScreenCandidate: Boolean,
        isReconnection: Boolean,
        timeoutSeconds: Long?,
    ): HttpResponse {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/peers/$peerId/icecandidate"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Post
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }
        val type =
            if (isReconnection && isUpstreamScreenCandidate) "restart" else "init"

        val param = LinkedHashMap<String, JsonElement>()
        param["type"] = JsonPrimitive(type)
        // The candidate list is sent as a JSON-encoded string.
        val json = Json
        param["ice_candidates"] = JsonPrimitive(json.encodeToString(ListSerializer(String.serializer()), iceCandidates))
        param["connection_type"] = JsonPrimitive("screen")

        builder.body = JsonObject(param)
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        // This log prints every candidate, whereas sendConferenceIceCandidates logs only their
        // count.
        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, type=$type, ice_candidates=$iceCandidates, connection_type=screen, is_upstream=$isUpstreamScreenCandidate")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//updateipversion
    suspend fun updateIpVersion(
        conferenceId: String, ipVersion: String
    ): HttpResponse {
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        val url = "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId"
        // Build request.
        val builder = HttpRequestBuilder().apply {
            url(url)
            header("x-client-access-token", (converterFactories as () -> Any?).invoke())
            sessionId?.let {
                header("x-rtcp-session-id", it)
            }

            // An empty ipVersion sends no ipversion value.
            if (ipVersion.isNotEmpty()) {
                parameter("ipversion", ipVersion )
            }
            method = HttpMethod.Get
        }
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api initiateConference
    suspend fun initiateConference(
        conferenceId: String,
        title: String,
        isLocalAudioEnabled: Boolean,
        isLocalVideoEnabled: Boolean,
        sessionId: String,
        addressMap: JsonObject,
        ipVersion: String,
        timeoutSeconds: Long?,
        isGridView: Boolean,
        gridSubscriberEnabled: Boolean,
        stageRewriteEnabled: Boolean,
    ): HttpResponse {

        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/initiate"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        builder.header("session_id", sessionId)
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        val defaultView = if (isGridView){
            "grid"
        }
        else {
            "stage"
        }

        val audioMuted = !isLocalAudioEnabled
        val videoMuted = !isLocalVideoEnabled
        val param = buildJsonObject {
            put("title", JsonPrimitive(title))
            put("type", JsonPrimitive("video"))
            put("conference_mode", JsonPrimitive("smart"))
            put("connection_mode", JsonPrimitive("unified"))
            put("enable_mixing", true)
            put("data_mode", JsonPrimitive("audiovideo"))
            // participant_count is always 1000, whatever the caller passes.
            put("participant_count", JsonPrimitive(1000))
            put("default_view", JsonPrimitive(defaultView))
            put("grid_subscriber_enable", gridSubscriberEnabled)
            put("stage_rewrite_enabled", stageRewriteEnabled)
            put("stage_subscriber_enable", false)
            val audio = LinkedHashMap<String, JsonElement>()
            audio["muted"] = JsonPrimitive(audioMuted)
            put("audio", JsonObject(audio))
            val video = LinkedHashMap<String, JsonElement>()
            video["muted"] = JsonPrimitive(videoMuted)
            put("video", JsonObject(video))
            put("isglobalpin", false)
            // ipversion and address_map are only present when non-empty.
            if (ipVersion.isNotEmpty()) {
                put("ipversion", JsonPrimitive(ipVersion))
            }
            if (!addressMap.isEmpty()) {
                put("address_map", addressMap)
            }
        }

        builder.body = param
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        // dname and hostid appear in the log as null but are not in the body.
        BaseMeetingsClient.logger?.logD(
            "MeetingAPIHandler",
            "url=$url, title=$title, dname=null, type=video, conference_mode=smart, connection_mode=unified, enable_mixing=true, data_mode=audiovideo, participant_count=1000, audio={muted=$audioMuted}, video={muted=$videoMuted}, hostid=null, ipversion=$ipVersion, address_map=$addressMap, default_view=${if (isGridView) "grid" else "stage"}, gridSubscriberEnabled=$gridSubscriberEnabled, stage_rewrite_enabled=$stageRewriteEnabled, stage_subscriber_enable=false, isGlobalPin=false"
        )
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api retryConference
    suspend fun retryConference(conferenceId: String): HttpResponse {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/retry"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        val param =
            LinkedHashMap<String, JsonElement>().apply {
                put("audio", JsonPrimitive(true))
                put("video", JsonPrimitive(true))
            }
        builder.body = JsonObject(param)
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, audio=true, video=true")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api reconnectConnection
    suspend fun reconnectConnection(
        conferenceId: String,
        media: MediaType,
        sessionId: String,
        timeoutSeconds: Long?,
    ): HttpResponse {
        val type = media.value
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/reconnect"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        builder.header("session_id", sessionId)
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        val param =
            LinkedHashMap<String, JsonElement>().apply {
                this["connection_type"] = JsonPrimitive(type)
            }
        builder.body = JsonObject(param)
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, connection_type=$type")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api sendAnswer
    suspend fun sendAnswer(
        conferenceId: String,
        media: MediaType,
        description: String,
        iceCandidate: String?,
        isReconnection: Boolean,
        timeoutSeconds: Long?,
    ): HttpResponse {
        val type = media.value
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/answer"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Post
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        val param =
            LinkedHashMap<String, JsonElement>().apply {
                this["type"] = JsonPrimitive(if (isReconnection) "restart" else "init")
                this["description"] = JsonPrimitive(description)
                this["ice_candidate"] = JsonPrimitive(iceCandidate)
                this["connection_type"] = JsonPrimitive(type)
            }

        builder.body = JsonObject(param)
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, type=${if (isReconnection) "restart" else "init"}, description=${description.isNotEmpty()}, ice_candidate=${!iceCandidate.isNullOrEmpty()}, connection_type=$type")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }



   //buat suspend fungsi untuk request api sendOffer
    suspend fun sendOffer(
        conferenceId: String,
        media: MediaType,
        description: String,
        iceCandidate: String,
        isReconnection: Boolean,
        isReinit: Boolean,
        timeoutSeconds: Long?,
    ): HttpResponse {
        val type = media.value
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/offer"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Post
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        // restart takes precedence over reinit, and reinit is never used for DATA_CHANNEL.
        // Example: isReconnection false, isReinit true and DATA_CHANNEL gives init.
        val requestType = when {
            isReconnection -> "restart"
            isReinit && media != MediaType.DATA_CHANNEL -> "reinit"
            else -> "init"
        }
        val param =
            LinkedHashMap<String, JsonElement>().apply {
                this["type"] = JsonPrimitive(requestType)
                this["description"] = JsonPrimitive(description)
                this["ice_candidate"] = JsonPrimitive(iceCandidate)
                this["connection_type"] = JsonPrimitive(type)
            }

        builder.body = JsonObject(param)
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, type=$requestType, description=${description.isNotEmpty()}, ice_candidate=${iceCandidate.isNotEmpty()}, connection_type=$type")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }

//buat suspend fungsi untuk request api sendConferenceIceCandidates
    suspend fun sendConferenceIceCandidates(
        conferenceId: String,
        media: MediaType,
        iceCandidates: List<String>,
        isUpstream: Boolean,
        isReconnection: Boolean,
        timeoutSeconds: Long?,
    ): HttpResponse {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/icecandidate"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Post
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }


        val param =
            LinkedHashMap<String, JsonElement>().apply {

                // restart needs both isReconnection and isUpstream; either one alone gives init.
                val requestType = if (isReconnection && isUpstream) "restart" else "init"

                this["type"] = JsonPrimitive(requestType)

                // The candidate list is sent as a JSON-encoded string.
                val json = Json
                put("ice_candidates", JsonPrimitive(json.encodeToString(ListSerializer(String.serializer()), iceCandidates)))

                this["connection_type"] = JsonPrimitive(media.value)

                // is_upstream is sent as its own value, apart from type.
                put("is_upstream", JsonPrimitive(isUpstream))
            }

        builder.body = JsonObject(param)
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, type=${if (isReconnection && isUpstream) "restart" else "init"}, ice_candidates=${iceCandidates.size}, connection_type=${media.value}, is_upstream=$isUpstream")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api sendClientLogs
    suspend fun sendClientLogs(
        conferenceId: String,
        logs: JsonElement?,
    ): HttpResponse {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/clientlogs"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        var bodyType: KType? = null
        val bodyClass: KClass<*>
        // A null logs sends an empty body. Both branches declare the body type as JsonElement.
        if (logs == null) {
            builder.body = EmptyContent
            bodyClass = JsonElement::class
            try {
                bodyType = typeOf<JsonElement>()
            }catch (e:Throwable){}
        } else {
            builder.body = logs
            bodyClass = JsonElement::class
            try {
                bodyType = typeOf<JsonElement>()
            }catch (e:Throwable){}
        }
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, body=${logs != null && logs.toString().isNotEmpty()}")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api updateLayout
    suspend fun updateLayout(
        conferenceId: String,
        type: LayoutMode,
        timeoutSeconds: Long?,
    ): HttpResponse {
        val layout = type.value
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/layout"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        val param =
            LinkedHashMap<String, JsonElement>().apply {
                this["type"] = JsonPrimitive(layout)
            }
        builder.body = JsonObject(param)
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, type=$layout")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api sendLayoutDetails
    @Suppress("UNCHECKED_CAST")
    suspend fun sendLayoutDetails(
        conferenceId: String,
        type: LayoutMode,
        streamDetails: Map<String, String>,
    ): HttpResponse {
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        val url = "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/mexack"

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        val param = LinkedHashMap<String, JsonElement>()
        param["opr"] = JsonPrimitive("layout_details")
        param["timestamp"] = JsonPrimitive((baseUrl as () -> Any?).invoke() as Number)

        // Build the data object
        val data = LinkedHashMap<String, JsonElement>()
        data["layout"] = JsonPrimitive(type.value)
        val json = Json
        val stringSerializer = String.serializer()
        // The map becomes one JSON string, using the same string serializer for keys and values.
        data["streamdetails"] = JsonPrimitive(json.encodeToString(MapSerializer(stringSerializer, stringSerializer), streamDetails))
        param["data"] = JsonObject(data)

        builder.body = JsonObject(param)

        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=${builder.url.buildString()}, opr=layout_details, layout=${type.value}, streamdetails=$streamDetails, time=currentTime")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api updateAudioConnectionStatus
    @Suppress("UNCHECKED_CAST")
    suspend fun updateAudioConnectionStatus(
        conferenceId: String,
        muted: Boolean,
        timeoutSeconds: Long?,
    ): HttpResponse {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/updateaudioconnectionstatus"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        val param =
            LinkedHashMap<String, JsonElement>()
        val audioObj =
            LinkedHashMap<String, JsonElement>().apply {
                put("muted", JsonPrimitive(muted))
            }
        param["audio"] = JsonObject(audioObj)
        param["time"] =
            JsonPrimitive((baseUrl as () -> Any?).invoke() as Number)

        builder.body = JsonObject(param)
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, audio={muted=${muted}}, time=currentTime")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//joinConference
    suspend fun joinConference(
        conferenceId: String,
        isLocalAudioEnabled: Boolean,
        isLocalVideoEnabled: Boolean,
        sessionId: String,
        isAudience: Boolean,
        addressMap: JsonObject,
        ipVersion: String,
        timeoutSeconds: Long?,
        isGridView: Boolean,
    ): HttpResponse {
        val url = "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/join"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Post
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        builder.header("session_id", sessionId)
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        val defaultView = if (isGridView){
            "grid"
        }
        else {
            "stage"
        }
        // isAudience selects silent; otherwise the member type is active.
        val memberType = if (isAudience) "silent" else "active"

        val audioMuted = !isLocalAudioEnabled
        val videoMuted = !isLocalVideoEnabled
        val param = buildJsonObject {
            put("connection_type", JsonPrimitive("video"))
            put("conference_mode", JsonPrimitive("smart"))
            put("data_mode", JsonPrimitive("audiovideo"))
            put("default_view", JsonPrimitive(defaultView))
            put("member_type", JsonPrimitive(memberType))
            val audio = LinkedHashMap<String, JsonElement>()
            audio["muted"] = JsonPrimitive(audioMuted)
            put("audio", JsonObject(audio))
            val video = LinkedHashMap<String, JsonElement>()
            video["muted"] = JsonPrimitive(videoMuted)
            put("video", JsonObject(video))
            put("isglobalpin", false)
            if (ipVersion.isNotEmpty()) put("ipversion", JsonPrimitive(ipVersion))
            if (!addressMap.isEmpty()) put("address_map", addressMap)
        }

        builder.body = param
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, dname=null, connection_type=video, conference_mode=smart, data_mode=audiovideo, default_view=${if (isGridView) "grid" else "stage"}, member_type=$memberType, audio={muted=$audioMuted}, video={muted=$videoMuted}, ipversion=$ipVersion, address_map=$addressMap, isGlobalPin=false")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//getParticipantsDetails
    suspend fun getParticipantsDetails(conferenceId: String): HttpResponse {
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        val url = "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/getparticipantsdetails"

        val builder = HttpRequestBuilder().apply {
            url(url)
            header("x-client-access-token", (converterFactories as () -> Any?).invoke())
            sessionId?.let { header("x-rtcp-session-id", it) }
            method = HttpMethod.Get
        }

        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api stopLiveTranscription
    suspend fun stopLiveTranscription(conferenceId: String): HttpResponse {
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/stoplivetranscription"

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        val param = LinkedHashMap<String, JsonElement>().apply {
            sessionId?.let {
                // The same callAdapterFactories value is also sent in the body as deviceid. When
                // it is null, the body is an empty object.
                this["deviceid"] = JsonPrimitive(it)
            }
        }

        builder.body = JsonObject(param)
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
}
