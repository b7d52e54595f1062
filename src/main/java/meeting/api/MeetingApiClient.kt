/*
 * Sends the meeting service's REST requests through a lazily created Ktor HttpClient, and also
 * carries Retrofit builder code, an AudioEncoderConfig builder, ExoPlayer period tracking and
 * AppCompat tint and progress-drawable helpers; the instance methods all read or write the same
 * six untyped fields. Most request methods take the client from callbackExecutor, add the access
 * token from the converterFactories function and the session id from the sessionId getter, build a
 * JsonObject body with an explicit TypeInfo, log a summary and execute the statement. Timeouts
 * given in seconds become per-request Ktor timeouts, and time fields come from the clock function
 * in baseUrl at send time. setBaseUrl must run before build() on a Retrofit-style instance, and
 * computeTrackSelection writes its map back into baseUrl, where later notifyIfAvailable lookups
 * find it. The companion object holds stateless helpers, some of which getColorStateList and
 * findPlayingPeriod call.
 */
package meeting.api

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.appcompat.widget.ThemeUtils
import androidx.camera.core.impl.Timebase
import androidx.camera.video.internal.encoder.AudioEncoderConfig
import androidx.core.graphics.ColorUtils
import app.meeting.model.LayoutMode
import app.meetings.HttpClientConfigurator
import app.meetings.MediaType
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.util.Util
import java.util.Objects
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.belrobex.tv.util.Constants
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
import java.util.concurrent.Executor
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
import app.meetings.BaseMeetingsClient
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Each method reads the six fields under its own types, so an instance only serves the methods
 * that match how its fields were filled. Variant 5 supplies the IntArray groups used by
 * getColorStateList. The Retrofit constructor and the other variants supply the lists that build()
 * expects.
 *
 * As the meetings REST client, an instance made from an ApiConfig holds the user agent in platform,
 * the bundle id in callFactory, the clock in baseUrl, the access-token function in
 * converterFactories and the lazily built HttpClient in callbackExecutor; HttpClientConfigurator
 * reads the first two for the default headers. The request methods expect callbackExecutor as a
 * Lazy, converterFactories as a function and, for those that send a time, baseUrl as a function
 * returning a Number. A field holding any other type makes its cast throw ClassCastException.
 */
@OptIn( InternalAPI::class )
class MeetingApiClient
{
    // @JvmField exposes each of the six as a plain public field to Java callers with no getter;
    // the type each holds depends on which constructor ran, and setBaseUrl and
    // computeTrackSelection overwrite baseUrl later.
    @JvmField var platform: Any? = null
    @JvmField var callFactory: Any? = null
    @JvmField var baseUrl: Any? = null
    @JvmField var converterFactories: Any? = null
    @JvmField var callAdapterFactories: Any? = null
    @JvmField var callbackExecutor: Any? = null

    // Stores the six values as given, with no type or null checks; a wrong type only shows up when
    // a method casts the field and throws ClassCastException.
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

    // Only 5 fills the IntArray id groups. Any other value leaves platform null and sets two empty
    // lists.
    constructor( variant: Int )
    {
        when( variant )
        {
            5 ->
            {
                // Groups of drawable ids that share a tint.
                platform = intArrayOf( 2131230858, 2131230856, 2131230782 )
                // getColorStateList maps every id in this group to one theme attribute's color
                // state list, and checks this group before the other two groups it consults.
                callFactory = intArrayOf( 2131230806, 2131230841, 2131230813, 2131230808, 2131230809, 2131230812, 2131230811 )
                baseUrl = intArrayOf( 2131230855, 2131230857, 2131230799, 2131230851, 2131230852, 2131230853, 2131230854 )
                converterFactories = intArrayOf( 2131230831, 2131230797, 2131230830 )
                // Ids in this group resolve to a single color resource in getColorStateList.
                callAdapterFactories = intArrayOf( 2131230849, 2131230859 )
                // Ids in this group resolve to another color resource; getColorStateList checks
                // this group after callAdapterFactories.
                callbackExecutor = intArrayOf( 2131230785, 2131230791, 2131230786, 2131230792 )
            }
            else ->
            {
                // Retrofit.Builder picks the platform itself, so platform stays null.
                converterFactories = ArrayList<Any?>()
                // These must be ArrayList instances because addCallAdapterFactory and build() cast
                // the fields to ArrayList before using them.
                callAdapterFactories = ArrayList<Any?>()
            }
        }
    }

    @Suppress( "UNCHECKED_CAST" )
    constructor( source: Retrofit )
    {
        // The platform is left to Retrofit.Builder; the other fields are copied from source.
        converterFactories = ArrayList<Any?>()
        callAdapterFactories = ArrayList<Any?>()
        // The Call.Factory and HttpUrl are kept as they are so build() can pass them back
        // unchanged; build() creates a new OkHttpClient only when callFactory is null.
        callFactory = source.callFactory()
        baseUrl = source.baseUrl()
        // Leave out the first and the last converter factory, which build() adds again.
        val sourceConverterFactories = source.converterFactories()
        // Example: converters [built-in, A, B, default] have size 4, so the range 1 until 3 copies
        // A and B. With one or zero entries the range is empty, so nothing is copied and no index
        // goes out of bounds.
        for( index in 1 until sourceConverterFactories.size - 1 )
        {
            ( converterFactories as ArrayList<Any?> ).add( sourceConverterFactories[index] as Converter.Factory )
        }
        // Leave out the last two call adapter factories, which build() adds again.
        val sourceAdapterFactories = source.callAdapterFactories()
        // Example: adapters [X, D1, D2] give the range 0 until 1 and copy only X; with two or
        // fewer entries the range is empty and the list stays empty.
        for( index in 0 until sourceAdapterFactories.size - 2 )
        {
            ( callAdapterFactories as ArrayList<Any?> ).add( sourceAdapterFactories[index] as CallAdapter.Factory )
        }
        // A null executor stays null, and build() then leaves the executor choice to Retrofit.
        callbackExecutor = source.callbackExecutor()
    }


    /** The ApiConfig this client was made from; its session id is set once a meeting is joined. */
    @JvmField var httpConfig: ApiConfig? = null

    // Fills the fields the request methods read; callAdapterFactories stays null here, so the
    // sessionId getter depends only on httpConfig for this instance.
    constructor( config: ApiConfig )
    {
        httpConfig = config
        platform = config.userAgent
        callFactory = config.packageName
        baseUrl = config.currentTime
        converterFactories = config.clientAccessToken
        // Kotlin's lazy uses its synchronized mode by default, so the HttpClient is built once, on
        // the first request, even if requests start on several threads at once. The configurator
        // receives this instance itself, not copies of its fields.
        callbackExecutor = lazy { HttpClient( HttpClientConfigurator( this, 0 ) ) }
    }

    // Leaves every field null; before use the caller must assign the fields a method reads, or
    // that method's cast fails.
    constructor()

    // Read on every request, so the session id set after construction is sent.
    val sessionId: String?
        get() = httpConfig?.sessionId ?: callAdapterFactories as String?


    @Suppress( "UNCHECKED_CAST" )
    fun addCallAdapterFactory( callAdapterFactory: Converter.Factory? )
    {
        // The cast runs before the null check, so an instance whose converterFactories is not an
        // ArrayList throws ClassCastException even for a null argument. A null factory then throws
        // NullPointerException with the message factory == null and leaves the list unchanged.
        // Factories keep their call order, which build() passes on to Retrofit.
        val factories = converterFactories as ArrayList<Any?>
        Objects.requireNonNull( callAdapterFactory, "factory == null" )
        factories.add( callAdapterFactory )
    }

    // Records the timeline for one period id into handler. A null id adds nothing. If the new
    // timeline still contains the id's period, that timeline is used; otherwise the entry from the
    // map that computeTrackSelection left in baseUrl is reused, and an id found in neither is left
    // out of the map.
    fun notifyIfAvailable(
        handler: ImmutableMap.Builder<MediaSource.MediaPeriodId, Timeline>,
        trackType: MediaSource.MediaPeriodId?,
        timeline: Timeline
    )
    {
        if( trackType == null ) return
        if( timeline.getIndexOfPeriod( trackType.periodUid ) != -1 )
        {
            handler.put( trackType, timeline )
            return
        }
        // Reached only when the period is gone from the new timeline, so baseUrl must already hold
        // an ImmutableMap at that point, such as the one an earlier computeTrackSelection stored.
        val timelineFromCache = ( baseUrl as ImmutableMap<*, *> ).get( trackType ) as Timeline?
        if( timelineFromCache != null )
        {
            handler.put( trackType, timelineFromCache )
        }
    }
//set base url untuk request api
    fun setBaseUrl( baseUrl: String? )
    {
        // A null argument throws NullPointerException here, before any parsing.
        Objects.requireNonNull( baseUrl, "baseUrl == null" )

        // toHttpUrl throws IllegalArgumentException when the text is not a valid http or https
        // URL.
        val httpUrl = baseUrl!!.toHttpUrl()

        val pathSegments = httpUrl.pathSegments
        require( "" == pathSegments[pathSegments.size - 1] )
        { "baseUrl must end in /: $httpUrl" }
        // Stores an HttpUrl, the type build() casts baseUrl to.
        this.baseUrl = httpUrl
    }

    @Suppress( "UNCHECKED_CAST" )
    fun build(): Retrofit
    {
        // converterFactories must be an ArrayList here; an instance made from an ApiConfig holds a
        // function in that field and fails this cast.
        val converterFactories = this.converterFactories as ArrayList<Converter.Factory>
        // A null baseUrl throws IllegalStateException with the message Base URL required.; a value
        // set through setBaseUrl or copied from a Retrofit passes.
        check( ( baseUrl as HttpUrl? ) != null ) { "Base URL required." }
        val callFactory = this.callFactory as Call.Factory?
        val callFactory2: Call.Factory = callFactory ?: OkHttpClient()
        // A null executor is skipped below, so Retrofit then picks its own.
        val executor0 = callbackExecutor as Executor?
        val adapterFactories = ArrayList<CallAdapter.Factory>( callAdapterFactories as ArrayList<CallAdapter.Factory> )
        // Retrofit.Builder puts its built-in converter first and its default converters and call
        // adapters after the added ones, and uses the platform's executor when none is set. The
        // Retrofit constructor above relies on this when it drops those positions.
        val retrofit = Retrofit.Builder().callFactory( callFactory2 ).baseUrl( baseUrl as HttpUrl )
        // Added in list order; Retrofit tries converters in the order they were registered, so
        // earlier factories take precedence over later ones.
        converterFactories.forEach { retrofit.addConverterFactory( it ) }
        adapterFactories.forEach { retrofit.addCallAdapterFactory( it ) }
        executor0?.let { retrofit.callbackExecutor( it ) }
        // Each call returns a new Retrofit and changes no field, so the same instance can build
        // again.
        return retrofit.build()
    }

    // Builds an AudioEncoderConfig with the fields read as mime type (platform), profile
    // (callFactory), input timebase (baseUrl), bitrate (converterFactories), sample rate
    // (callAdapterFactories) and channel count (callbackExecutor).
    fun buildAudioFormat(): AudioEncoderConfig
    {
        // Collects the names of all null required fields before failing, so one error lists every
        // missing one at once.
        var missingProperty: String = ""
        if( ( platform as String? ) == null )
        {
            missingProperty += " mimeType"
        }
        if( ( baseUrl as Timebase? ) == null )
        {
            missingProperty += " inputTimebase"
        }
        if( ( converterFactories as Int? ) == null )
        {
            missingProperty += " bitrate"
        }
        if( ( callAdapterFactories as Int? ) == null )
        {
            missingProperty += " sampleRate"
        }
        if( ( callbackExecutor as Int? ) == null )
        {
            missingProperty += " channelCount"
        }
        // Example: platform and converterFactories null give IllegalStateException with the
        // message Missing required properties: mimeType bitrate. callFactory is not checked here;
        // a null there fails at its cast below instead.
        check( missingProperty.isEmpty() ) { "Missing required properties:$missingProperty" }
        val mimeType: String = platform as String
        val intValue = callFactory as Int
        // The single sample rate field sets both the capture and the encode sample rate.
        val encoderFormat = AudioEncoderConfig.builder()
            .setMimeType( mimeType )
            .setProfile( intValue )
            .setInputTimebase( baseUrl as Timebase )
            .setBitrate( converterFactories as Int )
            .setCaptureSampleRate( callAdapterFactories as Int ).setEncodeSampleRate( callAdapterFactories as Int )
            .setChannelCount( callbackExecutor as Int ).build()
        // Checked after the config is built: an AAC mime type with profile -1 throws
        // IllegalArgumentException and the built config is discarded; any other mime type accepts
        // a profile of -1.
        require( !(
          mimeType ==
            "audio/mp4a-latm" && intValue == -1 ) ) { "Encoder mime set to AAC, but no AAC profile was provided." }
        return encoderFormat
    }

    // Rebuilds the period-to-timeline map for a new timeline and stores it in baseUrl, replacing
    // the map notifyIfAvailable falls back on, so each call uses the previous call's result for
    // periods the new timeline lacks. callFactory must be an ImmutableList of period ids and the
    // other three fields a MediaPeriodId or null.
    fun computeTrackSelection( timeline: Timeline )
    {
        val builder = ImmutableMap.builder<MediaSource.MediaPeriodId, Timeline>()
        val tracks = callFactory as ImmutableList<*>
        // With no tracks, the three single entries are reported in this order. A later entry is
        // skipped when Objects.equals holds between it and one already reported.
        if( tracks.isEmpty() )
        {
            notifyIfAvailable( builder, callAdapterFactories as MediaSource.MediaPeriodId?, timeline )
            if( !Objects.equals( callbackExecutor as MediaSource.MediaPeriodId?, callAdapterFactories as MediaSource.MediaPeriodId? ) )
            {
                notifyIfAvailable( builder, callbackExecutor as MediaSource.MediaPeriodId?, timeline )
            }
            // Example: if converterFactories equals callbackExecutor but not callAdapterFactories,
            // only two entries are reported, because buildOrThrow would reject the repeated key.
            if( !Objects.equals( converterFactories as MediaSource.MediaPeriodId?, callAdapterFactories as MediaSource.MediaPeriodId? ) && !Objects.equals(
                converterFactories as MediaSource.MediaPeriodId?,
                callbackExecutor as MediaSource.MediaPeriodId? ) )
            {
                notifyIfAvailable( builder, converterFactories as MediaSource.MediaPeriodId?, timeline )
            }
        }
        else
        {
            // Each queue entry is reported in queue order; two equal entries in the queue make
            // buildOrThrow throw IllegalArgumentException.
            for( i in 0 until tracks.size )
            {
                notifyIfAvailable( builder, tracks[i] as MediaSource.MediaPeriodId, timeline )
            }
            // converterFactories is added only when the queue does not already hold it, which
            // keeps every map key unique.
            if( !tracks.contains( converterFactories as MediaSource.MediaPeriodId? ) )
            {
                notifyIfAvailable( builder, converterFactories as MediaSource.MediaPeriodId?, timeline )
            }
        }
        // buildOrThrow throws IllegalArgumentException on a repeated key, and baseUrl then keeps
        // its previous map.
        baseUrl = builder.buildOrThrow()
    }

// Maps a drawable id to its tint list: some ids are handled one by one, then ids are looked up in
// three of the variant 5 groups, and null means the id gets no tint. The group lookups cast three
// fields to IntArray, so only a variant 5 instance reaches them without ClassCastException.
fun getColorStateList(
    context: Context,
    id: Int
): ColorStateList? {
    return when (id) {
        2131230802 -> AppCompatResources.getColorStateList(
            context,
            2131099669
        )

        2131230848 -> AppCompatResources.getColorStateList(
            context,
            2131099672
        )

        // Builds a three-entry list for disabled, checked and every other state, in that order,
        // because the first matching state set wins.
        2131230847 -> {
            val states = arrayOfNulls<IntArray>(3)
            val colors = IntArray(3)

            val startColors =
                ThemeUtils.getThemeAttrColorStateList(
                    context,
                    2130968920
                )

            // A stateful theme list supplies its own disabled color and default color; otherwise
            // the disabled color is derived from the same attribute through
            // getDisabledThemeAttrColor and the default is that attribute's plain color.
            if(
                startColors != null && startColors.isStateful
            ) {
                states[0] = intArrayOf( -android.R.attr.state_enabled )
                // Takes the list's color for the disabled state; the 0 is returned only when no
                // entry of the list matches.
                colors[0] = startColors.getColorForState(
                    states[0],
                    0
                )

                states[1] = intArrayOf( android.R.attr.state_checked )
                colors[1] =
                    ThemeUtils.getThemeAttrColor( context, 2130968869 )

                // An empty state set matches every state, so it has to be the last entry.
                states[2] = IntArray( 0 )
                colors[2] = startColors.defaultColor
            } else {
                states[0] = intArrayOf( -android.R.attr.state_enabled )
                colors[0] =
                    ThemeUtils.getDisabledThemeAttrColor( context, 2130968920 )

                states[1] = intArrayOf( android.R.attr.state_checked )
                colors[1] =
                    ThemeUtils.getThemeAttrColor( context, 2130968869 )

                states[2] = IntArray( 0 )
                colors[2] =
                    ThemeUtils.getThemeAttrColor( context, 2130968920 )
            }
            ColorStateList(
                states,
                colors
            )
        }

        2131230790 -> {
            // Uses the shared four-state button tint with this theme color as the base color.
            createButtonTint(
                context,
                ThemeUtils.getThemeAttrColor( context, 2130968867 )
            )
        }

        2131230784 -> {
            // A base color of 0 is fully transparent, so the pressed and focused entries come out
            // as the highlight color itself.
            createButtonTint(
                context,
                0
            )
        }

        2131230789 -> {
            createButtonTint(
                context,
                ThemeUtils.getThemeAttrColor( context, 2130968865 )
            )
        }

        // Both ids share one color resource.
        2131230843,
        2131230844 -> AppCompatResources.getColorStateList(
            context,
            2131099671
        )

        else -> when {
            // The groups are checked in this order, so an id present in more than one group gets
            // the first match.
            contains( id, callFactory as IntArray ) -> ThemeUtils.getThemeAttrColorStateList(
                context,
                2130968871
            )

            contains( id, callAdapterFactories as IntArray ) -> {
                AppCompatResources.getColorStateList(
                    context,
                    2131099668
                )
            }

            contains( id, callbackExecutor as IntArray ) -> {
                AppCompatResources.getColorStateList(
                    context,
                    2131099667
                )
            }

            // This single id is compared only after all three groups miss.
            id == 2131230840 -> {
                AppCompatResources.getColorStateList(
                    context,
                    2131099670
                )
            }

            else -> {
                // Ids outside every case get null, meaning no tint.
                null
            }
        }
    }
}

//buat suspend fungsi untuk request api sendBandwidthLayout
    suspend fun sendBandwidthLayout(
        conferenceId: String,
        layout: Int,
        datamode: String?,
    ): HttpResponse {
        // The first request of any kind on this instance triggers the lazy HttpClient creation;
        // later requests reuse that client.
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        val url = "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/ack"

        val builder = HttpRequestBuilder()
        builder.url(url)
        // The token function runs on each request, so a token replaced in the config is sent from
        // the next call on. Ktor's header skips a null value, so a function returning null sends
        // no token header.
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())

        // A null session id leaves the x-rtcp-session-id header out entirely.
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        // LinkedHashMap keeps insertion order, so the JSON fields come out as type, layout, then
        // datamode when given. Example: layout 2 with datamode null gives
        // {"type":"current_bandwidth_layout","layout":2}.
        val param = LinkedHashMap<String, JsonElement>()
        param["type"] = JsonPrimitive("current_bandwidth_layout")
        param["layout"] = JsonPrimitive(layout)
        datamode?.let {
            param["datamode"] = JsonPrimitive(it)
        }
        builder.body = JsonObject(param)
        // Attach the body's type for serialization; the full type may be unavailable.
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        // TypeInfo carries the class and, when typeOf succeeded, the full type; a failed typeOf
        // leaves only the class for choosing the serializer.
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)
        // The logger is optional; with no logger nothing is logged and the request still goes out.
        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=${builder.url.buildString()}, type=current_bandwidth_layout, layout=$layout, datamode=$datamode")
        builder.method = HttpMethod.Post
        // execute() suspends until the response arrives and returns it for the caller to inspect.
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api sendUpstreamMaxBitrate
    suspend fun sendUpstreamMaxBitrate(conferenceId: String, bitrate: Int): HttpResponse {
        // There is no timeout argument here, so the client's own timeout applies.
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        val url = "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/upstreammaxbitrate"

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        val param = LinkedHashMap<String, JsonElement>()
        // The body holds only the bitrate; example: bitrate 512000 gives {"bitrate":512000}.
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
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/mutevideo"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            // Seconds become the milliseconds Ktor expects: 15 gives 15000. A null timeout leaves
            // the client's default in place.
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        val param =
            LinkedHashMap<String, JsonElement>()
        val videoObj =
            LinkedHashMap<String, JsonElement>().apply {
                put("muted", JsonPrimitive(true))
            }
        param["video"] = JsonObject(videoObj)

        // The clock function in baseUrl is called at send time and must return a Number. Example
        // body: {"video":{"muted":true},"time":<clock value>}.
        param["time"] =
            JsonPrimitive((baseUrl as () -> Any?).invoke() as Number)

        builder.body = JsonObject(param)

        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        // The log prints the word currentTime, not the value that was sent.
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
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/unmutevideo"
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
                // Same body shape as muteVideo, with muted set to false.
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
    suspend fun getConference(conferenceId: String?, timeoutSeconds: Long?): HttpResponse {
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        // A null conferenceId is written into the path as the text null.
        val url = "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId"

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

        // This GET carries no body and writes no log line.
        return HttpStatement(builder, client).execute()
    }
//buat suspend fungsi untuk request api reconnectPeer
    suspend fun reconnectPeer(
        conferenceId: String,
        peerId: String,
        sessionId: String,
        timeoutSeconds: Long?,
    ): HttpResponse {
        // Unlike reconnectConnection, this targets one peer and always sends connection_type
        // screen.
        val url =
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/peers/${peerId}/reconnect"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        // The sessionId parameter shadows the sessionId property, so both session_id and
        // x-rtcp-session-id carry the argument rather than the config's value.
        builder.header("session_id", sessionId)
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        // The body is always {"connection_type":"screen"}.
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
        conferenceId: String?,
        hostId: String?,
        sessionId: String?,
        timeoutSeconds: Long?,
    ): HttpResponse {
        val url =
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/leave"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        // sessionId here is the nullable parameter, which shadows the property; a null argument
        // sends neither session header, even when the config has a session id.
        builder.header("session_id", sessionId)
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        // Without a hostId no body or body type is set, so the POST goes out with the builder's
        // default empty body.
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
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/profileimage"

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            builder.timeout { requestTimeoutMillis = it * 1000 }
        }

        // size and transactionid are each added only when non-null; with both null the body is {}.
        val param =
            LinkedHashMap<String, JsonElement>()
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
        // This request goes out as GET with the JSON body attached.
        builder.method = HttpMethod.Get
        return HttpStatement(builder, client).execute()
    }

    // Sends no client access token and no session header; the user is identified by publicKey in
    // the path.
    suspend fun validateUser(
        publicKey: String,
        jwtToken: String,
        randomKey: String,
        accessKey: String
    ): HttpResponse {
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        val url = "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/users/$publicKey/validate"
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
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/peers/$peerId/answer"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        // The method is set here and again after the body is built; the later assignment is the
        // one in effect when executing.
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
                // isReconnection alone selects restart; a null iceCandidate becomes JSON null
                // under ice_candidate.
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

        // The log records only whether description and ice candidate are non-empty, not their
        // text.
        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, type=${if (isReconnection) "restart" else "init"}, description=${description.isNotEmpty()}, ice_candidate=${!iceCandidate.isNullOrEmpty()}, connection_type=screen")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//updateClientToken
    suspend fun updateClientToken(
        publicKey: String, accessKey: String, jwtToken: String
    ): HttpResponse {
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        val url = "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/users/$publicKey/updateclienttoken"
        // Build request.
        val builder = HttpRequestBuilder().apply {
            url(url)
            // Here the caller's accessKey, not the config's token function, fills the access token
            // header.
            header("x-client-access-token", accessKey)
            sessionId?.let {
                header("x-rtcp-session-id", it)
            }
            // jwtToken travels as the callkey query parameter, the same name validateUser uses.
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
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/peers/$peerId/icecandidate"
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
        // Example: the list [a, b] is sent as the string ["a","b"], not as a JSON array.
        param["ice_candidates"] = JsonPrimitive(json.encodeToString(ListSerializer(String.serializer()), iceCandidates))
        param["connection_type"] = JsonPrimitive("screen")

        builder.body = JsonObject(param)
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        // This log prints the full candidate list, not just its size.
        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, type=$type, ice_candidates=$iceCandidates, connection_type=screen, is_upstream=$isUpstreamScreenCandidate")
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }
//updateipversion
    suspend fun updateIpVersion(
        conferenceId: String, ipVersion: String
    ): HttpResponse {
        val client = (callbackExecutor as Lazy<*>).value as HttpClient
        // Same URL as getConference; an empty ipVersion omits the ipversion query parameter,
        // leaving a plain GET of the conference.
        val url = "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId"
        // Build request.
        val builder = HttpRequestBuilder().apply {
            url(url)
            header("x-client-access-token", (converterFactories as () -> Any?).invoke())
            sessionId?.let {
                header("x-rtcp-session-id", it)
            }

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
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/initiate"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        // The non-null sessionId parameter shadows the property, so both session headers always
        // carry this argument.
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

        // The flags are inverted: local audio that is enabled is sent as muted false.
        val audioMuted = !isLocalAudioEnabled
        val videoMuted = !isLocalVideoEnabled
        // Fields are written in this order; most are fixed values, and only title, default_view,
        // grid_subscriber_enable, stage_rewrite_enabled, the two muted flags, ipversion and
        // address_map vary with the arguments.
        val param = buildJsonObject {
            put("title", JsonPrimitive(title))
            put("type", JsonPrimitive("video"))
            put("conference_mode", JsonPrimitive("smart"))
            put("connection_mode", JsonPrimitive("unified"))
            put("enable_mixing", true)
            put("data_mode", JsonPrimitive("audiovideo"))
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
            // ipversion and address_map are left out when empty rather than sent as empty values.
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
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/retry"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        // Always asks for both audio and video; there is no timeout parameter, so the client
        // default applies.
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
        // connection_type comes from the MediaType's value, unlike reconnectPeer's fixed screen.
        val type = media.value
        val url =
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/reconnect"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        // The non-null sessionId parameter shadows the property, so both session headers carry
        // this argument.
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
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/answer"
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
                // Only isReconnection picks restart; there is no reinit case here, unlike
                // sendOffer.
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
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/offer"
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

        // The first true branch wins: reconnection gives restart even when isReinit is set, and
        // reinit applies only to media other than DATA_CHANNEL. Example: isReconnection false,
        // isReinit true and DATA_CHANNEL give init.
        val requestType = when {
            isReconnection -> "restart"
            isReinit && media != MediaType.DATA_CHANNEL -> "reinit"
            else -> "init"
        }
        val param =
            LinkedHashMap<String, JsonElement>().apply {
                this["type"] = JsonPrimitive(requestType)
                this["description"] = JsonPrimitive(description)
                // iceCandidate is non-null here, so ice_candidate is always a string, possibly
                // empty.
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
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/icecandidate"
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

                // restart requires both isReconnection and isUpstream; either one false gives
                // init.
                val requestType = if (isReconnection && isUpstream) "restart" else "init"

                this["type"] = JsonPrimitive(requestType)

                // The candidate list is sent as a JSON-encoded string.
                val json = Json
                put("ice_candidates", JsonPrimitive(json.encodeToString(ListSerializer(String.serializer()), iceCandidates)))

                this["connection_type"] = JsonPrimitive(media.value)

                // is_upstream is sent here, but sendPeerIceCandidates does not send it.
                put("is_upstream", JsonPrimitive(isUpstream))
            }

        builder.body = JsonObject(param)
        val bodyClass = JsonObject::class
        var bodyType: KType? = null
        try {
            bodyType = typeOf<JsonObject>()
        }catch (e:Throwable){}
        builder.bodyType = TypeInfo(bodyClass, bodyClass.java, bodyType)

        // Only the number of candidates is logged.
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
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/clientlogs"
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

        // Logs only whether a non-empty body was given, not its content.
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
        // type.value is sent as the layout type, e.g. {"type":<value>}.
        val layout = type.value
        val url =
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/layout"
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
        val url = "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/mexack"

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        val param = LinkedHashMap<String, JsonElement>()
        param["opr"] = JsonPrimitive("layout_details")
        // timestamp comes from the clock function in baseUrl, called at send time.
        param["timestamp"] = JsonPrimitive((baseUrl as () -> Any?).invoke() as Number)

        // Build the data object
        val data = LinkedHashMap<String, JsonElement>()
        data["layout"] = JsonPrimitive(type.value)
        val json = Json
        val stringSerializer = String.serializer()
        // The map is encoded to a JSON string; example: a map with key cam and value front becomes
        // the string {"cam":"front"} under streamdetails.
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
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/updateaudioconnectionstatus"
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
                // Example: muted true with clock value t gives {"audio":{"muted":true},"time":t}.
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
        sessionId: String?,
        isAudience: Boolean,
        addressMap: JsonObject,
        ipVersion: String,
        timeoutSeconds: Long?,
        isGridView: Boolean,
    ): HttpResponse {
        val url = "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/join"
        val client = (callbackExecutor as Lazy<*>).value as HttpClient

        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Post
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        // sessionId is the nullable parameter and shadows the property; null omits both session
        // headers.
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
        // isAudience true joins as silent, otherwise as active.
        val memberType = if (isAudience) "silent" else "active"

        val audioMuted = !isLocalAudioEnabled
        val videoMuted = !isLocalVideoEnabled
        val param = buildJsonObject {
            // Unlike initiateConference, there is no title, mixing, participant count or
            // subscriber flag, and the fixed connection_type is video.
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
        val url = "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/getparticipantsdetails"

        // A GET with no body, no timeout and no log line.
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
            "${Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId/stoplivetranscription"

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.header("x-client-access-token", (converterFactories as () -> Any?).invoke())
        sessionId?.let {
            builder.header("x-rtcp-session-id", it)
        }

        val param = LinkedHashMap<String, JsonElement>().apply {
            // The deviceid field takes the session id from the sessionId getter; with none the
            // body is {}.
            sessionId?.let {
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

        // No log line and no timeout parameter for this request.
        builder.method = HttpMethod.Post
        return HttpStatement(builder, client).execute()
    }

    companion object
    {
        // Linear scan: an empty array yields false, and the first equal entry ends the loop.
        @JvmStatic
        fun contains( target: Int, ids: IntArray ): Boolean
        {
            for( id in ids )
            {
                if( id == target )
                {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun createButtonTint( context: Context, color: Int ): ColorStateList
        {
            // Builds four entries: the first from an attribute, two from ColorUtils.compositeColors(highlight,
            // color), and the given color last. The first matching state set wins, so their order
            // matters.
            val colors = IntArray( 4 )
            val highlight = ThemeUtils.getThemeAttrColor( context, 2130968870 )
            // The disabled color ignores the color argument and always comes from the same theme
            // attribute.
            colors[0] = ThemeUtils.getDisabledThemeAttrColor( context, 2130968867 )
            val states = arrayOfNulls<IntArray>( 4 )
            states[0] = intArrayOf( -android.R.attr.state_enabled )
            states[1] = intArrayOf( android.R.attr.state_pressed )
            // compositeColors draws the highlight over color, so a transparent color 0 yields the
            // highlight unchanged.
            val pressedColor = ColorUtils.compositeColors( highlight, color )
            states[2] = intArrayOf( android.R.attr.state_focused )
            val focusedColor = ColorUtils.compositeColors( highlight, color )
            states[3] = IntArray( 0 )
            colors[1] = pressedColor
            colors[2] = focusedColor
            colors[3] = color
            return ColorStateList( states, colors )
        }

        // Finds which queued period id the player is on now: ad periods match by ad group and ad
        // index, content periods by the next ad group after the content position. The first
        // matching queue entry wins; fallback is tried only when the queue is empty, and null
        // means no match.
        @JvmStatic
        fun findPlayingPeriod(
            player: Player,
            queue: ImmutableList<*>,
            fallback: MediaSource.MediaPeriodId?,
            period: Timeline.Period
        ): MediaSource.MediaPeriodId?
        {
            val timeline = player.currentTimeline
            val periodIndex = player.currentPeriodIndex
            // An empty timeline gives a null uid, which no period id's uid equals in
            // matchesPeriod, so the result is then null.
            val periodUid: Any? = if( timeline.isEmpty ) null else timeline.getUidOfPeriod( periodIndex )
            val nextGroupIndex =
                if( !player.isPlayingAd && !timeline.isEmpty )
                    // contentPosition is in milliseconds and is converted to microseconds, then
                    // shifted by the period's offset in its window so the ad lookup uses a
                    // period-relative time. Example: 5000 ms in a period starting 2 s into its
                    // window gives 3000000 us. During an ad, or with an empty timeline, -1 is
                    // used.
                    timeline.getPeriod( periodIndex, period, false ).getAdGroupIndexAfterPositionUs( Util.msToUs( player.contentPosition ) - period.positionInWindowUs )
                else -1
            for( i in 0 until queue.size )
            {
                val candidate = queue[i] as MediaSource.MediaPeriodId
                if( matchesPeriod( candidate, periodUid, player.isPlayingAd, player.currentAdGroupIndex, player.currentAdIndexInAdGroup, nextGroupIndex ) )
                {
                    return candidate
                }
            }
            if( queue.isEmpty() && fallback != null
                && matchesPeriod( fallback, periodUid, player.isPlayingAd, player.currentAdGroupIndex, player.currentAdIndexInAdGroup, nextGroupIndex ) )
            {
                return fallback
            }
            return null
        }

        // Builds a three-layer drawable whose layer ids let a progress bar find its background,
        // secondary and progress layers. Each source drawable is reused only if it is a
        // BitmapDrawable already exactly sizeResId pixels square; otherwise it is drawn into a new
        // square ARGB_8888 bitmap of that size.
        @JvmStatic
        fun createLayeredProgressDrawable( resourceManager: AppCompatDrawableManager, context: Context, sizeResId: Int ): LayerDrawable
        {
            val dimensionPixelSize = context.resources.getDimensionPixelSize( sizeResId )
            val baseDrawable = resourceManager.getDrawable( context, 2131230845 )
            val secondaryDrawable = resourceManager.getDrawable( context, 2131230846 )
            val background: BitmapDrawable
            val progress: BitmapDrawable
            if( baseDrawable is BitmapDrawable && baseDrawable.intrinsicWidth == dimensionPixelSize
                && baseDrawable.intrinsicHeight == dimensionPixelSize )
            {
                background = baseDrawable
                // A second BitmapDrawable over the same bitmap lets the progress layer get its own
                // tile mode without changing the background layer.
                progress = BitmapDrawable( background.bitmap )
            }
            else
            {
                val bitmap = Bitmap.createBitmap( dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888 )
                val canvas = Canvas( bitmap )
                baseDrawable.setBounds( 0, 0, dimensionPixelSize, dimensionPixelSize )
                baseDrawable.draw( canvas )
                background = BitmapDrawable( bitmap )
                progress = BitmapDrawable( bitmap )
            }
            // Only the progress layer repeats along x, so as its bounds widen the bitmap is
            // repeated horizontally; the other two layers keep the default tile mode.
            progress.setTileModeX( Shader.TileMode.REPEAT )
            val secondaryProgress: BitmapDrawable
            if( secondaryDrawable is BitmapDrawable && secondaryDrawable.intrinsicWidth == dimensionPixelSize
                && secondaryDrawable.intrinsicHeight == dimensionPixelSize )
            {
                secondaryProgress = secondaryDrawable
            }
            else
            {
                val bitmap = Bitmap.createBitmap( dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888 )
                val canvas = Canvas( bitmap )
                secondaryDrawable.setBounds( 0, 0, dimensionPixelSize, dimensionPixelSize )
                secondaryDrawable.draw( canvas )
                secondaryProgress = BitmapDrawable( bitmap )
            }
            // Layer order is drawing order: background first, progress last on top.
            val layers = LayerDrawable( arrayOf<Drawable>( background, secondaryProgress, progress ) )
            layers.setId( 0, android.R.id.background )
            layers.setId( 1, android.R.id.secondaryProgress )
            layers.setId( 2, android.R.id.progress )
            return layers
        }

        // A period id matches only with the same period uid, and then either the player is in an
        // ad and the ad group and index match, or it is in content, the id is not an ad (group -1)
        // and its nextAdGroupIndex equals the computed one. Example: content with nextGroupIndex 1
        // matches an id with adGroupIndex -1 and nextAdGroupIndex 1.
        @JvmStatic
        fun matchesPeriod(
            periodId: MediaSource.MediaPeriodId,
            periodUid: Any?,
            isAd: Boolean,
            groupIndex: Int,
            indexInGroup: Int,
            nextGroupIndex: Int
        ): Boolean
        {
            val uid = periodId.periodUid
            val periodGroupIndex = periodId.adGroupIndex
            // equals with a null periodUid is false, so with an empty timeline no id ever matches.
            if( !uid.equals( periodUid ) )
            {
                return false
            }
            return isAd && periodGroupIndex == groupIndex && periodId.adIndexInAdGroup == indexInGroup ||
                !isAd && periodGroupIndex == -1 && periodId.nextAdGroupIndex == nextGroupIndex
        }

        @JvmStatic
        fun setPorterDuffColorFilter( drawable: Drawable, color: Int, mode: PorterDuff.Mode? )
        {
            // mutate() keeps the filter off other drawables that share this one's constant state.
            // A null mode falls back to SRC_IN.
            drawable.mutate().setColorFilter( AppCompatDrawableManager.getPorterDuffColorFilter( color, mode ?: PorterDuff.Mode.SRC_IN ) )
        }
    }
}
