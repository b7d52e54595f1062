/*
 * Suspending task that runs the trimmer thumbnail loading for a file on the IO dispatcher and
 * passes that coroutine scope in for logging.
 */
package app.camera2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class TrimmerBackgroundLoader : suspend () -> Unit {

    private val fragment: MediaPreviewFragment;
    private val file: File;

    constructor(file: File, fragment: MediaPreviewFragment) {
        this.file = file;
        this.fragment = fragment;
    }

    override suspend fun invoke() {
        withContext<Unit>(Dispatchers.IO) {
            TrimmerThumbnailLoader(this, file, fragment).invoke()
        };
    }
}
