/*
 * One class implements several callback interfaces, and its constructor id selects the branch
 * inside the methods that switch on it. applyWindowInsets pads a view by one of two inset types.
 * fromBundle rebuilds track groups, ad playback data, ad groups or subtitle cues from base-36
 * keyed bundles. transferCurve evaluates one of four scalar curves. The other overrides ignore id:
 * they forward logs, release buffers, provide surfaces, cast values or check for null.
 */
package app.bundle

import ads.AdGroupData
import ads.AdPlaybackData

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.view.Surface
import android.view.View

import bundling.BundleLists

import camera.SurfaceRequestCallback
import camera.SurfaceRequestHandle

import collect.RegularList

import color.DoubleOperator
import color.TransferFunctions

import com.google.android.exoplayer2.decoder.SimpleDecoderOutputBuffer
import com.zoho.apptics.ui.AppticsAnalyticsSettingsActivity
import com.zoho.cliq.direct_call_core.webrtc.PeerConnectionModel

import decoder.BufferOwner
import decoder.DecodedBuffer

import events.ListenerEvent

import functional.Mapper

import insets.InsetsListener
import insets.WindowInsetsState

import java.util.Objects

import media.BundleCreator
import media.BundleValue
import media.TrackFormat

import org.webrtc.Loggable
import org.webrtc.Logging

import source.SourceItem

import surfaces.SurfaceReleaser

import text.SubtitleCue

import tracks.EventHolder
import tracks.TrackGroupArrayData
import tracks.TrackGroupData

import util.CommonUtils

class BundleDispatcher(val id : Int): Mapper, SurfaceRequestCallback, InsetsListener, BundleCreator, ListenerEvent, Loggable, BufferOwner,
    DoubleOperator{
    /**
     * With id 11 the type-2 insets set the left, right and bottom padding and the top is kept. Any
     * other id uses the type-1 insets for the top padding only. In both cases the same insets
     * object is returned as it came in.
     */
    override fun applyWindowInsets(view: View, s0: WindowInsetsState): WindowInsetsState {
        var result : WindowInsetsState
        when(id){
            11->{
                //navigation bar insets
                val lId  = AppticsAnalyticsSettingsActivity.l_2
                val b = s0.impl.getInsets(2)
                val d1 = b.bottom
                val c = b.right
                view.setPadding(b.left,view.paddingTop,c,d1)
                result = s0
            }
            else->{
                //status bar
                val lId  = AppticsAnalyticsSettingsActivity.l_2
                val b = s0.impl.getInsets(1)
                val top = b.top
                view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
                result =s0
            }
        }
        return result
    }

    /**
     * Only a cast: null passes through, and a non-null value that is not a SourceItem throws
     * ClassCastException.
     */
    override fun apply(o: Any?): Any? {
        return o as SourceItem?
    }

    // bundle keys are field indexes written in base 36
    override fun fromBundle(arg0 : Bundle): BundleValue {
        // Ids 15 and 16 build track groups, 18 builds ad playback data, 19 builds one ad group,
        // and every other id builds a subtitle cue.
        return when(id){
         15->{
             // A missing list gives an empty TrackFormat array, not a failure; id 16 does the same
             // for nested groups.
             val list = arg0.getParcelableArrayList<Bundle?>(Integer.toString(0, 36))
             TrackGroupData(
                 ((if (list != null) BundleLists.fromBundleList(TrackFormat.creator, list) else RegularList.EMPTY) as Collection<TrackFormat>).toTypedArray()
             )
         }
            16->{
                val list = arg0.getParcelableArrayList<Bundle?>(Integer.toString(0, 36))
                TrackGroupArrayData(
                    ((if (list != null) BundleLists.fromBundleList(TrackGroupData.creator, list) else RegularList.EMPTY) as Collection<TrackGroupData>).toTypedArray()
                )
            }
            18->{
                // Each bundle in field 1 is decoded in order by AdGroupData.creator, and a missing
                // list gives an empty array.
                val array = arg0.getParcelableArrayList<Bundle?>(Integer.toString(1, 36))
                AdPlaybackData(
                    if (array == null) {
                        arrayOf<AdGroupData>()
                    } else {
                        Array(array.size) { i -> AdGroupData.creator.fromBundle(array[i] as Bundle) as AdGroupData }
                    },
                    arg0.getLong(Integer.toString(2, 36), 0L),
                    arg0.getLong(Integer.toString(3, 36), -9223372036854775807L),
                    arg0.getInt(Integer.toString(4, 36))
                )
            }
            19->{
                val long = arg0.getLong(Integer.toString(0, 36))
                // A missing field 1 gives -1, and missing int, Uri and long arrays become empty
                // arrays, so AdGroupData never gets null for those three.
                val int = arg0.getInt(Integer.toString(1, 36), -1)
                val parcelableArrayList =arg0.getParcelableArrayList<Uri?>(Integer.toString(2, 36))
                val intArray = arg0.getIntArray(Integer.toString(3, 36))
                val longArray = arg0.getLongArray(Integer.toString(4, 36))
                val long1 = arg0.getLong(Integer.toString(5, 36))
                val b = arg0.getBoolean(Integer.toString(6, 36))
                AdGroupData(
                    long,
                    int,
                    intArray ?: IntArray(0),
                    if (parcelableArrayList != null) parcelableArrayList.toTypedArray() else arrayOfNulls<Uri>(0),
                    longArray ?: LongArray(0),
                    long1,
                    b
                )
            }
            else->{
                // Fields 0 to 3 may be absent; each copy just passes the value or null through
                // unchanged.
                val charSequence = arg0.getCharSequence(Integer.toString(0, 36))
                 val  nullableCharSequence = if(charSequence != null) charSequence else null

                val nullableAlignment = arg0.getSerializable(Integer.toString(1, 36)) as Layout.Alignment?
                val alignment = if(nullableAlignment != null) nullableAlignment else null

                val nullableAlignment2 = arg0.getSerializable(Integer.toString(2, 36)) as Layout.Alignment?
                val alignment2 = if(nullableAlignment2 != null) nullableAlignment2 else null

                val bitmap = arg0.getParcelable<Bitmap>(Integer.toString(3, 36))
                 val nullableBitmap = if(bitmap !=null) bitmap else null

                // When a field is absent, -3.4028235E38f (-Float.MAX_VALUE) and Integer.MIN_VALUE
                // are used. Line and its anchor are read only as a pair, so a bundle with key 4
                // but no key 5 leaves both at these defaults.
                var line = -3.4028235E38f
                 var lineAnchor = Integer.MIN_VALUE
                if (arg0.containsKey(Integer.toString(4, 36))
                    && arg0.containsKey(Integer.toString(5, 36))) {
                    line = arg0.getFloat(Integer.toString(4, 36))
                    lineAnchor = arg0.getInt(Integer.toString(5, 36))
                }
                // Unlike line, the anchors in fields 6 and 8 are read on their own whenever their
                // key exists.
                var lineAnchor1 = Integer.MIN_VALUE
                  if (arg0.containsKey(Integer.toString(6, 36)))
                      lineAnchor1 = arg0.getInt(Integer.toString(6, 36))

                var position = -3.4028235E38f
                  if (arg0.containsKey(Integer.toString(7, 36)))
                      position = arg0.getFloat(Integer.toString(7, 36))
                var positionAnchor = Integer.MIN_VALUE
              if (arg0.containsKey(Integer.toString(8, 36)))
                  positionAnchor = arg0.getInt(Integer.toString(8, 36))

                // Text size (field 10) and its type (field 9) are likewise applied only together.
                var textSize = -3.4028235E38f
                var textSizeType = Integer.MIN_VALUE
                 if (arg0.containsKey(Integer.toString(10, 36))
                     && arg0.containsKey(Integer.toString(9, 36))) {
                     textSize = arg0.getFloat(Integer.toString(10, 36))
                     textSizeType = arg0.getInt(Integer.toString(9, 36))
                 }
                var size = -3.4028235E38f
              if (arg0.containsKey(Integer.toString(11, 36)))
                  size = arg0.getFloat(Integer.toString(11, 36))
                var width = -3.4028235E38f
               if (arg0.containsKey(Integer.toString(12, 36)))
                   width = arg0.getFloat(Integer.toString(12, 36))
                // Without key 13 the window color falls back to -16777216 and windowColorSet
                // becomes false.
                var windowColorSet = true
                val windowColor: Int
                if (arg0.containsKey(Integer.toString(13, 36))) {
                    windowColor = arg0.getInt(Integer.toString(13, 36))
                } else {
                    windowColor = -16777216
                    windowColorSet = false
                }
                // Field 14 counts only if a window color was present. For example, key 14 true
                // without key 13 gives false.
                val b3 = arg0.getBoolean(Integer.toString(14, 36), false) && windowColorSet

                var verticalType = Integer.MIN_VALUE
                if(arg0.containsKey(Integer.toString(15, 36)))
                    verticalType = arg0.getInt(Integer.toString(15, 36))
                // Shear defaults to 0 rather than the -Float.MAX_VALUE used for the other absent
                // floats.
                var shearDegrees = 0.0f
               if (arg0.containsKey(Integer.toString(16, 36)))
                   shearDegrees = arg0.getFloat(Integer.toString(16, 36))
                // textSizeType is passed ahead of textSize in this argument list.
                SubtitleCue(
                    nullableCharSequence,
                    alignment,
                    alignment2,
                    nullableBitmap,
                    line,
                    lineAnchor,
                    lineAnchor1,
                    position,
                    positionAnchor,
                    textSizeType,
                    textSize,
                    size,
                    width,
                    b3,
                    windowColor,
                    verticalType,
                    shearDegrees
                )
            }
        }
    }

    /**
     * Every WebRTC log callback is forwarded unchanged to PeerConnectionModel.onWebRtcLog,
     * whatever the id.
     */
    override fun onLogMessage(s1: String?, severity: Logging.Severity?, s2: String?) {
        PeerConnectionModel.onWebRtcLog(s1,severity,s2)
    }

    /**
     * The buffer is cast to SimpleDecoderOutputBuffer, so any other DecodedBuffer throws
     * ClassCastException.
     */
    override fun releaseOutput(buffer: DecodedBuffer) {
        (buffer as SimpleDecoderOutputBuffer).a()
    }
    /**
     * Ids 26 and 27 work on |d1| and restore the sign with copySign, so negative inputs mirror
     * positive ones. Ids 28 and above share TransferFunctions.transferParams.
     */
    override fun transferCurve(d1: Double): Double{
        val result: Double
        when(id){
            26->{
                val d2 = if(d1<0.0) -1 * d1 else d1
                result = Math.copySign(when{
                    // Below the threshold the value is divided by 0.07739938080495357 (multiplied
                    // by 12.92). Above it, it is raised to 1/2.4, offset and scaled; for example,
                    // 0.5 gives about (0.74915 - 0.05213) / 0.94787 ≈ 0.735.
                    d2<0.0031308049535603718->{
                        d2/0.07739938080495357
                    }
                    else->{
                        (Math.pow(d2, 0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
                    }
                },d1)
            }
            27 ->{
                val d2 = if(d1<0.0) -1 * d1 else d1
                result = Math.copySign(when{
                    // This is the inverse of id 26. Below 0.04045 it is linear (0.02 gives about
                    // 0.00155); above, 0.5 gives (0.94787 * 0.5 + 0.05213)^2.4 ≈ 0.214, and -0.5
                    // gives -0.214.
                    d2<0.04045 ->{
                        d2 * 0.07739938080495357
                    }
                    else->{
                        Math.pow(0.9478672985781991 * d2 + 0.05213270142180095, 2.4)
                    }
                },d1)
            }
            28->{
                // Id 28 uses toLinear and every other id falls to fromLinear, both with the same
                // shared parameters.
                result = TransferFunctions.toLinear(TransferFunctions.transferParams,d1)
            }
            else->{
                result = TransferFunctions.fromLinear(TransferFunctions.transferParams, d1)
            }
        }
        return result
    }

    /**
     * The texture is sized to the requested resolution and detached from the GL context before it
     * is wrapped in a Surface. The Surface, a direct executor and a SurfaceReleaser holding both
     * the surface and the texture are then passed to provideSurface.
     */
    override fun onSurfaceRequested(x0: SurfaceRequestHandle) {
        val texture = SurfaceTexture(0)
        texture.setDefaultBufferSize(
            x0.resolution.width,
            x0.resolution.height
        )
        texture.detachFromGLContext()
        val s = Surface(texture)
        x0.provideSurface(s, CommonUtils.directExecutor(), SurfaceReleaser(s, 0, texture))
    }

    /**
     * The argument is cast to EventHolder and its target is only checked for null. A null target
     * throws NullPointerException; otherwise nothing happens.
     */
    override fun accept(p0: Any?) {
        val b= (p0 as EventHolder).target

        Objects.requireNonNull(b)
    }
}
