/*
 * Shrinks SDP text and restores it. compress gzips the UTF-8 bytes and Base64-encodes them on one
 * line with no breaks, and decompress undoes both steps. Only strings made by compress restore
 * cleanly. IO errors are logged rather than thrown.
 */
package com.zoho.cliq.direct_call_core.webrtc

import android.util.Base64

import com.zoho.cliq.direct_call_core.loggers.callLogD

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object SDPCompressor {

    fun compress(description: String): String {
        callLogD("AVStringCompressor compress")
        val obj = ByteArrayOutputStream()
        try {
            // use closes the gzip stream even on error, and closing writes the gzip trailer into
            // obj, which must happen before obj is read below.
            GZIPOutputStream(obj).use { gzip ->
                gzip.write(description.toByteArray(Charsets.UTF_8))
                gzip.close()
            }
        } catch (e: IOException) {
            callLogD("AVStringCompressor compress e.printStackTrace() ${e.printStackTrace()}")
        }
        // If writing failed, this encodes whatever bytes reached obj, which may be none.
        return Base64.encodeToString(obj.toByteArray(), Base64.NO_WRAP)
    }

    fun decompress(description: String): String {
        callLogD("AVStringCompressor decompress")
        val bytes = Base64.decode(description, Base64.NO_WRAP)

        val outStr = StringBuilder()
        try {
            ByteArrayInputStream(bytes).use { bis ->
                GZIPInputStream(bis).use { gis ->
                    BufferedReader(InputStreamReader(gis, Charsets.UTF_8)).use { bufferedReader ->
                        val buffer = CharArray(4096)
                        var count: Int
                        // read returns how many chars it filled, such as 4096 for a full chunk and
                        // fewer for the last one; -1 at end of stream ends the loop.
                        while (bufferedReader.read(buffer).also { count = it } != -1) {
                            outStr.append(buffer, 0, count)
                        }
                    }
                }
            }
        } catch (e: IOException) {
            callLogD("AVStringCompressor decompress e.printStackTrace() ${e.printStackTrace()}")
        }
        // If reading fails midway, the text decoded so far is returned.
        return outStr.toString()
    }
}
