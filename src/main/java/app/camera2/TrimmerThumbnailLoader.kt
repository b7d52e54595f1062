/*
 * Loads the trimmer's background image for a video file. It uses a JPEG cached under the app's
 * cache directory when one is present, and otherwise asks the fragment to extract frames into that
 * file. If any step throws, it logs the stack trace and retries extraction with no target file,
 * relying on the posting callback to set the bitmap on the trimmer view. A failure in that retry
 * is only logged.
 */
package app.camera2

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import logging.logDebug
import java.io.File

class TrimmerThumbnailLoader : Function0<Unit> {

    private val fragment: MediaPreviewFragment
    private val file: File
    private val scope: CoroutineScope

    constructor(scope: CoroutineScope, file: File, fragment: MediaPreviewFragment) {
        this.scope = scope;
        this.file = file;
        this.fragment = fragment;
    }

    override fun invoke() {
        // Dots are replaced, so for example clip.mp4 gives the cache name clip_mp4.jpg.
        val fileName =
            file.name.replace(".", "_") + ".jpg"
        try {
            val thumbDir = File(
                fragment.requireContext().cacheDir,
                "video_trimmer_thumbs"
            )
            thumbDir.mkdirs()
            val thumbFile = File(thumbDir, fileName)
            if (thumbFile.exists()) {
                fragment.binding.trimmerView.setBackgroundImage(
                    fragment.loadBitmap(thumbFile)
                )
            } else {
                fragment.extractFrames(
                    file,
                    thumbFile,
                    ThumbnailCallback(
                        fragment,
                        0
                    )
                )
                // Extraction may also deliver a bitmap through the kind-0 callback; the file is
                // loaded only if extraction wrote it.
                if (thumbFile.exists()) {
                    fragment.binding.trimmerView.setBackgroundImage(
                        fragment.loadBitmap(thumbFile)
                    )
                }
            }
        } catch (e: Exception) {
            scope.logDebug(
                "Cannot load trimmer bg thumbnail | exception: ${Log.getStackTraceString(e)}"
            )
            try {
                fragment.extractFrames(
                    file,
                    null,
                    ThumbnailCallback(
                        fragment,
                        1
                    )
                )
            } catch (e1: Throwable) {
                scope.logDebug(
                    "Cannot generate trimmer bg thumbnail | exception: ${Log.getStackTraceString(e1)}"
                )
            }
        }
    }
}
