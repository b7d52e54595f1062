/*
 * Runs a timer on the IO dispatcher that measures elapsed wall-clock time and shows it, with a
 * progress value from 0 to 1000, on the main thread. Once the elapsed time reaches durationMillis,
 * it invokes startRecording; the loop ends only when the calling coroutine is cancelled.
 */
package app.camera2

import app.camera2.CameraProviderSupplier
import com.zoho.media.picker.ui.fragments.CameraFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

suspend fun CameraFragment.timerStartJob(durationMillis: Long, startRecording: CameraProviderSupplier) {
    withContext(Dispatchers.IO) {
        var timeInMilliSec: Long = 0
        var prev: Long
        prev = System.currentTimeMillis()
        var duration: String
        while (isActive) {
            // Progress is per mille of durationMillis: 1500 ms of 3000 gives 500.
            val progress = (timeInMilliSec.toDouble() / durationMillis * 1000).toInt()
            val hr = TimeUnit.MILLISECONDS.toHours(timeInMilliSec)
            val min = TimeUnit.MILLISECONDS.toMinutes(timeInMilliSec - TimeUnit.HOURS.toMillis(hr))
            val sec = TimeUnit.MILLISECONDS.toSeconds(timeInMilliSec - TimeUnit.HOURS.toMillis(hr) - TimeUnit.MINUTES.toMillis(min))
            val millis = TimeUnit.MILLISECONDS.toMillis(timeInMilliSec - TimeUnit.HOURS.toMillis(hr) -
                                                                TimeUnit.MINUTES.toMillis(min) - TimeUnit.SECONDS.toMillis(sec))
            duration = ""
            // Hours are computed but not shown; minutes appear only once they are nonzero.
            if (min > 0) {
                duration += "$min:"
            }
            // Keeps the first two characters of the formatted millis: 1234 ms elapsed gives sec 1,
            // millis 234 and the text 01:23.
            duration += "%02d".format(sec) + ":" + "%02d".format(millis).substring(0, 2)
            withContext(Dispatchers.Main) {
                binding.recordingTimer.text = duration
                binding.recordingProgressBar.setProgress(progress)
            }
            // Elapsed time grows by the real time between passes, not by a fixed step.
            timeInMilliSec += (System.currentTimeMillis() - prev)
            prev = System.currentTimeMillis()
            // This check is true on every later pass too, so startRecording runs again each pass
            // until cancellation.
            if (timeInMilliSec >= durationMillis) {
                withContext(Dispatchers.Main) {
                    binding.recordingProgressBar.setProgress(1000)
                    startRecording.invoke()
                }
            }
        }
    }
}
