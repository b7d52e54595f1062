/*
 * Sets up camera capture: it enumerates devices, records the first front and back camera names,
 * and resolves frame rate and capture size from the track constraints. With an external capturer,
 * names and facing come from CustomVideoCapturerManager and requested values pass through
 * unchanged; otherwise they are matched to the chosen camera's reported formats. The front camera
 * is preferred wherever a name is needed.
 */
package app.webrtc2

import app.environment.AppEnvironmentManager as AppContextManager
import app.errors.ErrorFactory
import app.webrtc.PayloadHolder
import com.zoho.rtcp_core.connection.CameraXLifecycleOwnerManager
import com.zoho.rtcp_core.connection.CustomVideoCapturerManager
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerationAndroid
import org.webrtc.CameraEnumerator
import org.webrtc.Size
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource

class CameraSource(
    val constraints: VideoTrackConstraints,
    source: VideoSource?,
    capturer: VideoCapturer?
) : CapturerSession(source, false, capturer) {

    private val enumerator: CameraEnumerator
    private var frontCam: Boolean? = null

    private var backCamDeviceName: String? = null
    private var frontCamDeviceName: String? = null
    var listener: CameraEventListener? = null

    init {
        // The CameraX enumerator (a case of the merged MultiHandler, left out of the build) would serve
        // when CameraXLifecycleOwnerManager holds a lifecycle owner; Camera2Enumerator serves both here.
        // Both throw if the application context is unset.
        enumerator = if (CameraXLifecycleOwnerManager.getLifecycleOwner() != null) {
            val context = AppContextManager.appContext
                ?: throw NullPointerException("Context not found! Please set the application context by invoking AppContextManager.setApplicationContext")
            Camera2Enumerator(context)
        } else {
            val context = AppContextManager.appContext
                ?: throw NullPointerException("Context not found! Please set the application context by invoking AppContextManager.setApplicationContext")
            Camera2Enumerator(context)
        }
        findDevices()
    }

    override fun createCapturer(): VideoCapturer {
        // Rescans devices so the chosen name reflects the current device list before the capturer
        // is created.
        findDevices()
        val deviceName = getFrontCamDeviceName() ?: getBackCamDeviceName()
        val callBack = PayloadHolder(11, this)
        return enumerator.createCapturer(deviceName, callBack)
    }

    /**
     * Returns only the framerate ranges of the chosen camera's formats; a null or empty format
     * list raises an unsatisfied-constraints error.
     */
    override fun getRenderers(): List<CameraEnumerationAndroid.CaptureFormat.FramerateRange> {
        val deviceName = getFrontCamDeviceName() ?: getBackCamDeviceName()
        val formats = enumerator.getSupportedFormats(deviceName) ?: emptyList()
        return formats.map { it.framerate }
            .takeIf { it.isNotEmpty() }
            ?: throw ErrorFactory.unsatisfiedConstraints(constraints)
    }

    /**
     * With an external capturer and nothing cached, reads the facing from
     * CustomVideoCapturerManager once; otherwise returns the stored value, possibly null.
     */
    override fun getCachedState(): Boolean? {
        val c = capturer
        if (c != null && frontCam == null) {
            frontCam = CustomVideoCapturerManager.isFrontCam
        }
        return frontCam
    }

    override fun getFrameRate(): Int {
        // Defaults to 15 fps; with an external capturer that value is returned as is.
        val frameRate = constraints.frameRate ?: 15
        val range = if (capturer != null) {
            frameRate
        } else {
            val framerateRange = CameraEnumerationAndroid
                .getClosestSupportedFramerateRange(getRenderers(), frameRate)
            frameRate.coerceIn(
                framerateRange.min / 1000,
                framerateRange.max / 1000
            )
        }
        return range
    }

    override fun getCaptureSize(): Size {
        // Defaults to 1080 by 720; without an external capturer the closest size among the chosen
        // camera's formats is returned instead.
        val width = constraints.width ?: 1080
        val height = constraints.height ?: 720
        val range = if (capturer != null) {
            Size(width, height)
        } else {
            val deviceName = getFrontCamDeviceName() ?: getBackCamDeviceName()
            val formats = enumerator.getSupportedFormats(deviceName) ?: emptyList()
            formats.map { Size(it.width, it.height) }
                .takeIf { it.isNotEmpty() }
                ?.let {
                    CameraEnumerationAndroid.getClosestSupportedSize(
                        it,
                        width,
                        height
                    )
                }
                ?: throw ErrorFactory.unsatisfiedConstraints(
                    constraints
                )
        }
        return range
    }

    /**
     * With an external capturer the name always comes from CustomVideoCapturerManager and the
     * stored field is ignored; the front getter does the same.
     */
    private fun getBackCamDeviceName(): String? {
        return if (capturer == null) {
            backCamDeviceName
        } else {
            CustomVideoCapturerManager.backCamDeviceName
        }
    }

    private fun getFrontCamDeviceName(): String? {
        return if (capturer == null) {
            frontCamDeviceName
        } else {
            CustomVideoCapturerManager.frontCamDeviceName
        }
    }

    // Picks the first front-facing and the first back-facing device names
    private fun findDevices() {
        // Keeps the first front-facing and first back-facing device found; on an empty device list
        // both names stay null.
        for (deviceName in enumerator.deviceNames) {

            if (enumerator.isFrontFacing(deviceName) && getFrontCamDeviceName() == null) {
                val c = capturer
                frontCam = if (c != null && frontCam == null) {
                    CustomVideoCapturerManager.isFrontCam
                } else {
                    true
                }
                frontCamDeviceName =
                    if (c != null) CustomVideoCapturerManager.frontCamDeviceName
                    else deviceName
            } else if (!enumerator.isFrontFacing(deviceName) && getBackCamDeviceName() == null) {
                backCamDeviceName =
                    if (capturer != null) CustomVideoCapturerManager.backCamDeviceName else deviceName
            }

            // If the manager already holds both names for an external capturer, this ends the loop
            // on its first pass.
            if (getFrontCamDeviceName() != null
                && getBackCamDeviceName() != null
            ) {
                break
            }
        }
    }

}
