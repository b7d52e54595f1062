/*
 * Hosts the meeting screens and keeps two view models informed about whether a microphone and a
 * camera can be used. onCreate copies the launch extras into ConsentScreenViewModel and
 * MeetingUiViewModel. It then starts an IO coroutine that creates an audio-device callback and
 * registers it, scans the current inputs and cameras, and finally registers a camera availability
 * callback on the main thread. Each availability flag is written to both view models, so the
 * consent and meeting screens read the same values. Device events are logged through
 * punchDeviceLog, and a launch without an nrs id finishes the activity.
 */
package com.belrobex.tv.meetings.ui.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.hardware.usb.UsbManager
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioRouting
import android.media.MediaRecorder
import android.os.Build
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
import app.webrtc2.CameraEventListener
import app.webrtc2.DataSourceFactory
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.domain.entity.ScheduledMeeting
import com.belrobex.tv.meetings.GroupCallServiceCallback
import com.belrobex.tv.meetings.data.MeetingController
import com.belrobex.tv.meetings.ui.compose.navigation.MeetingNavigation
import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

/**
 * Serves as the meeting-end callback passed to MeetingController, where sessionEnd finishes the
 * activity. It also receives camera connect, disconnect and error events as a CameraEventListener.
 */
class MeetingUiActivity : FragmentActivity(), GroupCallServiceCallback, CameraEventListener {

    /**
     * Both view models are fetched at the top of onCreate, before any extra is read or any
     * callback is created, so every later member can use them.
     */
    private lateinit var meetingUiViewModel: MeetingUiViewModel
    private lateinit var consentScreenViewModel: ConsentScreenViewModel
    /**
     * These four fields are assigned only inside the IO coroutine started by onCreate, so code
     * that reads them must run after that point.
     */
    private lateinit var audioManager: AudioManager
    /**
     * The callbacks are kept as fields so onDestroy can hand the same instances back for
     * unregistering.
     */
    private lateinit var audioCallback: AudioDeviceCallback
    private lateinit var cameraManager: CameraManager
    private lateinit var cameraCallback: CameraManager.AvailabilityCallback

    private var recordCallback: AudioManager.AudioRecordingCallback? = null

    /**
     * Returns true at the first input that is a USB headset or a built-in mic, and false when the
     * list is empty or has no such type. It accepts fewer types than the scans in onCreate and
     * does not test isSource.
     */
    fun isMicAvailable(): Boolean {

        val audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)
        for (device in audioDevices) {
            if (device.type == AudioDeviceInfo.TYPE_USB_HEADSET || device.type == AudioDeviceInfo.TYPE_BUILTIN_MIC) return true
        }
        return false
    }


    /**
     * Probes the microphone by preparing and starting a real MediaRecorder on the MIC source,
     * writing to a fixed file in cacheDir. The file name never changes, so repeated probes
     * overwrite the same file.
     */
    private fun getMicrophoneAvailable(context: Context): Boolean {
        val mediaRecorder = MediaRecorder()
        var result = true

        val outFile = File(context.cacheDir, "MediaUtil#micAvailTestFile")

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)

        mediaRecorder.setOutputFile(outFile.absolutePath)


        // The routing listener is posted to the main looper and updates both view models. A
        // non-null routing marks the mic available and flips both permission togglers. A null
        // routing falls back to isMicAvailable and leaves the togglers alone.
        mediaRecorder.addOnRoutingChangedListener(
            AudioRouting.OnRoutingChangedListener { routing ->
                if (routing != null) {
                    consentScreenViewModel.isMicAvailable.value = true
                    meetingUiViewModel.isMicAvailable.value =
                        consentScreenViewModel.isMicAvailable.value
                    // Inverting the boolean, rather than setting it, makes each event change the
                    // toggler's value whatever it held before.
                    consentScreenViewModel.requestMicPermissionToggler.value =
                        !consentScreenViewModel.requestMicPermissionToggler.value
                    meetingUiViewModel.requestMicPermissionToggler.value =
                        !meetingUiViewModel.requestMicPermissionToggler.value
                } else {
                    consentScreenViewModel.isMicAvailable.value = isMicAvailable()
                    meetingUiViewModel.isMicAvailable.value =
                        consentScreenViewModel.isMicAvailable.value
                }
            },
            Handler(Looper.getMainLooper())
        )
        // An exception from prepare or start, whatever its cause, turns the result into false.
        try {
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            result = false
        }
        // Release runs on both the success and the failure path, so the recorder holds the mic
        // only between start and this line.
        mediaRecorder.release()

        return result
    }

    /**
     * Checks the permission for the calling process or this app. The camera callback uses it to
     * choose between reapplying video and requesting permission, and the logs record its result.
     */
    fun hasPermission(permission: String): Boolean =
        checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Both view models come from this activity's ViewModelStore, so they survive configuration
        // changes. They are the same instances that MeetingNavigation later receives.
        meetingUiViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[MeetingUiViewModel::class]
        consentScreenViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[ConsentScreenViewModel::class]
        // nrsId starts from the intent extra, but the scheduled-meeting block below replaces it
        // with the meeting id. A scheduled launch with a parcel therefore takes precedence.
        var nrsId: String? = intent.getStringExtra("nrs_id")
        // API 33 added the class-typed overload of getSerializableExtra. Older versions use the
        // untyped call with a cast.
        if (Build.VERSION.SDK_INT >= 33) {
            consentScreenViewModel.meetingViewType =
                intent.getSerializableExtra("VIEW_TYPE", MeetingViewType::class.java)
            meetingUiViewModel.viewType =
                intent.getSerializableExtra("VIEW_TYPE", MeetingViewType::class.java)
        } else {
            consentScreenViewModel.meetingViewType =
                intent.getSerializableExtra("VIEW_TYPE") as MeetingViewType
            meetingUiViewModel.viewType =
                intent.getSerializableExtra("VIEW_TYPE") as MeetingViewType
        }

        // The parcel is read only when isScheduledMeeting is true. A missing parcel leaves the
        // scheduled time, duration, conference key and nrsId unchanged.
        consentScreenViewModel.isScheduledMeeting.value =
            intent.getBooleanExtra("isScheduledMeeting", false)
        if (consentScreenViewModel.isScheduledMeeting.value) {
            val data = if (Build.VERSION.SDK_INT >= 33) {
                intent.extras?.getParcelable("schedule_meeting_detail", ScheduledMeeting::class.java)
            } else {
                intent.extras?.getParcelable<ScheduledMeeting>("schedule_meeting_detail")
            }
            data?.let {
                consentScreenViewModel.scheduledTime.value = data.scheduledTime
                consentScreenViewModel.scheduledDuration.value = data.duration
                consentScreenViewModel.scheduledConferenceKey = data.meetingId
                nrsId = data.meetingId
            }
        }
        // The start time is 0 when the extra is absent.
        consentScreenViewModel.meetingStartTime = intent.getLongExtra("startTime", 0)
        intent.getStringExtra("chat_title")?.let {
            consentScreenViewModel.chatTitle.value = it
        }
        val hostName = intent.getStringExtra("host_name")
        val hostId = intent.getStringExtra("host_id")
        // The recurring index defaults to 0 and is passed to consentScreenViewModel.init together
        // with the nrs id.
        val viewTypePosition = intent.getIntExtra("recurring_index", 0)
        // hostName is set only when the extra exists. hostId is compared with the signed-in user's
        // ZUID from the authenticator.
        if (hostName != null) {
            // The current user is the host: show the localized "you" label instead of the name
            consentScreenViewModel.hostName.value =
                if (hostId == meetingUiViewModel.authenticator.getZUID()) getString(2132083322) else hostName
        }
        intent.getStringExtra("meeting_title")?.let {
            consentScreenViewModel.meetingTitle.value = it
            meetingUiViewModel.meetingTitle.value = it
        }


        // Device detection runs on the IO dispatcher in the activity's lifecycle scope. Both system
        // callbacks are delivered on the main looper through their Handlers.
        lifecycleScope.launch(Dispatchers.IO) {
            // The system services and both callbacks are created here, off the main thread. They
            // exist before anything is registered.
            audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            cameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
            // For each added device that is one of the four listed types and is a source, this
            // marks the mic available in both view models, flips both permission togglers and logs
            // the device. Additions alone never clear the flag.
            audioCallback = object : AudioDeviceCallback() {
                override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
                    super.onAudioDevicesAdded(addedDevices)
                    if (addedDevices != null) {
                        for (device in addedDevices) {
                            // A USB headset with isSource true passes this test. A device of a
                            // listed type that is only a sink fails the isSource check and is
                            // ignored.
                            if (device.type in arrayListOf(
                                    AudioDeviceInfo.TYPE_USB_DEVICE,
                                    AudioDeviceInfo.TYPE_USB_HEADSET,
                                    AudioDeviceInfo.TYPE_BUILTIN_MIC,
                                    AudioDeviceInfo.TYPE_USB_ACCESSORY,
                                ) && device.isSource
                            ) {
                                consentScreenViewModel.isMicAvailable.value = true
                                meetingUiViewModel.isMicAvailable.value =
                                    consentScreenViewModel.isMicAvailable.value
                                consentScreenViewModel.requestMicPermissionToggler.value =
                                    !consentScreenViewModel.requestMicPermissionToggler.value
                                meetingUiViewModel.requestMicPermissionToggler.value =
                                    !meetingUiViewModel.requestMicPermissionToggler.value
                                punchDeviceLog(
                                    "AudioSourceAvailability",
                                    "AudioDeviceAdded",
                                ) { json ->
                                    json.put("deviceType", device.type)
                                    json.put("isSource", device.isSource)
                                    json.put("isSink", device.isSink)
                                    json.put("isMicAvailable", consentScreenViewModel.isMicAvailable.value)
                                }
                            }
                        }
                    }
                }

                // A matching removal rescans the remaining inputs and sets both flags from the
                // result.
                override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
                    super.onAudioDevicesRemoved(removedDevices)
                    for (device in removedDevices!!) {
                        if (device.type in arrayListOf(
                                AudioDeviceInfo.TYPE_USB_DEVICE,
                                AudioDeviceInfo.TYPE_USB_HEADSET,
                                AudioDeviceInfo.TYPE_BUILTIN_MIC,
                                AudioDeviceInfo.TYPE_USB_ACCESSORY,
                            ) && device.isSource
                        ) {
                            // The flag comes from a fresh scan of the remaining inputs instead of
                            // being set to false. Unplugging a USB headset while the built-in mic
                            // is still a source therefore yields true. Removals never flip the
                            // permission togglers.
                            consentScreenViewModel.isMicAvailable.value =
                                audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS).any {
                                    it.type in arrayListOf(
                                        AudioDeviceInfo.TYPE_USB_DEVICE,
                                        AudioDeviceInfo.TYPE_USB_HEADSET,
                                        AudioDeviceInfo.TYPE_BUILTIN_MIC,
                                        AudioDeviceInfo.TYPE_USB_ACCESSORY,
                                    ) && it.isSource
                                }
                            meetingUiViewModel.isMicAvailable.value =
                                consentScreenViewModel.isMicAvailable.value
                            punchDeviceLog(
                                "AudioSourceAvailability",
                                "AudioDeviceRemoved",
                            ) { json ->
                                json.put("deviceType", device.type)
                                json.put("isSource", device.isSource)
                                json.put("isSink", device.isSink)
                                json.put("isMicAvailable", consentScreenViewModel.isMicAvailable.value)
                            }
                        }
                    }
                }
            }
            // onCameraAvailable marks the camera available for any id without checking the list.
            // With CAMERA granted and isCameraDisconnected true, it reapplies the current
            // enableVideo value through updateVideoStatus; a null isCameraDisconnected leads to no
            // further action. Without the permission, both camera permission togglers flip
            // instead.
            cameraCallback = object : CameraManager.AvailabilityCallback() {
                override fun onCameraAvailable(cameraId: String) {
                    super.onCameraAvailable(cameraId)
                    consentScreenViewModel.isCameraAvailable.value = true
                    meetingUiViewModel.isCameraAvailable.value = true
                    if (hasPermission(Manifest.permission.CAMERA)) {
                        if (consentScreenViewModel.isCameraDisconnected != null) {
                            if (consentScreenViewModel.isCameraDisconnected!!) {
                                if (consentScreenViewModel.isCameraAvailable.value)
                                    consentScreenViewModel.updateVideoStatus(consentScreenViewModel.enableVideo.value)
                            }
                        } else if (consentScreenViewModel.isCameraAvailable.value) {
                        }
                    } else {
                        consentScreenViewModel.requestCamPermissionToggler.value =
                            !consentScreenViewModel.requestCamPermissionToggler.value
                        meetingUiViewModel.requestCamPermissionToggler.value =
                            !meetingUiViewModel.requestCamPermissionToggler.value
                    }
                    punchDeviceLog(
                        "VideoSourceAvailability",
                        "CameraAvailable"
                    ) { json ->
                        json.put("cameraId", cameraId)
                        json.put("isCameraAvailable", consentScreenViewModel.isCameraAvailable.value)
                        json.put("hasPermission", hasPermission(Manifest.permission.CAMERA))
                    }
                }

                override fun onCameraUnavailable(cameraId: String) {
                    super.onCameraUnavailable(cameraId)
                    // The whole id list is rechecked, so losing one of two cameras still leaves
                    // the flag true. Any exception while listing counts as unavailable.
                    val isCameraAvailable = try {
                        cameraManager.cameraIdList.isEmpty().not()
                    } catch (_: Exception) {
                        false
                    }
                    consentScreenViewModel.isCameraAvailable.value = isCameraAvailable
                    meetingUiViewModel.isCameraAvailable.value = isCameraAvailable
                    punchDeviceLog(
                        "VideoSourceAvailability",
                        "CameraUnavailable"
                    ) { json ->
                        json.put("cameraId", cameraId)
                        json.put("isCameraAvailable", isCameraAvailable)
                        json.put("hasPermission", hasPermission(Manifest.permission.CAMERA))
                    }
                }
            }
            // This callback is registered before the initial scan, so a device added after this
            // line is reported even while the scan below runs.
            audioManager.registerAudioDeviceCallback(audioCallback, Handler(Looper.getMainLooper()))
            val audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)
            // The initial scan stops at the first matching source. It only ever sets the flags to
            // true and never flips the togglers, so when nothing matches, the flags keep the
            // values the view models already hold.
            for (device in audioDevices) {
                if (device.type in arrayListOf(
                        AudioDeviceInfo.TYPE_USB_DEVICE,
                        AudioDeviceInfo.TYPE_USB_HEADSET,
                        AudioDeviceInfo.TYPE_USB_ACCESSORY,
                        AudioDeviceInfo.TYPE_BUILTIN_MIC
                    ) && device.isSource
                ) {
                    consentScreenViewModel.isMicAvailable.value = true
                    meetingUiViewModel.isMicAvailable.value =
                        consentScreenViewModel.isMicAvailable.value

                    punchDeviceLog(
                        "AudioSourceAvailability",
                        "InitialScanDeviceFound"
                    ) { json ->
                        json.put("deviceType", device.type)
                        json.put("isSource", device.isSource)
                        json.put("isSink", device.isSink)
                        json.put("isMicAvailable", consentScreenViewModel.isMicAvailable.value)
                    }
                    break
                }
            }

            // A non-empty id list means a camera is available. An exception while listing counts
            // as no camera.
            val isCameraAvailable = try {
                cameraManager.cameraIdList.isEmpty().not()
            } catch (_: Exception) {
                false
            }
            consentScreenViewModel.isCameraAvailable.value = isCameraAvailable
            meetingUiViewModel.isCameraAvailable.value = isCameraAvailable
            // The attached USB devices are inspected only when no camera id was listed.
            if (!isCameraAvailable) {
                val usbManager = getSystemService(USB_SERVICE) as UsbManager
                val devices = usbManager.deviceList.values

                // When a USB video-class device is attached, re-check the camera list after a short delay
                for (device in devices) {
                    // A device counts here if its own class is 14, 239 or 255, or if any of its
                    // interfaces reports class 14.
                    val isWebcam = device.deviceClass in listOf(14, 239, 255) ||
                            (0 until device.interfaceCount).any {
                                device.getInterface(it).interfaceClass == 14
                            }
                    if (isWebcam) {
                        // delay suspends this coroutine for one second without blocking the IO
                        // thread. Only the first matching device triggers the wait and recheck;
                        // the break ends the loop, and the result overwrites the earlier flag in
                        // both view models.
                        delay(1000)
                        val isCam = try {
                            cameraManager.cameraIdList.isEmpty().not()
                        } catch (_: Exception) {
                            false
                        }
                        consentScreenViewModel.isCameraAvailable.value = isCam
                        meetingUiViewModel.isCameraAvailable.value = isCam
                        break
                    }
                }
            }
            // The availability callback is registered only after the initial camera checks and the
            // optional one-second wait. Availability changes before that point reach the view
            // models only through the scans above.
            withContext(Dispatchers.Main) {
                cameraManager.registerAvailabilityCallback(
                    cameraCallback, Handler(
                        Looper.getMainLooper()
                    )
                )
            }
        }


        // Starts DataSourceFactory.DEFAULT_CLIENT with this activity, on the main dispatcher of
        // the lifecycle scope.
        lifecycleScope.launch(Dispatchers.Main) { DataSourceFactory.DEFAULT_CLIENT.start(this@MeetingUiActivity) }

        // This activity is handed to the MeetingController instance as its meeting-end callback,
        // and sessionEnd below finishes it.
        lifecycleScope.launch(Dispatchers.Main) {
            MeetingController.instance()
                .setMeetingEndCallback(this@MeetingUiActivity)
        }


        setContent {
            MaterialTheme {
                // The nrs id is copied to a local val so the null check and the init call use the
                // same value. A null id finishes the activity.
                val currentNrsId = nrsId
                if (currentNrsId != null) {
                    consentScreenViewModel.init(currentNrsId, viewTypePosition)
                } else {
                    finish()
                }
                MeetingNavigation(consentScreenViewModel, meetingUiViewModel)
            }
        }

    }

    /**
     * Both callbacks are unregistered here, each only if the IO coroutine started in onCreate has
     * assigned it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::cameraCallback.isInitialized) cameraManager.unregisterAvailabilityCallback(cameraCallback)
        if (::audioCallback.isInitialized) audioManager.unregisterAudioDeviceCallback(audioCallback)
    }

    /**
     * isBackPressed is cleared on every resume, so onStop sees only a back press made since the
     * last return to the foreground.
     */
    override fun onResume() {
        super.onResume()
        meetingUiViewModel.isBackPressed = false
    }

    override fun onStop() {
        super.onStop()
        if (!meetingUiViewModel.isBackPressed) {
            if (!meetingUiViewModel.isMeetingEnded.value) {
            }
        }
    }

    /**
     * Finishing the activity leads to onDestroy, which unregisters whichever device callbacks were
     * assigned.
     */
    override fun sessionEnd() {
        finish()
    }

    /**
     * Sets isCameraDisconnected to true. onCameraAvailable reads this flag later to reapply the
     * video setting when a camera returns and permission is granted.
     */
    override fun onCameraDisconnect() {
        consentScreenViewModel.isCameraAvailable.value = false
        meetingUiViewModel.isCameraAvailable.value = false
        consentScreenViewModel.isCameraDisconnected = true
        punchDeviceLog(
            "VideoSourceAvailability",
            "CameraDisconnect"
        ) { json ->
            json.put("isCameraAvailable", false)
        }
    }

    override fun onCameraConnect() {
    }

    /**
     * Only logs the error together with the current flag. No availability value is changed.
     */
    override fun onCameraError(errorDescription: String) {
        punchDeviceLog(
            "VideoSourceAvailability",
            "CameraError"
        ) { json ->
            json.put("errorDescription", errorDescription)
            json.put("isCameraAvailable", consentScreenViewModel.isCameraAvailable.value)
        }
    }

    /**
     * Builds one JSON record with screen, issue, event and the user's ZUID, using an empty string
     * when the ZUID is null. It then sends the record from a new IO coroutine in lifecycleScope,
     * so the caller never waits and the coroutine is cancelled with the activity. buildExtras runs
     * inside that coroutine, so any view model value it reads is taken when the coroutine runs,
     * not when punchDeviceLog was called.
     */
    private fun punchDeviceLog(
        issue: String,
        event: String,
        buildExtras: (JSONObject) -> Unit = {}
    ) {
        lifecycleScope.launch(Dispatchers.IO) {
            TvRepository.instance().punchMobileAckLogs(
                JSONObject().apply {
                    put("screen", "MeetingUiActivity")
                    put("issue", issue)
                    put("event", event)
                    put("zuidId", meetingUiViewModel.authenticator.getZUID() ?: "")
                    // buildExtras runs last, so an extra that uses one of the base keys replaces
                    // that value, because JSONObject.put overwrites.
                    buildExtras(this)
                }
            )
        }
    }
}
