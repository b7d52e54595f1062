package com.zoho.cliq.direct_call_core.loggers

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.zoho.cliq.direct_call_core.datasource.remote.CallRemoteDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.Result
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * WorkManager worker for uploading call logs to the server.
 *
 * This worker handles the upload of call log files to the cloud service.
 * It prepares the files for upload, handles the API call, and cleans up
 * the files after successful upload.
 *
 * @param appContext The application context
 * @param workerParams The worker parameters containing input data
 */
class CallLogsUploadWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    /**
     * Chunk size in bytes, used both as the read array length and as the BufferedInputStream
     * buffer size in zip().
     */
    private val buffer = 100

    /**
     * Execute the worker's work.
     *
     * This method prepares the log files, uploads them to the server,
     * and cleans up the files after successful upload.
     *
     * @return Result indicating success or failure
     */
    override suspend fun doWork(): ListenableWorker.Result {
        callLogD("CallLogsUploadWorker doWork called")
        val inputMap = inputData.keyValueMap
        return try {
            withContext(Dispatchers.IO) {
                // A missing or non-String "callId" or "userId" throws here; the catch below turns
                // that into failure().
                val voipCallId = inputMap["callId"] as String
                val userId = inputMap["userId"] as String
                // Optional. Without a directory the work ends as success and nothing is uploaded.
                val path = inputMap["callLogDir"] as String?
                val callRemoteDataSource = CallRemoteDataSource.instance(userId)

                if (path == null) {
                    return@withContext ListenableWorker.Result.success()
                }

                val filesDir = File(path)
                // Logs are expected under <callLogDir>/zc_acc_<userId>/direct_call_logs.
                val bareFile = File(filesDir, "zc_acc_${userId}")
                val logsDirectory = File(bareFile, "direct_call_logs")
                if (!logsDirectory.exists()) {
                    callLogD("CallLogsUploadWorker logsDirectory not found")
                    return@withContext ListenableWorker.Result.success()
                }
                val callLogFile = File(logsDirectory, "callLog.txt")
                val rtcLogFile = File(logsDirectory, "webrtc-log.txt")
                val wmsLogFile = File(logsDirectory, "wms-log.txt")


                // Only callLog.txt is required. The webrtc and wms logs are added to the upload
                // only when they exist.
                if (!callLogFile.exists()) {
                    callLogD("CallLogsUploadWorker callLogFile not found")
                    return@withContext ListenableWorker.Result.success()
                }
                val callLogPath = callLogFile.absolutePath

                val rtcLogFilePath = if (rtcLogFile.exists()) rtcLogFile.absolutePath else null
                val wmsFilePath = if (wmsLogFile.exists()) wmsLogFile.absolutePath else null

                val uploadLogFile = prepareFilePart(callLogPath, path, rtcLogFilePath, wmsFilePath)
                val apiResult = callRemoteDataSource.uploadClientLogs(voipCallId, uploadLogFile)
                callLogD("CallLogsUploadWorker uploadClientLogs ${apiResult.message}")

                // Log files are deleted only after a successful upload. On failure they stay on
                // disk for a later run.
                if (apiResult.status == com.zoho.cliq.direct_call_core.datasource.remote.Result.Status.SUCCESS) {
                    clearFile(callLogFile)
                    clearFile(rtcLogFile)
                    clearFile(wmsLogFile)
                    ListenableWorker.Result.success()
                } else {
                    callLogD("CallLogsUploadWorker eAPI failed ${apiResult.message}")
                    ListenableWorker.Result.success()
                }
            }
        } catch (e: Exception) {
            // Any exception in the block, including a bad input cast or an error during upload,
            // ends the work as failure.
            e.printStackTrace()
            callLogD("CallLogsUploadWorker exception occured ${Unit}")
            ListenableWorker.Result.failure()
        }
    }

    /**
     * Tries a plain delete, then the canonical path, then the app's private files by name. Errors
     * are swallowed, so a file may survive.
     */
    private fun clearFile(file: File) {
        try {
            file.delete()
            if (file.exists()) {
                file.canonicalFile
                    .delete()
                if (file.exists()) {
                    // Context.deleteFile resolves the bare name against the app's internal files
                    // directory, not logsDirectory.
                    applicationContext.deleteFile(file.name)
                }
            }
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        }
    }

    /**
     * Prepare file parts for upload by zipping them together.
     *
     * @param filePath Path to the main log file
     * @param zipFilePath Path where the zipped file should be created
     * @param rtcPath Path to RTC log file (optional)
     * @param wmsPath Path to WMS log file (optional)
     * @return MultipartBody.Part ready for upload
     */
    /**
     * Zip all the file and create a multipart
     */
    private fun prepareFilePart(
        filePath: String, zipFilePath: String, rtcPath: String? = null, wmsPath: String?
    ): MultipartBody.Part {
        // Entries are always ordered call log, then rtc, then wms. Null or empty optional paths
        // are left out.
        val paths = if (!rtcPath.isNullOrEmpty() && !wmsPath.isNullOrEmpty()) {
            arrayOf(filePath, rtcPath, wmsPath)
        } else if (!rtcPath.isNullOrEmpty()) {
            arrayOf(filePath, rtcPath)
        } else if (!wmsPath.isNullOrEmpty()) {
            arrayOf(filePath, wmsPath)
        } else {
            arrayOf(filePath)
        }
        // The archive is written as android.zip directly under callLogDir, replacing any earlier
        // one. It is not deleted after upload.
        val file = zip(paths, "$zipFilePath/android.zip")
        val requestFile = file.asRequestBody("multipart/form-data;charset=utf-8".toMediaTypeOrNull())
        // Sent under form field "logfile" with file name "android.zip".
        return MultipartBody.Part.createFormData("logfile", file.name, requestFile)
    }

    /**
     * Create a zip file from multiple file paths.
     *
     * @param paths Array of file paths to include in the zip
     * @param path Path where the zip file should be created
     * @return File object representing the created zip file
     */
    private fun zip(paths: Array<String>, path: String): File {
        // Errors are rethrown, so doWork fails and keeps the logs instead of uploading a partial
        // archive.
        try {
            var dest = BufferedOutputStream(FileOutputStream(path))
            var zipped = ZipOutputStream(dest)
            val data = ByteArray(buffer)

            for (i in paths.indices) {
                val inputStream = FileInputStream(paths[i])
                val origin = BufferedInputStream(inputStream, buffer)

                // The entry name is the file's base name. For example "/a/b/callLog.txt" becomes
                // "callLog.txt".
                val path = paths[i].substring(paths[i].lastIndexOf("/") + 1)
                val entry = ZipEntry(path)
                zipped.putNextEntry(entry)
                var count = origin.read(data, 0, buffer)
                while (count != -1) {
                    zipped.write(data, 0, count)
                    count = origin.read(data, 0, buffer)
                }
                origin.close()
            }
            // Closing the ZipOutputStream writes the central directory and closes dest. Without it
            // the archive is unreadable.
            zipped.close()
        } catch (e: Exception) {
            Log.getStackTraceString(e)
            throw e
        }
        // This is the destination parameter; the loop's local "path" is out of scope here.
        return File(path)
    }
}
