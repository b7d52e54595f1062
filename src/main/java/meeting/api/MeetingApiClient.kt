package meeting.api

import E.G0
import E.H0
import E.K0_2
import E.Q0_2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.Size
import android.view.Surface

import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Executor

import network.BaseMeetingsClient
import p.J0_2
import p.P0_2
import signaling.MediaType
import signaling.SignalingJson
import app.meeting.model.MemberType
import meeting.api.i0_2
import meeting.api.q0_2

/**
 * Each method reads the six fields under its own types, so an instance only serves the methods
 * that match how its fields were filled. Variant 5 supplies the IntArray groups used by
 * getColorStateList. The Qa.S_2 constructor and the other variants supply the lists and platform
 * that build() expects. The request methods expect callbackExecutor as w9.o_2, converterFactories
 * as androidx.room.O_2 and callAdapterFactories as a String or null. Those that send a time also
 * expect baseUrl to be a function returning a Number. A field holding any other type makes its
 * cast throw ClassCastException.
 */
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

    // Only 5 fills the IntArray id groups. Any other value sets the default platform and two empty
    // lists.
    constructor( variant: Int )
    {
        when( variant )
        {
            5 ->
            {
                // Groups of drawable ids that share a tint.
                platform = intArrayOf( 2131230858, 2131230856, 2131230782 )
                callFactory = intArrayOf( 2131230806, 2131230841, 2131230813, 2131230808, 2131230809, 2131230812, 2131230811 )
                baseUrl = intArrayOf( 2131230855, 2131230857, 2131230799, 2131230851, 2131230852, 2131230853, 2131230854 )
                converterFactories = intArrayOf( 2131230831, 2131230797, 2131230830 )
                callAdapterFactories = intArrayOf( 2131230849, 2131230859 )
                callbackExecutor = intArrayOf( 2131230785, 2131230791, 2131230786, 2131230792 )
            }
            else ->
            {
                val defaultPlatform = Qa.K_2.b
                converterFactories = ArrayList<Any?>()
                callAdapterFactories = ArrayList<Any?>()
                platform = defaultPlatform
            }
        }
    }

    @Suppress( "UNCHECKED_CAST" )
    constructor( source: Qa.S_2 )
    {
        // The platform is the default one, not taken from source; the other fields are copied from
        // source.
        converterFactories = ArrayList<Any?>()
        callAdapterFactories = ArrayList<Any?>()
        platform = Qa.K_2.b
        callFactory = source.b
        baseUrl = source.c
        // Leave out the first and the last converter factory, which build() adds again.
        val sourceConverterFactories = source.d
        // Copies indexes 1 through size-2. With 4 source entries, indexes 1 and 2 are copied; with
        // fewer than 2 entries the range is empty and nothing is copied.
        for( index in 1 until sourceConverterFactories.size - 1 )
        {
            ( converterFactories as ArrayList<Any?> ).add( sourceConverterFactories[index] as Qa.k )
        }
        // Leave out the last two call adapter factories, which build() adds again.
        val sourceAdapterFactories = source.e
        // Copies indexes 0 through size-3. With 3 source entries only index 0 is copied; with 2 or
        // fewer nothing is.
        for( index in 0 until sourceAdapterFactories.size - 2 )
        {
            ( callAdapterFactories as ArrayList<Any?> ).add( sourceAdapterFactories[index] as Qa.d_2 )
        }
        // May be null, in which case build() falls back to the platform's executor.
        callbackExecutor = source.f
    }

    constructor()

    @Suppress( "UNCHECKED_CAST" )
    fun addCallAdapterFactory( callAdapterFactory: Qa.k? )
    {
        // Adds to converterFactories, the list that build() places between the built-in first and
        // last converter entries.
        val factories = converterFactories as ArrayList<Any?>
        // The null check runs before the add, so a null argument throws NullPointerException and
        // leaves the list unchanged.
        Objects.requireNonNull( callAdapterFactory, "factory == null" )
        factories.add( callAdapterFactory )
    }

    fun notifyIfAvailable(
        handler: Y6.A_2,
        trackType: T5.x_2?,
        timeline: r5.o0_2
    )
    {
        // A null track is ignored, so callers may pass fields that were never set.
        if( trackType == null ) return
        // A track found in the given timeline is reported against it. Otherwise the timeline
        // stored for it in baseUrl is tried, and when neither exists nothing is reported.
        if( timeline.b( trackType.a ) != -1 )
        {
            handler.b( trackType, timeline )
            return
        }
        val timelineFromCache = ( baseUrl as Y6.Q_2 ).get( trackType ) as r5.o0_2?
        if( timelineFromCache != null )
        {
            handler.b( trackType, timelineFromCache )
        }
    }
//set base url untuk request api
    fun setBaseUrl( baseUrl: String? )
    {
        // A null argument fails here with NullPointerException, before any parsing.
        Objects.requireNonNull( baseUrl, "baseUrl == null" )

        val urlBuilder = ta.x_2( 0 )
        urlBuilder.d( null, baseUrl )
        val httpUrl = urlBuilder.a()

        val pathSegments = httpUrl.f
        // Throws IllegalArgumentException unless the parsed URL's last path segment is empty,
        // which the message reads as a trailing "/". baseUrl is only replaced after this check
        // passes.
        require( "" == pathSegments[pathSegments.size - 1] )
        { "baseUrl must end in /: $httpUrl" }
        this.baseUrl = httpUrl
    }

    @Suppress( "UNCHECKED_CAST" )
    fun build(): Qa.S_2
    {
        val converterFactories = this.converterFactories as ArrayList<Qa.k>
        val platform = this.platform as Qa.K_2
        // Fails with IllegalStateException when no base URL was set; a non-null value of another
        // type fails the cast instead.
        check( ( baseUrl as ta.y_2? ) != null ) { "Base URL required." }
        val callFactory = this.callFactory as ta.h_2?
        val callFactory2: ta.h_2 = callFactory ?: ta.G_2()
        val executor0 = callbackExecutor as Executor?
        val executor: Executor = executor0 ?: platform.a()
        val adapterFactories = ArrayList<Qa.d_2>( callAdapterFactories as ArrayList<Qa.d_2> )
        val executorFactory = Qa.n_2( executor )
        // The two fixed adapter factories always go after any added ones. The Qa.S_2 constructor
        // relies on this when it drops the last two.
        adapterFactories.addAll( Arrays.asList<Qa.d_2>( Qa.j_2.a, executorFactory ) )
        // Capacity is the added entries plus the built-in first and last ones. For 3 added
        // factories the list holds 5.
        val allConverterFactories = ArrayList<Qa.k>( converterFactories.size + 2 )
        val builtInConverters = Qa.b_2()
        builtInConverters.a = true
        // The built-in entry must stay first and Qa.w_2.a must stay last, so added converter
        // factories always sit between them. The Qa.S_2 constructor drops exactly those two
        // positions when it copies a built result back.
        allConverterFactories.add( builtInConverters )
        allConverterFactories.addAll( converterFactories )
        allConverterFactories.addAll( Collections.singletonList( Qa.w_2.a ) )
        // Both lists are fresh copies wrapped read-only, so later changes to this builder's lists
        // do not reach a result already built.
        return Qa.S_2(
            callFactory2,
            baseUrl as ta.y_2,
            Collections.unmodifiableList( allConverterFactories ),
            Collections.unmodifiableList( adapterFactories ),
            executor )
    }

    fun buildAudioFormat(): a0.b_2
    {
        // Every missing property is gathered before failing, so one message names all of them.
        // With platform and callbackExecutor null the message is "Missing required properties:
        // mimeType channelCount".
        var missingProperty: String = ""
        if( ( platform as String? ) == null )
        {
            missingProperty += " mimeType"
        }
        if( ( baseUrl as Q0_2? ) == null )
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
        check( missingProperty.isEmpty() ) { "Missing required properties:$missingProperty" }
        val mimeType: String = platform as String
        // callFactory is not in the required list. The value -1 there marks a missing AAC profile
        // for the check below.
        val intValue = callFactory as Int
        val encoderFormat = a0.b_2(
            mimeType,
            intValue,
            baseUrl as Q0_2,
            converterFactories as Int,
            callAdapterFactories as Int,
            callbackExecutor as Int )
        // This check runs after the format object is made, so an AAC mime type with profile -1
        // still throws IllegalArgumentException and nothing is returned.
        require( !(
          mimeType ==
            "audio/mp4a-latm" && intValue == -1 ) ) { "Encoder mime set to AAC, but no AAC profile was provided." }
        return encoderFormat
    }

    public fun startSurfacePreview(): K0_2
    {
        val st = SurfaceTexture( 0 )
        val size = converterFactories as Size
        // The buffer size is set on the texture before it is wrapped in a Surface.
        // converterFactories must hold a Size here.
        st.setDefaultBufferSize( size.width, size.height )
        val surface: Surface = Surface( st )

        val extracted: G0 = G0.d( baseUrl as i0_2, size )
        extracted.b_3.c = 1

        val u0: E.W_2 = C.u0_2( surface )
        // platform keeps the u0_2 wrapping this surface until the next call replaces it.
        platform = u0
        I.l.a( I.l.f( u0.e ), R3.d_2( surface, 25, st ), R3.e_2.t() )
        extracted.b( platform as C.u0_2, C.y_2.d, -1 )
        // A previous processor, if any, has b() called before the new one takes its place in
        // callbackExecutor.
        val processor = callbackExecutor as H0?
        processor?.b()
        val processor2 = H0( C.E_2( 5, this ) )
        callbackExecutor = processor2
        extracted.f = processor2
        return extracted.c()
    }


    fun computeTrackSelection( timeline: r5.o0_2 )
    {
        val builder = Y6.A_2( 4, 0 )
        val tracks = callFactory as Y6.z_2
        // With no tracks, the three single entries are reported in this order. A later entry is
        // skipped when F7.a_2.n holds between it and one already reported.
        if( tracks.isEmpty() )
        {
            notifyIfAvailable( builder, callAdapterFactories as T5.x_2?, timeline )
            if( !F7.a_2.n( callbackExecutor as T5.x_2?, callAdapterFactories as T5.x_2? ) )
            {
                notifyIfAvailable( builder, callbackExecutor as T5.x_2?, timeline )
            }
            if( !F7.a_2.n( converterFactories as T5.x_2?, callAdapterFactories as T5.x_2? ) && !F7.a_2.n(
                converterFactories as T5.x_2?,
                callbackExecutor as T5.x_2? ) )
            {
                notifyIfAvailable( builder, converterFactories as T5.x_2?, timeline )
            }
        }
        else
        {
            for( i in 0 until tracks.size )
            {
                notifyIfAvailable( builder, tracks[i] as T5.x_2, timeline )
            }
            // converterFactories is reported after the list unless the list already holds it.
            if( !tracks.contains( converterFactories as T5.x_2? ) )
            {
                notifyIfAvailable( builder, converterFactories as T5.x_2?, timeline )
            }
        }
        // The result replaces baseUrl, which notifyIfAvailable reads as its fallback store on the
        // next pass.
        baseUrl = builder.a()
    }

    @Suppress( "UNCHECKED_CAST" )
    fun releaseBefore( exclude: q0_2 )
    {
        // Works on a copy of both sets, so the sets may change while sessions are released.
        for( item in snapshotAll() )
        {
            val mSession = item as q0_2
            // Stops at exclude: sessions before it are released, while exclude and everything
            // after it are left alone. If exclude is absent, every session is released.
            if( mSession === exclude ) break
            // k is read, its streams are released and it is set to null under the session's a_3
            // lock, as one step. u.z() runs after the lock is dropped.
            synchronized( mSession.a_3 )
            {
                val k = mSession.k
                if( k != null )
                {
                    for( mStream in k as List<E.W_2> )
                        mStream.b()
                    mSession.k = null
                }
            }
            mSession.u.z()
        }
    }

    fun snapshotAll(): ArrayList<Any?>
    {
        // The inner synchronized takes the same monitor again; JVM monitors are reentrant, so this
        // does not block. callFactory must be non-null, or !! throws NullPointerException.
        synchronized( callFactory!! )
        {
            val result = ArrayList<Any?>()
            // Entries from baseUrl come first, then those from callAdapterFactories, each in the
            // insertion order LinkedHashSet keeps.
            result.addAll( snapshotSet() )
            result.addAll( synchronized( callFactory!! )
                            { ArrayList<Any?>( callAdapterFactories as LinkedHashSet<*> ) } )
            return result
        }
    }

    fun snapshotSet(): ArrayList<Any?> = synchronized( callFactory!! ) { ArrayList<Any?>( baseUrl as LinkedHashSet<*> ) }

fun getColorStateList(
    context: Context,
    id: Int
): ColorStateList? {
    // Single ids are matched first. The groups in callFactory, callAdapterFactories and
    // callbackExecutor are only checked afterwards, in that order, so an id listed in both places
    // gets the single-id result. The groups need the variant 5 constructor. An unknown id gives
    // null.
    return when (id) {
        2131230802 -> l2.d_2.b(
            context,
            2131099669
        )

        2131230848 -> l2.d_2.b(
            context,
            2131099672
        )

        2131230847 -> {
            val states = arrayOfNulls<IntArray>(3)
            val colors = IntArray(3)

            val startColors =
                P0_2.d(
                    context,
                    2130968920
                )

            // A stateful start color supplies two of the three colors itself; otherwise all three
            // are resolved from attributes.
            if(
                startColors != null && startColors.isStateful
            ) {
                states[0] = P0_2.b
                colors[0] = startColors.getColorForState(
                    states[0],
                    0
                )

                states[1] = P0_2.e
                colors[1] =
                    P0_2.c( context, 2130968869 )

                states[2] = P0_2.f
                colors[2] = startColors.defaultColor
            } else {
                states[0] = P0_2.b
                colors[0] =
                    P0_2.b( context, 2130968920 )

                states[1] = P0_2.e
                colors[1] =
                    P0_2.c( context, 2130968869 )

                states[2] = P0_2.f
                colors[2] =
                    P0_2.c( context, 2130968920 )
            }
            // ColorStateList uses the first entry whose state set matches, so the order of these
            // three entries decides precedence.
            ColorStateList(
                states,
                colors
            )
        }

        2131230790 -> {
            createButtonTint(
                context,
                P0_2.c( context, 2130968867 )
            )
        }

        // In ARGB, 0 is fully transparent, so the last entry of this tint shows no color.
        2131230784 -> {
            createButtonTint(
                context,
                0
            )
        }

        2131230789 -> {
            createButtonTint(
                context,
                P0_2.c( context, 2130968865 )
            )
        }

        2131230843,
        2131230844 -> l2.d_2.b(
            context,
            2131099671
        )

        else -> when {
            contains( id, callFactory as IntArray ) -> P0_2.d(
                context,
                2130968871
            )

            contains( id, callAdapterFactories as IntArray ) -> {
                l2.d_2.b(
                    context,
                    2131099668
                )
            }

            contains( id, callbackExecutor as IntArray ) -> {
                l2.d_2.b(
                    context,
                    2131099667
                )
            }

            id == 2131230840 -> {
                l2.d_2.b(
                    context,
                    2131099670
                )
            }

            else -> {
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
    ): Any? {
        // The client, the token from converterFactories and the optional session value are read on
        // every call, so each request uses their current values.
        val client = (callbackExecutor as w9.o_2).value as F8.f_2
        val url = "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/ack"

        val builder = S8.c_2()
        com.bumptech.glide.d_2.e(builder, builder, url)
        // converterFactories is invoked per request rather than cached, so a renewed token is sent
        // without rebuilding this object.
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())

        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        val param = LinkedHashMap<String, qa.m_2>()
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c("current_bandwidth_layout", "element", param, "type")
        param["layout"] = qa.n_2.a(layout)
        // Without a datamode, no datamode entry is sent at all.
        datamode?.let {
            org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(it, "element", param, "datamode")
        }
        builder.d = qa.z_2(param)
        // Attach the body's type for serialization; the full type may be unavailable.
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        // Any Throwable while resolving the full type leaves bodyType null, and the request still
        // goes out with the class alone.
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)
        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=${builder.a}, type=current_bandwidth_layout, layout=$layout, datamode=$datamode")
        builder.c(W8.t_2.c)
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api sendUpstreamMaxBitrate
    suspend fun sendUpstreamMaxBitrate(conferenceId: String, bitrate: Int): Any? {
        val client = (callbackExecutor as w9.o_2).value as F8.f_2
        val url = "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/upstreammaxbitrate"

        val builder = S8.c_2()
        com.bumptech.glide.d_2.e(builder, builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        val param = LinkedHashMap<String, qa.m_2>()
        param["bitrate"] = qa.n_2.a(bitrate)

        builder.d = qa.z_2(param)

        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=${builder.a}, bitrate=$bitrate")
        builder.c(W8.t_2.c)
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api muteVideo
    @Suppress("UNCHECKED_CAST")
    suspend fun muteVideo(
        conferenceId: String,
        timeoutSeconds: Long?
    ): Any? {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/mutevideo"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        com.bumptech.glide.d_2.e(builder, builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
        }

        val param =
            LinkedHashMap<String, qa.m_2>()
        val videoObj =
            LinkedHashMap<String, qa.m_2>().apply {
                put("muted", qa.t_2(true, false, null))
            }
        param["video"] = qa.z_2(videoObj)

        param["time"] =
            qa.n_2.a((baseUrl as () -> Any?).invoke() as Number)

        builder.d = qa.z_2(param)

        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, video={muted=true}, time=currentTime")
        builder.c(W8.t_2.c)
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api unmuteVideo
    @Suppress("UNCHECKED_CAST")
    suspend fun unmuteVideo(
        conferenceId: String,
        timeoutSeconds: Long?
    ): Any? {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/unmutevideo"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        com.bumptech.glide.d_2.e(builder, builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
        }

        val param =
            LinkedHashMap<String, qa.m_2>()
        val videoObj =
            LinkedHashMap<String, qa.m_2>().apply {
                put("muted", qa.t_2(false, false, null))
            }
        param["video"] = qa.z_2(videoObj)
        param["time"] =
            qa.n_2.a((baseUrl as () -> Any?).invoke() as Number)

        builder.d = qa.z_2(param)

        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, video={muted=false}, time=currentTime")
        builder.c(W8.t_2.c)
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api getConference
    suspend fun getConference(conferenceId: String, timeoutSeconds: Long?): Any? {
        val client = (callbackExecutor as w9.o_2).value as F8.f_2
        val url = "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId"

        // The same method is passed to c() and also stored in b.
        val method = W8.t_2.e
        val builder = S8.c_2().apply {
            c(method)
            S8.e_2.a(this, url)
            F7.a_2.s(this, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
            (callAdapterFactories as String?)?.let { F7.a_2.s(this, "x-rtcp-session-id", it) }
            timeoutSeconds?.let { k4.g_2.f(it, this) }
            b = method
        }

        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api reconnectPeer
    suspend fun reconnectPeer(
        conferenceId: String,
        peerId: String,
        sessionId: String,
        timeoutSeconds: Long?,
    ): Any? {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/peers/${peerId}/reconnect"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        com.bumptech.glide.d_2.e(builder, builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        // sessionId goes through the same call as the access token, under the name session_id.
        F7.a_2.s(builder, "session_id", sessionId)
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
        }

        val param = LinkedHashMap<String, qa.m_2>().apply {
            org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c("screen", "element", this, "connection_type")
        }

        builder.d = qa.z_2(param)
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, connection_type=screen")
        builder.c(W8.t_2.c)
        return R3.j_2(builder, client).f()
    }




    //buat suspend fungsi untuk request api leaveConference
    suspend fun leaveConference(
        conferenceId: String,
        hostId: String?,
        sessionId: String,
        timeoutSeconds: Long?,
    ): Any? {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/leave"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        com.bumptech.glide.d_2.e(builder, builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        F7.a_2.s(builder, "session_id", sessionId)
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
        }

        // Without hostId no body is attached, and the log still prints host_id=null.
        hostId?.let { hId ->
            val param =
                LinkedHashMap<String, qa.m_2>()
            org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(hId, "element", param, "host_id")
            builder.d = qa.z_2(param)
            val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
            var bodyType: kotlin.jvm.internal.D_2? = null
            try {
                bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
            }catch (e:Throwable){}
            org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)
        }

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, host_id=$hostId")
        builder.c(W8.t_2.c)
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api uploadProfileImage
    suspend fun uploadProfileImage(
        conferenceId: String,
        size: String?,
        transactionId: String?,
        timeoutSeconds: Long?,
    ): Any? {
        val client = (callbackExecutor as w9.o_2).value as F8.f_2
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/profileimage"

        val builder = S8.c_2()
        S8.e_2.a(builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
        }

        val param =
            LinkedHashMap<String, qa.m_2>()
        // With both size and transactionId null, an empty object is sent.
        size?.let {
            org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(it, "element", param, "size")
        }
        transactionId?.let {
            org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(it, "element", param, "transactionid")
        }

        builder.d = qa.z_2(param)
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=${builder.a}, transactionid=$transactionId, size=$size")
        builder.c(W8.t_2.b)
        return R3.j_2(builder, client).f()
    }

    suspend fun validateUser(
        publicKey: String,
        jwtToken: String,
        randomKey: String,
        accessKey: String
    ): Any? {
        val client = (callbackExecutor as w9.o_2).value as F8.f_2
        val url = "https://meet.service.example/_wmsrtc/v2/users/$publicKey/validate"
        // Build request.
        val builder = S8.c_2().apply {
            S8.e_2.a(this, url)
            // This request carries no client access token. It sends accessKey under
            // x-rtcp-access-key, and jwtToken and randomKey through F7.a_2.y.
            F7.a_2.s(this, "x-rtcp-access-key", accessKey)
            F7.a_2.y(this, "callkey", jwtToken)
            F7.a_2.y(this, "clientotp", randomKey)
            c(W8.t_2.b)
        }
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api sendPeerInit
    suspend fun sendPeerInit(
        conferenceId: String,
        peerId: String,
        description: String,
        iceCandidate: String?,
        isReconnection: Boolean,
        timeoutSeconds: Long?,
    ): Any? {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/peers/$peerId/answer"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        builder.c(W8.t_2.d)
        S8.e_2.a(builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
        }

        val param =
            LinkedHashMap<String, qa.m_2>().apply {
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(if (isReconnection) "restart" else "init", "element", this, "type")
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(description, "element", this, "description")
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(iceCandidate, "element", this, "ice_candidate")
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c("screen", "element", this, "connection_type")
            }

        builder.d = qa.z_2(param)
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        // The log records only whether description and ice_candidate are non-empty, not their
        // contents.
        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, type=${if (isReconnection) "restart" else "init"}, description=${description.isNotEmpty()}, ice_candidate=${!iceCandidate.isNullOrEmpty()}, connection_type=screen")
        builder.c(W8.t_2.d)
        return R3.j_2(builder, client).f()
    }
//updateClientToken
    suspend fun updateClientToken(
        publicKey: String, accessKey: String, jwtToken: String
    ): Any? {
        val client = (callbackExecutor as w9.o_2).value as F8.f_2
        val url = "https://meet.service.example/_wmsrtc/v2/users/$publicKey/updateclienttoken"
        // Build request.
        val builder = S8.c_2().apply {
            S8.e_2.a(this, url)
            // accessKey is sent as the client access token in place of the value from
            // converterFactories.
            F7.a_2.s(this, "x-client-access-token", accessKey)
            (callAdapterFactories as String?)?.let {
                F7.a_2.s(this, "x-rtcp-session-id", it)
            }
            F7.a_2.y(this, "callkey", jwtToken)
            c(W8.t_2.b)
        }
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api sendPeerIceCandidates
    suspend fun sendPeerIceCandidates(
        conferenceId: String,
        peerId: String,
        iceCandidates: List<String>,
        isUpstreamScreenCandidate: Boolean,
        isReconnection: Boolean,
        timeoutSeconds: Long?,
    ): Any? {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/peers/$peerId/icecandidate"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        builder.c(W8.t_2.d)
        S8.e_2.a(builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
        }
        val type =
            if (isReconnection && isUpstreamScreenCandidate) "restart" else "init"

        val param = LinkedHashMap<String, qa.m_2>()
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(type, "element", param, "type")
        // The candidate list is sent as a JSON-encoded string.
        val json = SignalingJson.json
        param["ice_candidates"] = qa.n_2.b(json.c(pa.c_2(pa.o0_2.a, 0), iceCandidates))
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c("screen", "element", param, "connection_type")

        builder.d = qa.z_2(param)
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        // This log prints every candidate, whereas sendConferenceIceCandidates logs only their
        // count.
        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, type=$type, ice_candidates=$iceCandidates, connection_type=screen, is_upstream=$isUpstreamScreenCandidate")
        builder.c(W8.t_2.d)
        return R3.j_2(builder, client).f()
    }
//updateipversion
    suspend fun updateIpVersion(
        conferenceId: String, ipVersion: String
    ): Any? {
        val client = (callbackExecutor as w9.o_2).value as F8.f_2
        val url = "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId"
        // Build request.
        val builder = S8.c_2().apply {
            S8.e_2.a(this, url)
            F7.a_2.s(this, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
            (callAdapterFactories as String?)?.let {
                F7.a_2.s(this, "x-rtcp-session-id", it)
            }

            // An empty ipVersion sends no ipversion value.
            if (ipVersion.isNotEmpty()) {
                F7.a_2.y( this, "ipversion", ipVersion )
            }
            c(W8.t_2.b)
        }
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api initiateConference
    suspend fun initiateConference(
        conferenceId: String,
        title: String,
        isLocalAudioEnabled: Boolean,
        isLocalVideoEnabled: Boolean,
        sessionId: String,
        addressMap: qa.z_2,
        ipVersion: String,
        timeoutSeconds: Long?,
        isGridView: Boolean,
        gridSubscriberEnabled: Boolean,
        stageRewriteEnabled: Boolean,
    ): Any? {

        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/initiate"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        com.bumptech.glide.d_2.e(builder, builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        F7.a_2.s(builder, "session_id", sessionId)
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
        }

        val defaultView = if (isGridView){
            "grid"
        }
        else {
            "stage"
        }

        val audioMuted = !isLocalAudioEnabled
        val videoMuted = !isLocalVideoEnabled
        val param = J3.j_2(2).apply {
            b("title", qa.n_2.b(title))
            b("type", qa.n_2.b("video"))
            b("conference_mode", qa.n_2.b("smart"))
            b("connection_mode", qa.n_2.b("unified"))
            q1.c_2.e0(this, "enable_mixing", true)
            b("data_mode", qa.n_2.b("audiovideo"))
            // participant_count is always 1000, whatever the caller passes.
            b("participant_count", qa.n_2.a(1000))
            b("default_view", qa.n_2.b(defaultView))
            q1.c_2.e0(this, "grid_subscriber_enable", gridSubscriberEnabled)
            q1.c_2.e0(this, "stage_rewrite_enabled", stageRewriteEnabled)
            q1.c_2.e0(this, "stage_subscriber_enable", false)
            val audio = LinkedHashMap<String, qa.m_2>()
            audio["muted"] = qa.t_2(audioMuted, false, null)
            b("audio", qa.z_2(audio))
            val video = LinkedHashMap<String, qa.m_2>()
            video["muted"] = qa.t_2(videoMuted, false, null)
            b("video", qa.z_2(video))
            q1.c_2.e0(this, "isglobalpin", false)
            // ipversion and address_map are only present when non-empty.
            if (ipVersion.isNotEmpty()) {
                b("ipversion", qa.n_2.b(ipVersion))
            }
            if (!addressMap.a.isEmpty()) {
                b("address_map", addressMap)
            }
        }.a()

        builder.d = param
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        // dname and hostid appear in the log as null but are not in the body.
        BaseMeetingsClient.logger?.logD(
            "MeetingAPIHandler",
            "url=$url, title=$title, dname=null, type=video, conference_mode=smart, connection_mode=unified, enable_mixing=true, data_mode=audiovideo, participant_count=1000, audio={muted=$audioMuted}, video={muted=$videoMuted}, hostid=null, ipversion=$ipVersion, address_map=$addressMap, default_view=${if (isGridView) "grid" else "stage"}, gridSubscriberEnabled=$gridSubscriberEnabled, stage_rewrite_enabled=$stageRewriteEnabled, stage_subscriber_enable=false, isGlobalPin=false"
        )
        builder.c(W8.t_2.c)
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api retryConference
    suspend fun retryConference(conferenceId: String): Any? {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/retry"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        com.bumptech.glide.d_2.e(builder, builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        val param =
            LinkedHashMap<String, qa.m_2>().apply {
                put("audio", qa.t_2(true, false, null))
                put("video", qa.t_2(true, false, null))
            }
        builder.d = qa.z_2(param)
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, audio=true, video=true")
        builder.c(W8.t_2.c)
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api reconnectConnection
    suspend fun reconnectConnection(
        conferenceId: String,
        media: MediaType,
        sessionId: String,
        timeoutSeconds: Long?,
    ): Any? {
        val type = media.value
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/reconnect"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        com.bumptech.glide.d_2.e(builder, builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        F7.a_2.s(builder, "session_id", sessionId)
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
        }

        val param =
            LinkedHashMap<String, qa.m_2>().apply {
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(type, "element", this, "connection_type")
            }
        builder.d = qa.z_2(param)
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, connection_type=$type")
        builder.c(W8.t_2.c)
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api sendAnswer
    suspend fun sendAnswer(
        conferenceId: String,
        media: MediaType,
        description: String,
        iceCandidate: String?,
        isReconnection: Boolean,
        timeoutSeconds: Long?,
    ): Any? {
        val type = media.value
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/answer"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        builder.c(W8.t_2.d)
        S8.e_2.a(builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
        }

        val param =
            LinkedHashMap<String, qa.m_2>().apply {
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(if (isReconnection) "restart" else "init", "element", this, "type")
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(description, "element", this, "description")
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(iceCandidate, "element", this, "ice_candidate")
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(type, "element", this, "connection_type")
            }

        builder.d = qa.z_2(param)
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, type=${if (isReconnection) "restart" else "init"}, description=${description.isNotEmpty()}, ice_candidate=${!iceCandidate.isNullOrEmpty()}, connection_type=$type")
        builder.c(W8.t_2.d)
        return R3.j_2(builder, client).f()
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
    ): Any? {
        val type = media.value
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/offer"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        builder.c(W8.t_2.d)
        S8.e_2.a(builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
        }

        // restart takes precedence over reinit, and reinit is never used for DATA_CHANNEL.
        // Example: isReconnection false, isReinit true and DATA_CHANNEL gives init.
        val requestType = when {
            isReconnection -> "restart"
            isReinit && media != MediaType.DATA_CHANNEL -> "reinit"
            else -> "init"
        }
        val param =
            LinkedHashMap<String, qa.m_2>().apply {
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(requestType, "element", this, "type")
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(description, "element", this, "description")
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(iceCandidate, "element", this, "ice_candidate")
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(type, "element", this, "connection_type")
            }

        builder.d = qa.z_2(param)
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, type=$requestType, description=${description.isNotEmpty()}, ice_candidate=${iceCandidate.isNotEmpty()}, connection_type=$type")
        builder.c(W8.t_2.d)
        return R3.j_2(builder, client).f()
    }

//buat suspend fungsi untuk request api sendConferenceIceCandidates
    suspend fun sendConferenceIceCandidates(
        conferenceId: String,
        media: MediaType,
        iceCandidates: List<String>,
        isUpstream: Boolean,
        isReconnection: Boolean,
        timeoutSeconds: Long?,
    ): Any? {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/icecandidate"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        builder.c(W8.t_2.d)
        S8.e_2.a(builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
        }


        val param =
            LinkedHashMap<String, qa.m_2>().apply {

                // restart needs both isReconnection and isUpstream; either one alone gives init.
                val requestType = if (isReconnection && isUpstream) "restart" else "init"

                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(requestType, "element", this, "type")

                // The candidate list is sent as a JSON-encoded string.
                val json = SignalingJson.json
                put("ice_candidates", qa.n_2.b(json.c(pa.c_2(pa.o0_2.a, 0), iceCandidates)))

                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(media.value, "element", this, "connection_type")

                // is_upstream is sent as its own value, apart from type.
                put("is_upstream", qa.t_2(isUpstream, false, null))
            }

        builder.d = qa.z_2(param)
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, type=${if (isReconnection && isUpstream) "restart" else "init"}, ice_candidates=${iceCandidates.size}, connection_type=${media.value}, is_upstream=$isUpstream")
        builder.c(W8.t_2.d)
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api sendClientLogs
    suspend fun sendClientLogs(
        conferenceId: String,
        logs: qa.m_2?,
    ): Any? {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/clientlogs"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        com.bumptech.glide.d_2.e(builder, builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        var bodyType: kotlin.jvm.internal.D_2? = null
        val bodyClass: kotlin.jvm.internal.e_2
        // A null logs sends Z8.b_2.a as the body. Both branches declare the body type as qa.m_2.
        if (logs == null) {
            builder.d = Z8.b_2.a
            bodyClass = kotlin.jvm.internal.y_2.a(qa.m_2::class.java)
            try {
                bodyType = kotlin.jvm.internal.y_2.c(qa.m_2::class.java)
            }catch (e:Throwable){}
        } else {
            builder.d = logs
            bodyClass = kotlin.jvm.internal.y_2.a(qa.m_2::class.java)
            try {
                bodyType = kotlin.jvm.internal.y_2.c(qa.m_2::class.java)
            }catch (e:Throwable){}
        }
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, body=${logs != null && logs.toString().isNotEmpty()}")
        builder.c(W8.t_2.c)
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api updateLayout
    suspend fun updateLayout(
        conferenceId: String,
        type: MemberType,
        timeoutSeconds: Long?,
    ): Any? {
        val layout = type.value
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/layout"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        com.bumptech.glide.d_2.e(builder, builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
        }

        val param =
            LinkedHashMap<String, qa.m_2>().apply {
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(layout, "element", this, "type")
            }
        builder.d = qa.z_2(param)
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, type=$layout")
        builder.c(W8.t_2.c)
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api sendLayoutDetails
    @Suppress("UNCHECKED_CAST")
    suspend fun sendLayoutDetails(
        conferenceId: String,
        type: MemberType,
        streamDetails: Map<String, String>,
    ): Any? {
        val client = (callbackExecutor as w9.o_2).value as F8.f_2
        val url = "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/mexack"

        val builder = S8.c_2()
        com.bumptech.glide.d_2.e(builder, builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        val param = LinkedHashMap<String, qa.m_2>()
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c("layout_details", "element", param, "opr")
        param["timestamp"] = qa.n_2.a((baseUrl as () -> Any?).invoke() as Number)

        // Build the data object
        val data = LinkedHashMap<String, qa.m_2>()
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(type.value, "element", data, "layout")
        val json = SignalingJson.json
        val stringSerializer = pa.o0_2.a
        // The map becomes one JSON string, using the same string serializer for keys and values.
        data["streamdetails"] = qa.n_2.b(json.c(pa.D_2(stringSerializer, stringSerializer, 1), streamDetails))
        param["data"] = qa.z_2(data)

        builder.d = qa.z_2(param)

        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=${builder.a}, opr=layout_details, layout=${type.value}, streamdetails=$streamDetails, time=currentTime")
        builder.c(W8.t_2.c)
        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api updateAudioConnectionStatus
    @Suppress("UNCHECKED_CAST")
    suspend fun updateAudioConnectionStatus(
        conferenceId: String,
        muted: Boolean,
        timeoutSeconds: Long?,
    ): Any? {
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/updateaudioconnectionstatus"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        com.bumptech.glide.d_2.e(builder, builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
        }

        val param =
            LinkedHashMap<String, qa.m_2>()
        val audioObj =
            LinkedHashMap<String, qa.m_2>().apply {
                put("muted", qa.t_2(muted, false, null))
            }
        param["audio"] = qa.z_2(audioObj)
        param["time"] =
            qa.n_2.a((baseUrl as () -> Any?).invoke() as Number)

        builder.d = qa.z_2(param)
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, audio={muted=${muted}}, time=currentTime")
        builder.c(W8.t_2.c)
        return R3.j_2(builder, client).f()
    }
//joinConference
    suspend fun joinConference(
        conferenceId: String,
        isLocalAudioEnabled: Boolean,
        isLocalVideoEnabled: Boolean,
        sessionId: String,
        isAudience: Boolean,
        addressMap: qa.z_2,
        ipVersion: String,
        timeoutSeconds: Long?,
        isGridView: Boolean,
    ): Any? {
        val url = "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/join"
        val client = (callbackExecutor as w9.o_2).value as F8.f_2

        val builder = S8.c_2()
        builder.c(W8.t_2.d)
        S8.e_2.a(builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        F7.a_2.s(builder, "session_id", sessionId)
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        timeoutSeconds?.let {
            k4.g_2.f(it, builder)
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
        val param = J3.j_2(2).apply {
            b("connection_type", qa.n_2.b("video"))
            b("conference_mode", qa.n_2.b("smart"))
            b("data_mode", qa.n_2.b("audiovideo"))
            b("default_view", qa.n_2.b(defaultView))
            b("member_type", qa.n_2.b(memberType))
            val audio = LinkedHashMap<String, qa.m_2>()
            audio["muted"] = qa.t_2(audioMuted, false, null)
            b("audio", qa.z_2(audio))
            val video = LinkedHashMap<String, qa.m_2>()
            video["muted"] = qa.t_2(videoMuted, false, null)
            b("video", qa.z_2(video))
            q1.c_2.e0(this, "isglobalpin", false)
            if (ipVersion.isNotEmpty()) b("ipversion", qa.n_2.b(ipVersion))
            if (!addressMap.a.isEmpty()) b("address_map", addressMap)
        }.a()

        builder.d = param
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, dname=null, connection_type=video, conference_mode=smart, data_mode=audiovideo, default_view=${if (isGridView) "grid" else "stage"}, member_type=$memberType, audio={muted=$audioMuted}, video={muted=$videoMuted}, ipversion=$ipVersion, address_map=$addressMap, isGlobalPin=false")
        builder.c(W8.t_2.d)
        return R3.j_2(builder, client).f()
    }
//getParticipantsDetails
    suspend fun getParticipantsDetails(conferenceId: String): Any? {
        val client = (callbackExecutor as w9.o_2).value as F8.f_2
        val url = "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/getparticipantsdetails"

        val builder = S8.c_2().apply {
            S8.e_2.a(this, url)
            F7.a_2.s(this, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
            (callAdapterFactories as String?)?.let { F7.a_2.s(this, "x-rtcp-session-id", it) }
            c(W8.t_2.b)
        }

        return R3.j_2(builder, client).f()
    }
//buat suspend fungsi untuk request api stopLiveTranscription
    suspend fun stopLiveTranscription(conferenceId: String): Any? {
        val client = (callbackExecutor as w9.o_2).value as F8.f_2
        val url =
            "https://meet.service.example/_wmsrtc/v2/conferences/$conferenceId/stoplivetranscription"

        val builder = S8.c_2()
        com.bumptech.glide.d_2.e(builder, builder, url)
        F7.a_2.s(builder, "x-client-access-token", (converterFactories as androidx.room.O_2).invoke())
        (callAdapterFactories as String?)?.let {
            F7.a_2.s(builder, "x-rtcp-session-id", it)
        }

        val param = LinkedHashMap<String, qa.m_2>().apply {
            (callAdapterFactories as String?)?.let {
                // The same callAdapterFactories value is also sent in the body as deviceid. When
                // it is null, the body is an empty object.
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.c(it, "element", this, "deviceid")
            }
        }

        builder.d = qa.z_2(param)
        val bodyClass = kotlin.jvm.internal.y_2.a(qa.z_2::class.java)
        var bodyType: kotlin.jvm.internal.D_2? = null
        try {
            bodyType = kotlin.jvm.internal.y_2.c(qa.z_2::class.java)
        }catch (e:Throwable){}
        org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.x(bodyClass, bodyType, builder)

        builder.c(W8.t_2.c)
        return R3.j_2(builder, client).f()
    }

    // @JvmStatic lets Java callers reach these helpers without going through Companion.
    companion object
    {
        @JvmStatic
        fun contains( target: Int, ids: IntArray ): Boolean
        {
            // Linear scan; an empty array always gives false.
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
            // Builds four entries: the first from an attribute, two from o2.a_2.b(highlight,
            // color), and the given color last. The first matching state set wins, so their order
            // matters.
            val colors = IntArray( 4 )
            val highlight = P0_2.c( context, 2130968870 )
            colors[0] = P0_2.b( context, 2130968867 )
            val states = arrayOfNulls<IntArray>( 4 )
            states[0] = P0_2.b
            states[1] = P0_2.d
            val pressedColor = o2.a_2.b( highlight, color )
            states[2] = P0_2.c
            val focusedColor = o2.a_2.b( highlight, color )
            states[3] = P0_2.f
            colors[1] = pressedColor
            colors[2] = focusedColor
            colors[3] = color
            return ColorStateList( states, colors )
        }

        @JvmStatic
        fun findPlayingPeriod(
            player: A5.e_2,
            queue: Y6.z_2,
            fallback: T5.x_2?,
            period: r5.m0_2
        ): T5.x_2?
        {
            val timeline = player.C()
            val periodIndex = player.A()
            // An empty timeline gives a null uid, so matchesPeriod rejects every candidate whose
            // uid is non-null.
            val periodUid: Any? = if( timeline.o() ) null else timeline.l( periodIndex )
            val nextGroupIndex =
                if( !player.K() && !timeline.o() )
                    timeline.f( periodIndex, period, false ).b( p6.w_2.F( player.B() ) - period.e )
                else -1
            // The first matching queue entry wins. fallback is only tried when the queue is empty.
            for( i in 0 until queue.size )
            {
                val candidate = queue[i] as T5.x_2
                if( matchesPeriod( candidate, periodUid, player.K(), player.x(), player.y(), nextGroupIndex ) )
                {
                    return candidate
                }
            }
            if( queue.isEmpty() && fallback != null
                && matchesPeriod( fallback, periodUid, player.K(), player.x(), player.y(), nextGroupIndex ) )
            {
                return fallback
            }
            return null
        }

        @JvmStatic
        fun createLayeredProgressDrawable( resourceManager: J0_2, context: Context, sizeResId: Int ): LayerDrawable
        {
            val dimensionPixelSize = context.resources.getDimensionPixelSize( sizeResId )
            val baseDrawable = resourceManager.c( context, 2131230845 )
            val secondaryDrawable = resourceManager.c( context, 2131230846 )
            val background: BitmapDrawable
            val progress: BitmapDrawable
            // A bitmap drawable that is already square at the target size is reused. Anything else
            // is drawn into a new ARGB_8888 bitmap that is dimensionPixelSize on each side.
            if( baseDrawable is BitmapDrawable && baseDrawable.intrinsicWidth == dimensionPixelSize
                && baseDrawable.intrinsicHeight == dimensionPixelSize )
            {
                background = baseDrawable
                // progress is a separate drawable over the same bitmap, so the repeat tile mode
                // set below does not change background.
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
            // Only progress repeats along X; background and secondaryProgress keep the default
            // tile mode.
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
            val layers = LayerDrawable( arrayOf<Drawable>( background, secondaryProgress, progress ) )
            // These ids are tied to layer indexes 0, 1 and 2, so they must follow the order of the
            // array above.
            layers.setId( 0, android.R.id.background )
            layers.setId( 1, android.R.id.secondaryProgress )
            layers.setId( 2, android.R.id.progress )
            return layers
        }

        @JvmStatic
        fun matchesPeriod(
            periodId: T5.x_2,
            periodUid: Any?,
            isAd: Boolean,
            groupIndex: Int,
            indexInGroup: Int,
            nextGroupIndex: Int
        ): Boolean
        {
            val uid = periodId.a
            val periodGroupIndex = periodId.b
            // The uids must be equal before anything else is compared.
            if( !uid.equals( periodUid ) )
            {
                return false
            }
            // For an ad, both the group index and the index in group must match. Otherwise
            // periodId.b must be -1 and periodId.e must equal nextGroupIndex. Example: isAd false,
            // b = -1, e = 2 and nextGroupIndex = 2 gives true.
            return isAd && periodGroupIndex == groupIndex && periodId.c == indexInGroup ||
                !isAd && periodGroupIndex == -1 && periodId.e == nextGroupIndex
        }

        @JvmStatic
        fun setPorterDuffColorFilter( drawable: Drawable, color: Int, mode: PorterDuff.Mode? )
        {
            // mutate() keeps the filter off other drawables that share this one's constant state.
            // A null mode falls back to p.q_2.b.
            drawable.mutate().setColorFilter( p.q_2.c( color, mode ?: p.q_2.b ) )
        }
    }
}
