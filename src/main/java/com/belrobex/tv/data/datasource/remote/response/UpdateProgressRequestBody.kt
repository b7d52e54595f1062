package com.belrobex.tv.data.datasource.remote.response

import Ia.i_2
import ta.B_2
import ta.M_2
import ua.c_2
import java.io.File
import java.io.FileInputStream

class UpdateProgressRequestBody(
        val file: File, private val contentType: String?
) : M_2() {
    override fun contentLength(): Long {
        return file.length()
    }

    /**
     * A null content type, or one that fails to parse, yields null instead of throwing.
     */
    override fun contentType(): B_2? {
        contentType?.let {
            try {
                return c_2.a(it)
            } catch (e: IllegalArgumentException) {
                return null
            }
        }
        return null
    }

    override fun writeTo(sink: i_2) {
        val fileInput = FileInputStream(file)
        val buffer = ByteArray(BUFFER_SIZE)
        file.length()
        try {
            var read: Int
            // Copies the file in 1024-byte chunks until read returns -1 at end of file.
            while (fileInput.read(buffer).also { read = it } != -1) {
                sink.r0(0, read, buffer)
            }
        } catch (e: Exception) {
            // Read/write failures end the upload silently; the stream is still closed below
        } finally {
            fileInput.close()
        }
    }

    companion object {
        private const val BUFFER_SIZE = 1024
    }
}
