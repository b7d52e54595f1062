/*
 * Uploads one call's text log as a multipart form from a WorkManager coroutine worker. doWork
 * reads "callId" and "meetingLogDir" from the input data and, on the IO dispatcher, looks for
 * "<callId>.txt" in that directory. prepareFilePart builds the request body, with fixed fields
 * from addFormDataPartFromMap and the file as a part. BelrobexTvAPIDataSource.uploadMeetingLogs
 * sends it. A missing directory or file ends in success without an upload, and any exception ends
 * in failure.
 */
package com.belrobex.tv.data.datasource.remote

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.belrobex.tv.authentication.ZAuthenticatorApi
import com.belrobex.tv.authentication.di.CommonComponentProvider
import com.belrobex.tv.domain.TvResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MeetingLogsUploadWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Chunk size in bytes for the zip copy loop and its input buffering.
     */
    private val buffer = 100
    val authenticator: ZAuthenticatorApi = CommonComponentProvider.getCommonComponent().getZAuthenticatorApi()

    override suspend fun doWork(): Result {
        return try {
            val args = inputData.keyValueMap
            withContext(Dispatchers.IO) {
                // A missing "callId" throws at `!!`, and a non-String value throws at the cast;
                // both reach the catch and return failure.
                val callId = args["callId"]!! as String
                // When this key is absent, no upload happens and the worker still reports success.
                val dirPath = args["meetingLogDir"] as String?
                val apiDatasource = BelrobexTvAPIDataSource()

                if (null != dirPath) {
                    val dir = File(dirPath)
                    if (dir.exists()) {
                        val list = ArrayList<File>()
                        // For callId "abc" this is "<meetingLogDir>/abc.txt".
                        val logFile = File(dir, "$callId.txt")
                        if (logFile.exists()) {
                            list.add(logFile)
                        }
                        if (list.isNotEmpty()) {
                            val token = logFile
                            val request = prepareFilePart(token, dirPath)

                            val response = apiDatasource.uploadMeetingLogs(request)

                            if (response.status == TvResult.Status.SUCCESS) {
                            }
                        }
                    }
                }
                // Returned whenever no exception was thrown, whatever the upload status was.
                Result.success()
            }
        } catch (e: Exception) {
            // Result.failure tells WorkManager not to retry this work.
            Result.failure()
        }
    }

    /**
     * Adds each entry as a plain text form field, mutates the given builder and returns it. Field
     * order follows the map's iteration order, which a HashMap leaves unspecified.
     */
    private fun addFormDataPartFromMap(
        builder: MultipartBody.Builder,
        map: Map<String, String>
    ): MultipartBody.Builder {
        for ((key, value) in map) {
            builder.addFormDataPart(key, value)
        }
        return builder
    }

    /**
     * Each deletion route runs only if the file still exists: the plain path, then the canonical
     * path, then Context.deleteFile by bare name, which only targets the app's private files
     * directory. Exceptions are swallowed.
     */
    private fun clearFile(logFile: File) {
        try {
            logFile.delete()
            if (logFile.exists()) {
                logFile.canonicalFile.delete()
                if (logFile.exists()) {
                    applicationContext.deleteFile(logFile.name)
                }
            }
        } catch (e: Exception) {
        }
    }

    internal fun prepareFilePart(logFile: File, zipPath: String): MultipartBody {
        val paramsMap = hashMapOf(
            "scope" to "InternalAPI",
            "entity" to "clientdebugmaildata"
        )

        val builder = addFormDataPartFromMap(MultipartBody.Builder(), paramsMap)

        // The body reads the file when the request is written, so the file must still exist at
        // send time.
        val fileBody: RequestBody =
            logFile.asRequestBody("multipart/form-data;charset=utf-8".toMediaTypeOrNull())

        // The server receives the log under the field name "files", with the local file name as
        // its filename.
        val filePart: MultipartBody.Part =
            MultipartBody.Part.createFormData("files", logFile.name, fileBody)
        builder.addPart(filePart)

        return builder.build()
    }

    /**
     * Writes each path as one entry of a zip at zipPath and returns a File for zipPath. If an
     * exception stops it part way, the zip may be partial or absent.
     */
    private fun zip(pathList: List<String>, zipPath: String): File {
        try {
            var bufferData = 0
            val out = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipPath)))
            val data = ByteArray(buffer)

            for (i in pathList.indices) {
                val fileInStream = FileInputStream(pathList[i])
                val origin = BufferedInputStream(fileInStream, buffer)

                // Entry name is the part of the path after the last '/'
                val entry = ZipEntry(pathList[i].substring(pathList[i].lastIndexOf("/") + 1))

                out.putNextEntry(entry)
                // read returns -1 at end of stream. A 250-byte file is written as 100, 100, then
                // 50 bytes.
                bufferData = origin.read(data, 0, buffer)
                while (bufferData != -1) {
                    out.write(data, 0, bufferData)
                    bufferData = origin.read(data, 0, buffer)
                }
                origin.close()
            }
            // Closing writes the zip's central directory; without it the archive is unreadable.
            out.close()
        } catch (e: Exception) {
        }
        return File(zipPath)
    }
}
