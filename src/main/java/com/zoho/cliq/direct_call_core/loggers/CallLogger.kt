/*
 * Writes CallLog entries from the shared logsFlow into a per-user text file. Calling build on a
 * Builder creates a CallLogger, which starts collecting in its init and then registers itself as
 * the process-wide instance. The callLog helpers call instance()?.collectLogs() whenever no
 * producer is attached. Each entry becomes one line made of a level letter, a timestamp, the tag
 * and the message, separated by "|". Turning logging off and then calling collectLogs stops
 * collection and closes the producer.
 */
package com.zoho.cliq.direct_call_core.loggers

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.launch

internal class CallLogger(val builder:Builder) {
    companion object{
        private val lock = Any()
        @Volatile
        private var instances : CallLogger? = null
        /**
         * Reads the shared logger under the lock. It is null before build runs and after cleanup.
         */
        fun instance() = synchronized(lock){
            instances
        }
        internal fun setInstance(logger: CallLogger){
            synchronized(lock){
                instances = logger
            }
        }
        fun cleanup(){
            synchronized(lock){
                instances = null
            }
        }
    }

    private var logFile: File?= null

    private var logsCollectJob: Job? = null
    private var enableLogcat: Boolean = true

    init {
        collectLogs()
    }

    private fun appendLogLevel(level: Int, builder: StringBuilder) {

        builder.append(
            when(level){
                Log.INFO -> "I"
                Log.WARN -> "W"
                Log.ERROR -> "E"
                Log.ASSERT -> "A"
                Log.VERBOSE ->    "V"
                else -> {"D"}
            }
        )
        builder.append("|")
    }
    private fun appendTime(time: Long, builder: StringBuilder) {
        builder.append(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(time))
        builder.append("|")
    }
    /**
     * Builds filesDir/zc_acc_<userId>/direct_call_logs/callLog.txt and creates missing
     * directories. The File object is cached after the first call, but the file's existence is
     * checked again on every call, so a deleted file is recreated.
     */
    private fun getLogFile() : File?{
        val dataDir = builder.filesDir
        val userDir = File(dataDir, "zc_acc_${builder.userId}")
        if(userDir.exists().not()){
            userDir.mkdirs()
        }
        val metadataDir = File(userDir, "direct_call_logs")
        if(metadataDir.exists().not()){
            metadataDir.mkdirs()
        }
        if(logFile == null){
            logFile = File(metadataDir, "callLog.txt")
        }
        val file = logFile!!
        if(file.exists().not()){
            file.createNewFile()
        }
        return logFile
    }
    /**
     * Opens the file in append mode for each line. Any exception is swallowed, so a failed write
     * loses only that line.
     */
    private fun insertFileLog(log: String){
        var fos: FileOutputStream? = null
        try {
            val file = getLogFile()
            if (file != null) {
                fos = FileOutputStream(file, true)
                fos.write(log.toByteArray())
                fos.write("\n".toByteArray())
                fos.close()
            }
        }catch (ex:Exception){

        }finally {
            fos?.runCatching {
                close()
            }
        }
    }
    private fun processAndPrint(log: CallLog) {
        if(builder.isLogEnabled.not()){
            return
        }
        val logString = StringBuilder()
        appendLogLevel(log.level, logString)
        appendTime(log.time, logString)
        logString.append("${log.tag}|")
        // A Throwable becomes its full stack trace text. Other objects use toString, and a
        // toString that throws still yields a line. Example output: "E|<time>|Foo|boom".
        val logMsg = when(log.log){
            is String -> log.log
            is Throwable -> Log.getStackTraceString(log.log)
            else -> {
                try { log.log.toString()}catch (ex:Exception){"Cannot parse log: ${ex.message}"}
            }
        }
        logString.append(logMsg)
        insertFileLog(logString.toString())
    }
    fun collectLogs() {
        // A new job starts only when none exists and logging is enabled. If a job is already
        // running, the call does nothing.
        if(logsCollectJob== null && builder.isLogEnabled) {
            logsCollectJob = CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            // The buffer capacity of Int.MAX_VALUE gives an unlimited channel, so senders do not
            // wait on slow file writes. runCatching keeps one bad entry from ending collection.
            logsFlow.buffer(Int.MAX_VALUE, onBufferOverflow = BufferOverflow.SUSPEND).collect { log ->
                runCatching {
                    processAndPrint(log)
                }
            }
        }
        }else if(builder.isLogEnabled.not()){
            // Closing and clearing the producer makes the callLog helpers find it null and drop
            // their entries.
            runCatching {
                logsCollectJob?.cancel()
                logsCollectJob = null
                meetingLogProducer?.close()
                meetingLogProducer = null
            }
        }
    }

   class Builder(val filesDir:File, val userId:String) {
        var isLogEnabled: Boolean = false

        fun setEnableLogs(boolean: Boolean){
            this.isLogEnabled = boolean
        }
        /**
         * The logger is not returned. Callers reach it through instance().
         */
        fun build(){
            CallLogger(this).also {
                setInstance(it)
            }
        }
    }
}
