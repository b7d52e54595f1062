/*
 * Routes per-meeting log entries from any thread to text files, through a channelFlow whose
 * producer scope is kept in meetingLogProducer. meetingLogD and meetingLogE wrap each call in a
 * LogDetails and send it into the channel. A single IO coroutine started by collectLogs formats
 * each entry and appends it to log/<meetingId>.txt under the app's files directory. Setting
 * enableLogs to false cancels that coroutine and drops the producer; the next log call or a
 * re-enable starts a new one. Logger.log instead writes straight to meeting_log.txt on the
 * caller's thread.
 */
package com.belrobex.tv.util

import android.util.Log
import com.belrobex.tv.BelrobexTvApplication
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow

private const val TAG = "BELROBEX_MEETING"

/**
 * This class handles meeting logs for the app
 * The logs are stored in local files
 */
object Logger {
    private const val LOG_FILE_NAME = "meeting_log.txt"
    /**
     * Chunk size in bytes for zip copies, e.g. a 250-byte file is copied in reads of 100, 100 and
     * 50.
     */
    private val buffer = 100
    private var logFile: File? = null
    private var logsCollectJob: Job? = null
    /**
     * When true, processAndPrint also mirrors each entry to logcat.
     */
    private var enableLogcat: Boolean = false
    var enableLogs = true
        set(value) {
            field = value
            // collectLogs starts collection when this is true and cancels it when false.
            collectLogs()
        }

    init {
        // Collection begins the first time Logger is accessed, because object initialization runs
        // this.
        collectLogs()
    }

    /**
     * Returns the log file
     */
    private fun getLogFile(fileName: String): File? {
    // Per-meeting files live in a log subdirectory of the files directory, and mkdirs creates it
    // on first use.
    var logFiles: File? = File(BelrobexTvApplication.appContext.filesDir, "/log")
    if (!logFiles!!.exists())
        logFiles!!.mkdirs()

    // Each meeting's log goes to its own file in the log directory.
    if (logFile != File(logFiles, fileName)) {
        logFile = File(logFiles, fileName)
    }

    // Creating an empty file here gives the append stream in insertFileLog a target.
    if (!logFile!!.exists()) {
        logFile?.createNewFile()
    }
    return logFile
}

    /**
     * Inserts the log part into the file
     */
    private fun insertFileLog(fileName: String, logText: String) {
    var outputStream: FileOutputStream? = null
    try {
        val logFile  = getLogFile(fileName)
        if (logFile != null) {
            // The true flag opens the file for appending, so each entry adds a line instead of
            // overwriting.
            outputStream = FileOutputStream(logFile, true)
            outputStream.write(logText.toByteArray())
            outputStream.write("\n".toByteArray())
            outputStream.close()
        }
    } catch (_: Exception) {
    } finally {
        // This second close covers the path where a write throws before the explicit close, and
        // runCatching swallows any close error.
        outputStream?.runCatching {
            close()
        }
    }
}

    /**
     * Creates a multipart part holding the log file
     */
    private fun prepareFilePart(
    name: String,
    value: String
): MultipartBody.Part {
    // This reads meeting_log.txt from the files directory root, which is the file written by log,
    // not a per-meeting file under log.
    val f1 = File(BelrobexTvApplication.appContext.filesDir, "meeting_log.txt")
    val MEDIA_TYPE_JSON = "multipart/form-data;charset=utf-8".toMediaTypeOrNull()
    val requestFile: RequestBody = f1.asRequestBody(MEDIA_TYPE_JSON)
    // The part always uses the form field logfile and the file's own name, and asRequestBody reads
    // the file only when the request is written.
    return MultipartBody.Part.createFormData("logfile", f1.name, requestFile)
}

    /**
     * Adds the log level as D, I, W, E etc
     */
    private fun appendLogLevel(level: Int, stringBuilder: StringBuilder) {
        // Levels outside the six Android constants fall back to D, e.g. level 0 produces "D|".
        when (level) {
            Log.VERBOSE -> stringBuilder.append("V")
            Log.DEBUG -> stringBuilder.append("D")
            Log.INFO -> stringBuilder.append("I")
            Log.WARN -> stringBuilder.append("W")
            Log.ERROR -> stringBuilder.append("E")
            Log.ASSERT -> stringBuilder.append("A")
            else -> stringBuilder.append("D")
        }
        stringBuilder.append("|")
    }

    /**
     * Appends time to log field
     */
    private fun appendTime(time: Long, stringBuilder: StringBuilder) {
        // The pattern gives millisecond time with a numeric zone offset, such as
        // 14:03:05.120+0100, and Locale.US keeps the digits ASCII.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(time)
        stringBuilder.append(format)
        stringBuilder.append("|")
    }

    /**
     * Handles log, e.g, inserting to file, appending time and printing to logcat
     */
    private fun processAndPrint(logDetails: LogDetails) {
        // Because this is checked per entry, entries already queued when logging is turned off are
        // dropped.
        if (!enableLogs) return
        val stringBuilder = StringBuilder()
        appendLogLevel(logDetails.level, stringBuilder)
        appendTime(logDetails.time, stringBuilder)
        // Each line reads level|time|meetingId|tag|message, e.g. "E|<time>|m42|Net|timeout".
        stringBuilder.append("${logDetails.filename}|").append("${logDetails.tag}|")
        // Throwables become full stack traces, and a toString that throws becomes a placeholder
        // message so the entry is still written.
        val logStr = when (val log = logDetails.log) {
            is String -> log
            is Throwable -> Log.getStackTraceString(log)
            else -> {
                try {
                    log.toString()
                } catch (e: Exception) {
                    "Cannot parse log: ${e.message}"
                }
            }
        }
        stringBuilder.append(logStr)

        if (enableLogcat) {
            // VERBOSE falls to the else branch and is printed with Log.d.
            when (logDetails.level) {
                Log.DEBUG -> Log.d(logDetails.tag, logStr)
                Log.INFO -> Log.i(logDetails.tag, logStr)
                Log.WARN -> Log.w(logDetails.tag, logStr)
                Log.ERROR -> Log.e(logDetails.tag, logStr)
                Log.ASSERT -> Log.wtf(logDetails.tag, logStr)
                else -> Log.d(logDetails.tag, logStr)
            }
        }

        // The meeting id becomes the file name, so meeting m42 goes to log/m42.txt.
        insertFileLog("${logDetails.filename}.txt", stringBuilder.toString())
    }

    /**
     * Starts collecting logs when enabled, otherwise stops collecting and clears the producer
     */
    fun collectLogs() {
    // The job check keeps a second collector from starting while one exists, even if that
    // collector has not yet set its producer.
    if (logsCollectJob == null && Logger.enableLogs) {
        logsCollectJob = CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            // buffer(Int.MAX_VALUE) gives the channel unlimited capacity, so senders never wait on
            // file writes.
            logsFlow.buffer(Int.MAX_VALUE).collect {
                // runCatching keeps one failing entry from ending the collection.
                runCatching {
                    processAndPrint(it)
                }
            }
        }
    } else if (!Logger.enableLogs) {
        runCatching {
            // Cancelling the job also fires awaitClose, which clears meetingLogProducer, but
            // closing and nulling it here clears it at once.
            logsCollectJob?.cancel()
            logsCollectJob = null
            meetingLogProducer?.close()
            meetingLogProducer = null
        }
    }
}

    /**
     * Delete log files
     */
    fun deleteLog() {
    val file = File(BelrobexTvApplication.appContext.filesDir, "/log")
    if (file.exists()) {
        // Only direct children are deleted before the directory itself.
        file.listFiles()?.forEach { it.delete() }
    file.delete()
}
}

    /**
     * Add log to local file in the form of text
     */
    fun log(message: String) {
    val context = BelrobexTvApplication.appContext
    val dir = context.filesDir
    if (!dir.exists()) {
        dir.mkdirs()
    }
    
    val fileName = "meeting_log.txt"
    val file = File(dir, fileName)
    
    // This uses its own timestamp format and the default locale, and any failure is swallowed so
    // the caller never sees an exception.
    try {
        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val currentDateAndTime = sdf.format(java.util.Date())
        val logMessage = "[$currentDateAndTime] $message\n"
        
        FileWriter(file, true).use {
            it.append(logMessage)
        }
    } catch (e: Exception) {
        // Ignore logging failures
    }
}

    /**
     * Checks for the meeting log file in the background
     */
    fun punchClientLogs(label: String?) {
        val scope = CoroutineScope(Dispatchers.IO)
        // The check runs in a new IO scope, so the caller returns at once and the result is not
        // kept.
        scope.launch(Dispatchers.IO) {
            val filesDir = BelrobexTvApplication.appContext.filesDir
            File(filesDir, "meeting_log.txt").exists()
        }
    }

    /**
     * Zips the given files into a single file
     */
    private fun zip(files: Array<String>, zippedFileName: String): File {
        try {
            var origin: BufferedInputStream
            val dest = FileOutputStream(zippedFileName)
            val out = ZipOutputStream(BufferedOutputStream(dest))
            val data = ByteArray(buffer)

            for (i in files.indices) {
                val fi = FileInputStream(files[i])
                origin = BufferedInputStream(fi, buffer)

                // The entry name is the text after the last slash, e.g. /files/log/m42.txt becomes
                // m42.txt.
                val logFileName = files[i].substring(files[i].lastIndexOf("/") + 1)
                val entry = ZipEntry(logFileName)
                out.putNextEntry(entry)
                var count: Int

                while (origin.read(data, 0, buffer).also { count = it } != -1) {
                    out.write(data, 0, count)
                }
                origin.close()
            }

            out.close()
        } catch (e: Exception) {
            // Ignore zipping failures
        }

        // The File is returned even after a caught exception, so it may be absent or partial.
        return File(zippedFileName)
    }
}

/**
 * It is non-null only while logsFlow is being collected, and meetingLogD and meetingLogE send
 * through it.
 */
internal var meetingLogProducer: ProducerScope<LogDetails>? = null
private val logsFlow: Flow<LogDetails> = channelFlow {
    // The producer is published only once collection starts, which happens asynchronously after
    // collectLogs launches.
    meetingLogProducer = this
    awaitClose {
        meetingLogProducer = null
    }
}

/**
 * Debug log for mettings
 */
fun meetingLogD(meetingId: String, tag: String, log: Any) {
    // Because collectLogs launches asynchronously, the producer may still be null just after this
    // call, and then the let below skips this entry.
    if (meetingLogProducer == null) Logger.collectLogs()
    meetingLogProducer?.let {
        // With an unlimited channel this send does not block, and its result is ignored.
        it.trySendBlocking(
            LogDetails(
                level = Log.DEBUG,
                time = System.currentTimeMillis(),
                tag = tag,
                filename = meetingId,
                log = log
            )
        )
    }
}

/**
 * Error log for mettings
 */
fun meetingLogE(meetingId: String, tag: String, log: Any) {
    // This follows the same path as meetingLogD, but the ERROR level makes the file line start
    // with E.
    if (meetingLogProducer == null) Logger.collectLogs()
    meetingLogProducer?.let {
        it.trySendBlocking(
            LogDetails(
                level = Log.ERROR,
                time = System.currentTimeMillis(),
                tag = tag,
                filename = meetingId,
                log = log
            )
        )
    }
}
