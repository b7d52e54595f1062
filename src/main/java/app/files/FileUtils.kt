package app.files

import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileNotFoundException

/**
 * File checks of the media picker. The MIME type comes from the file's extension, so a file
 * without a known extension is "application/octet-stream".
 */
object FileUtils {
    fun mimeType(file: File): String = file.mimeType()
}

fun File.mimeType(): String =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase()) ?: "application/octet-stream"

/**
 * Throws FileNotFoundException unless the file exists and can be read.
 */
fun File.validate() {
    if (!isFile || !canRead()) throw FileNotFoundException("File not found: $absolutePath")
}

fun File.isGif(): Boolean = mimeType() == "image/gif"

/**
 * Images the editor can't open: animated GIFs and TIFFs.
 */
fun File.isUnsupported(): Boolean = isGif() || mimeType() == "image/tiff"
