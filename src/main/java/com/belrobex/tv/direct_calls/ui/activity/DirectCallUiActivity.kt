/*
 * Hosts the direct-call screen: it copies the remote user from the launching intent into the
 * ViewModel, registers itself with DirectCallWrapper for call events and incoming-call notices,
 * and shows DirectCallNavigation. A coroutine first scans for microphone and camera inputs, then
 * registers Android audio-device and camera-availability callbacks on the main thread, and these
 * keep isMicAvailable and isCameraAvailable current. Device changes are reported as JSON rows
 * through punchDeviceLog, and call-state events start or stop RingtonePlayer tones. When the
 * activity stops or is destroyed while a call is still running and no incoming call is waiting, it
 * ends the call in the application scope; onDestroy also detaches every listener it attached.
 */
package com.belrobex.tv.direct_calls.ui.activity

import android.Manifest
import android.hardware.camera2.CameraManager
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.direct_calls.data.DirectCallEventListener
import com.belrobex.tv.direct_calls.data.DirectCallWrapper
import com.belrobex.tv.direct_calls.data.IncomingCallListener
import com.belrobex.tv.direct_calls.domain.entity.CallDisplayData
import com.belrobex.tv.direct_calls.domain.entity.CallUserDisplayData
import com.belrobex.tv.direct_calls.service.RingtonePlayer
import com.belrobex.tv.direct_calls.ui.compose.navigation.DirectCallNavigation
import com.belrobex.tv.direct_calls.ui.viewmodel.DirectCallsViewModel
import com.belrobex.tv.domain.entity.IncomingCallData
import com.belrobex.tv.websocket.BelrobexWebSocketConnectionHandler
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.loggers.callLogD
import app.webrtc2.CameraEventListener
import app.webrtc2.DataSourceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * DirectCallUiActivity
 * Hosts the Compose-based direct calling UI.
 */
class DirectCallUiActivity : FragmentActivity(), CameraEventListener, DirectCallEventListener, IncomingCallListener {

    /**
     * Shared with DirectCallNavigation; every availability flag and display value written here is
     * read by the Compose UI through this instance.
     */
    private lateinit var directCallsViewModel: DirectCallsViewModel
    /**
     * These four are assigned inside the IO coroutine started in onCreate, not when onCreate runs,
     * so code may read them only after that coroutine has set them; onDestroy does this by
     * checking callbacksRegistered, which is set only after the assignments.
     */
    private lateinit var audioManager: AudioManager
    private lateinit var cameraManager: CameraManager
    private lateinit var audioCallback: AudioDeviceCallback
    private lateinit var cameraCallback: CameraManager.AvailabilityCallback
    /**
     * Set on the main thread, only when a registration happened on a not-yet-destroyed activity;
     * onDestroy unregisters the callbacks only when it is true.
     */
    private var callbacksRegistered = false

    /**
     * Sends a single device-state row via TvRepository.punchMobileAckLogs on the IO dispatcher.
     *
     * @param issue  the source category, e.g. "AudioSourceAvailability", "VideoSourceAvailability"
     * @param event  the device event,     e.g. "AudioDeviceAdded",        "CameraDisconnect"
     * @param buildExtras optional lambda to add device-specific fields to the row
     */
    private fun punchDeviceLog(issue: String, event: String, buildExtras: JSONObject.() -> Unit = {}) {
        // lifecycleScope is cancelled on destroy, so rows requested after the activity is gone are
        // not sent.
        lifecycleScope.launch(Dispatchers.IO) {
            val repository = TvRepository.instance()
            val extras = JSONObject()
            extras.put("screen", "DirectCallUiActivity")
            extras.put("issue",  issue)
            extras.put("event",  event)
            extras.put("zuidId", BelrobexWebSocketConnectionHandler.authenticator.zuid ?: "")
            // Runs after the fixed fields, so an extras lambda that puts an existing key such as
            // "event" replaces that value in the row, because JSONObject.put overwrites.
            extras.buildExtras()
            repository.punchMobileAckLogs(extras)
        }
    }

    /**
     * Returns true if the given Android permission is currently granted.
     *
     * @param permission  manifest permission constant, e.g. Manifest.permission.CAMERA
     */
    fun hasPermission(permission: String): Boolean =
        checkCallingOrSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the display awake only while this window is showing, for the length of the call
        // screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Initialize ViewModel
        directCallsViewModel = ViewModelProvider(this)[DirectCallsViewModel::class.java]

        // Registered before any UI is composed so call events reach this activity from the start;
        // onDestroy clears both.
        DirectCallWrapper.setEventListener(this)
        DirectCallWrapper.setIncomingCallCallBack(this)

        // Extract call parameters from intent
        val remoteUserId = intent.getStringExtra("remote_user_id")
        val remoteUserName = intent.getStringExtra("remote_user_name")
        // A missing extra counts as an outgoing call.
        val isIncomingCall = intent.getBooleanExtra("is_incoming_call", false)

        directCallsViewModel.isIncomingCall.value = isIncomingCall

        // Set remote user display data if provided
        if (remoteUserId != null) {
            // copy keeps every other field of the display objects, and the id is written into both
            // the user data and the call data.
            directCallsViewModel.remoteCallUserDisplayData.value =
                directCallsViewModel.remoteCallUserDisplayData.value.copy(
                    userId = remoteUserId
                )
            directCallsViewModel.callDisplayData.value =
                directCallsViewModel.callDisplayData.value.copy(
                    remoteUserId = remoteUserId
                )
        }
        // The name is applied on its own, so a name can be shown even when no id arrived, although
        // the UI then finishes the activity.
        if (remoteUserName != null) {
            directCallsViewModel.callDisplayData.value =
                directCallsViewModel.callDisplayData.value.copy(
                    remoteUserName = remoteUserName
                )
        }

        // Runs off the main thread so the camera list, USB scan and the one-second wait never
        // block the UI; only the callback registrations switch back to Main.
        directCallsViewModel.viewModelScope.launch(Dispatchers.IO) {
            // Audio input and camera availability tracking.
            audioManager = getSystemService(AUDIO_SERVICE) as android.media.AudioManager
            cameraManager = getSystemService(CAMERA_SERVICE) as android.hardware.camera2.CameraManager

            // Both handlers react only to input (source) devices of the four listed types;
            // output-only devices never change isMicAvailable.
            audioCallback = object : android.media.AudioDeviceCallback() {
                override fun onAudioDevicesAdded(addedDevices: Array<out android.media.AudioDeviceInfo>?) {
                    super.onAudioDevicesAdded(addedDevices)
                    // Each matching device sets the flag to true and sends its own row, so adding
                    // a USB headset that also reports a built-in mic gives two rows.
                    addedDevices?.forEach { device ->
                        if (device.type in listOf(
                                android.media.AudioDeviceInfo.TYPE_USB_DEVICE,
                                android.media.AudioDeviceInfo.TYPE_USB_HEADSET,
                                android.media.AudioDeviceInfo.TYPE_BUILTIN_MIC,
                                android.media.AudioDeviceInfo.TYPE_USB_ACCESSORY
                            ) && device.isSource
                        ) {
                            // Input device plugged in — mark the mic as available.
                            directCallsViewModel.isMicAvailable.value = true
                            punchDeviceLog("AudioSourceAvailability", "AudioDeviceAdded") {
                                put("deviceType",      device.type)
                                put("isSource",        device.isSource)
                                put("isSink",          device.isSink)
                                put("isMicAvailable",  directCallsViewModel.isMicAvailable.value)
                            }
                        }
                    }
                }

                override fun onAudioDevicesRemoved(removedDevices: Array<out android.media.AudioDeviceInfo>?) {
                    super.onAudioDevicesRemoved(removedDevices)
                    // Rather than setting false, the flag is rebuilt from the inputs still listed,
                    // with the removed ids left out in case the list still holds them. Example:
                    // unplugging a USB headset while a built-in mic remains gives true.
                    removedDevices!!.forEach { device ->
                        if (device.type in listOf(
                                android.media.AudioDeviceInfo.TYPE_USB_DEVICE,
                                android.media.AudioDeviceInfo.TYPE_USB_HEADSET,
                                android.media.AudioDeviceInfo.TYPE_BUILTIN_MIC,
                                android.media.AudioDeviceInfo.TYPE_USB_ACCESSORY
                            ) && device.isSource
                        ) {
                            // Input device unplugged — the mic stays available only if another matching input remains.
                            directCallsViewModel.isMicAvailable.value =
                                audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS).any { input ->
                                    input.type in listOf(
                                        AudioDeviceInfo.TYPE_USB_DEVICE,
                                        AudioDeviceInfo.TYPE_USB_HEADSET,
                                        AudioDeviceInfo.TYPE_BUILTIN_MIC,
                                        AudioDeviceInfo.TYPE_USB_ACCESSORY
                                    ) && input.isSource && removedDevices.none { it.id == input.id }
                                }
                            punchDeviceLog("AudioSourceAvailability", "AudioDeviceRemoved") {
                                put("deviceType",      device.type)
                                put("isSource",        device.isSource)
                                put("isSink",          device.isSink)
                                put("isMicAvailable",  directCallsViewModel.isMicAvailable.value)
                            }
                        }
                    }
                }
            }
            // Camera hot-plug availability detection.
            cameraCallback = object : android.hardware.camera2.CameraManager.AvailabilityCallback() {
                // Availability is set without checking the camera permission; the permission state
                // is only recorded in the row.
                override fun onCameraAvailable(cameraId: String) {
                    super.onCameraAvailable(cameraId)
                    directCallsViewModel.isCameraAvailable.value = true
                    punchDeviceLog("VideoSourceAvailability", "CameraAvailable") {
                        put("cameraId",          cameraId)
                        put("isCameraAvailable", directCallsViewModel.isCameraAvailable.value)
                        put("hasPermission",     hasPermission(Manifest.permission.CAMERA))
                    }
                }

                // A camera becoming unavailable does not by itself clear the flag: it is false
                // only when no camera id is listed or the list cannot be read.
                override fun onCameraUnavailable(cameraId: String) {
                    super.onCameraUnavailable(cameraId)
                    // Another camera may still be listed, so re-read the camera list.
                    var cameraAvailable = false
                    try { cameraAvailable = cameraManager.cameraIdList.isNotEmpty() }
                    catch (_: Exception) { /* keep false */ }
                    directCallsViewModel.isCameraAvailable.value = cameraAvailable
                    punchDeviceLog("VideoSourceAvailability", "CameraUnavailable") {
                        put("cameraId",          cameraId)
                        put("isCameraAvailable", cameraAvailable)
                        put("hasPermission",     hasPermission(Manifest.permission.CAMERA))
                    }
                }
            }

            // Initial-state scan of camera and audio input availability, then callback registration.
            run {
                // cameraIdList.isNotEmpty() means at least one camera is present.
                var initialCameraAvailable = false
                // A failure to read the list, such as CameraAccessException, leaves the camera
                // marked unavailable.
                try {
                    initialCameraAvailable = cameraManager.cameraIdList.isNotEmpty()
                } catch (_: Exception) { /* CameraAccessException — keep false */ }
                directCallsViewModel.isCameraAvailable.value = initialCameraAvailable

                // No camera listed yet: if a USB device that may be a camera is attached,
                // wait a second and read the camera list again.
                if (!initialCameraAvailable) {
                    val usbManager = getSystemService(USB_SERVICE) as UsbManager
                    val deviceList: Collection<UsbDevice> = usbManager.deviceList.values
                    // Device classes: 14 = video, 239 = miscellaneous, 255 = vendor specific.
                    // Interface class 14 = video.
                    val hasUsbVideoDevice = deviceList.any { device ->
                        val videoDeviceClasses = listOf(14, 239, 255)
                        // A device counts when either its device class or any one of its
                        // interfaces matches the classes noted above, so a device with a generic
                        // device class but a video interface still qualifies.
                        device.deviceClass in videoDeviceClasses ||
                            (0 until device.interfaceCount).any { i ->
                                device.getInterface(i).interfaceClass == 14
                            }
                    }
                    if (hasUsbVideoDevice) {
                        // Suspends the coroutine instead of blocking a thread; the second reading
                        // replaces the first even if it is still false.
                        kotlinx.coroutines.delay(1000)
                        var settledAvailable = false
                        try { settledAvailable = cameraManager.cameraIdList.isNotEmpty() }
                        catch (_: Exception) { /* keep false */ }
                        directCallsViewModel.isCameraAvailable.value = settledAvailable
                    }
                }

                // onDestroy also runs on the main thread, so this check and the registration
                // cannot interleave with it: either the callback is registered and the flag set
                // before onDestroy runs, or isDestroyed is already true and nothing is registered.
                withContext(Dispatchers.Main) {
                    if (!isDestroyed) {
                        // The main-looper Handler delivers the audio callbacks on the main thread,
                        // so their ViewModel writes happen there.
                        audioManager.registerAudioDeviceCallback(audioCallback, Handler(Looper.getMainLooper()))
                        callbacksRegistered = true
                    }
                }

                // Mark the mic as available if a matching input device is present at start.
                val inputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)
                // Stops at the first matching input, so at most one row is sent; when nothing
                // matches, isMicAvailable is not set false here and keeps its earlier value.
                for (inputDevice in inputDevices) {
                    if (inputDevice.type in listOf(
                            AudioDeviceInfo.TYPE_USB_DEVICE,
                            AudioDeviceInfo.TYPE_USB_HEADSET,
                            AudioDeviceInfo.TYPE_BUILTIN_MIC,
                            AudioDeviceInfo.TYPE_USB_ACCESSORY
                        ) && inputDevice.isSource
                    ) {
                        directCallsViewModel.isMicAvailable.value = true
                        punchDeviceLog("AudioSourceAvailability", "InitialScanDeviceFound") {
                            put("deviceType",     inputDevice.type)
                            put("isSource",       inputDevice.isSource)
                            put("isSink",         inputDevice.isSink)
                            put("isMicAvailable", directCallsViewModel.isMicAvailable.value)
                        }
                        break
                    }
                }

                withContext(Dispatchers.Main) {
                    if (!isDestroyed) {
                        // Android invokes onCameraAvailable for each camera that is available when
                        // the callback is registered, so the callback above sets the flag and
                        // sends a CameraAvailable row for every such camera.
                        cameraManager.registerAvailabilityCallback(cameraCallback, Handler(Looper.getMainLooper()))
                        callbacksRegistered = true
                    }
                }
            }

        }
        lifecycleScope.launch(Dispatchers.Main) {
            // Started on the main thread right away, without waiting for the device scan
            // coroutine.
            DataSourceFactory.DEFAULT_CLIENT.start(this@DirectCallUiActivity)
        }

        setContent {
            MaterialTheme {
                // finish() does not stop this composition pass, so DirectCallNavigation is still
                // composed once before the activity closes.
                if (remoteUserId == null) {
                    finish()
                }
                DirectCallNavigation(
                    callUiViewModel = directCallsViewModel,
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // End the call only if it is still running and no incoming call is pending for the UI.
        if (DirectCallWrapper.isCallEnded.not() && DirectCallWrapper.currentIncomingCallDataForUI == null) {
            // Launched in the application scope, not tied to this activity's lifecycle.
            val endCallScope = com.belrobex.tv.BelrobexTvApplication.appContext.coroutineScope
            // The end-call request runs in the application's scope so it is not cancelled with
            // this activity, and any exception it throws is ignored.
            endCallScope.launch(Dispatchers.IO) {
                try {
                    DirectCallWrapper.endCall()
                } catch (_: Exception) { }
            }
            RingtonePlayer.stop()
        }

        // The event listener is cleared by passing null, while the incoming-call callback is
        // removed by passing this instance.
        DirectCallWrapper.setEventListener(null)
        DirectCallWrapper.clearIncomingCallCallBack(this)

        // Skipped when the activity was destroyed before the scan coroutine registered anything,
        // which avoids touching lateinit fields that may not be set.
        if (callbacksRegistered) {
            cameraManager.unregisterAvailabilityCallback(cameraCallback)
            audioManager.unregisterAudioDeviceCallback(audioCallback)
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen, for example by sending it to the background, ends a running call
        // unless an incoming call is waiting for the UI.
        if (DirectCallWrapper.isCallEnded.not() && DirectCallWrapper.currentIncomingCallDataForUI == null) {
            val endCallScope = com.belrobex.tv.BelrobexTvApplication.appContext.coroutineScope
            endCallScope.launch(Dispatchers.IO) {
                try {
                    DirectCallWrapper.endCall()
                } catch (_: Exception) { }
            }
            RingtonePlayer.stop()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCameraError(errorDescription: String) {
        // isCameraDisconnected is a plain property, and nothing in this activity sets it back to
        // false; only isCameraAvailable can return to true through the camera callbacks.
        directCallsViewModel.isCameraAvailable.value = false
        directCallsViewModel.isCameraDisconnected = true
        punchDeviceLog("VideoSourceAvailability", "CameraError") {
            put("errorDescription",  errorDescription)
            put("isCameraAvailable", directCallsViewModel.isCameraAvailable.value)
        }
    }

    override fun onReconnecting(callId: String) {
        // Plays the same tone as the RE_CONNECTING state in onCallStateChanged.
        RingtonePlayer.play(
            context = applicationContext,
            toneType = RingtonePlayer.ToneType.RECONNECTING
        )
    }

    override fun onCameraDisconnect() {
        directCallsViewModel.isCameraAvailable.value = false
        directCallsViewModel.isCameraDisconnected = true
        punchDeviceLog("VideoSourceAvailability", "CameraDisconnect") {
            put("isCameraAvailable", false)
        }
    }

    /**
     * No state change here; availability comes back through the CameraManager callback or the
     * initial scan.
     */
    override fun onCameraConnect() {

    }

    override fun showIncomingCallUI(incomingCallData: IncomingCallData) {
        callLogD(
            this,
            "DirectCallUiActivity ==> showIncomingCallUI called while DirectCallUiActivity is active " + DirectCallWrapper.isCallEnded
        )
        // A new incoming call closes this screen only when no call is running; during a call it
        // stays open.
        if (DirectCallWrapper.isCallEnded) {
            callLogD(this, "DirectCallUiActivity ==> No active call session, finishing DirectCallUiActivity")
            finish()
        }
    }

    override fun dismissIncomingCallUI(callId: String) {
        // Only logged; the incoming-call UI itself is not shown by this activity.
        callLogD(this, "DirectCallUiActivity ==> dismissIncomingCallUI called: $callId")
    }

    override fun onCallStateChanged(callId: String, callState: AVCallState) {
        callLogD(this, "DirectCallRingtone ==>  Call state changed: $callId, state: $callState")
        // Only these three states affect the tone; every other state leaves the current tone as it
        // is.
        when (callState) {
            AVCallState.CONNECTED -> {
                RingtonePlayer.stop()
            }

            AVCallState.RINGING -> {
                RingtonePlayer.play(
                    context = applicationContext,
                    toneType = RingtonePlayer.ToneType.OUTGOING
                )
            }

            AVCallState.RE_CONNECTING -> {
                RingtonePlayer.play(
                    context = applicationContext,
                    toneType = RingtonePlayer.ToneType.RECONNECTING
                )
            }

            else -> Unit
        }
    }

    override fun onCallEnded(callId: String, reason: CallEndedReason) {
        // The ended tone plays on every notification, including repeats.
        RingtonePlayer.play(
            context = applicationContext,
            toneType = RingtonePlayer.ToneType.ENDED
        )
        callLogD(this, "DirectCallUiActivity ==> onCallEnded called: $callId, reason: $reason isCallEnded: ${DirectCallWrapper.isCallEnded}")
        // handleCallEnded runs only for the first end notification, because the flag is set right
        // after. Example: two onCallEnded events for one call give one handleCallEnded and two
        // ended tones. Setting the flag also stops onStop and onDestroy from requesting another
        // end of the call.
        if (DirectCallWrapper.isCallEnded.not()) {
            directCallsViewModel.handleCallEnded(reason, applicationContext)
        }
        DirectCallWrapper.isCallEnded = true
    }

    override fun onOutgoingCallInitiated(callId: String) {
        callLogD(this, "DirectCallRingtone ==>  Outgoing call initiated: $callId")
        // The outgoing tone also plays on the RINGING state, so an outgoing call can start it from
        // either event.
        RingtonePlayer.play(
            context = applicationContext,
            toneType = RingtonePlayer.ToneType.OUTGOING
        )
    }

}
