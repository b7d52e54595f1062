/*
 * Streams a file as an OkHttp request body, copying it to the sink in 1024-byte chunks. The length
 * comes from the file's size and the media type from the optional string given at construction.
 */
package com.belrobex.tv.data.datasource.remote.response

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.io.FileInputStream

class UpdateProgressRequestBody(
        val file: File, private val contentType: String?
) : RequestBody() {
    override fun contentLength(): Long {
        return file.length()
    }

    override fun contentType(): MediaType? {
        contentType?.let {
            try {
                return it.toMediaType()
            } catch (e: IllegalArgumentException) {
                // A malformed type string yields null instead of throwing, so the body goes out
                // with no content type.
                return null
            }
        }
        return null
    }

    override fun writeTo(sink: BufferedSink) {
        val fileInput = FileInputStream(file)
        val buffer = ByteArray(BUFFER_SIZE)
        file.length()
        try {
            var read: Int
            // Each pass keeps the byte count in read, so only that many bytes are written; -1
            // marks end of file.
            while (fileInput.read(buffer).also { read = it } != -1) {
                sink.write(buffer, 0, read)
            }
        } catch (e: Exception) {
            // Read/write failures are passed to the caller; the stream is still closed below
            throw e
        } finally {
            fileInput.close()
        }
    }

    companion object {
        private const val BUFFER_SIZE = 1024
    }
}
