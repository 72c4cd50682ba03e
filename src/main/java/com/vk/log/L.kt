/*
 * Provides a singleton logger that, once initialized with settings and a callback, formats each
 * message with the calling thread, method and line number and passes it to the currently selected
 * output targets. initialize builds the file manager, archiver and target collection, and it must
 * run before capture, clear, setOutputTargets or resultArchivePath, because those read lateinit
 * fields. setOutputTargets rebuilds the target collection and stores in preferences whether file
 * logging is on. A later non-debug initialize has capture read that flag to notify callbacks and
 * optionally archive the logs, and then resets the flag. Callbacks share one list that receives
 * capture and archiving events.
 */
package com.vk.log

import com.vk.log.internal.target.CollectionTargets
import com.vk.log.internal.target.ConsoleTarget
import com.vk.log.internal.target.FileTarget
import com.vk.log.internal.utils.FileArchive
import com.vk.log.internal.utils.FileManager
import com.vk.log.internal.writable.LogcatFileWritable
import com.vk.log.internal.writable.OneFileWritable
import com.vk.log.internal.writable.RingFileWritable
import com.vk.log.settings.LoggerSettings
import java.io.File

object L {
    /**
     * Set to true only as the last step of initialize, so every logging call before that returns
     * silently.
     */
    var isInitialized: Boolean = false
    private lateinit var settings: LoggerSettings
    private lateinit var fileManager: FileManager
    private lateinit var archiver: FileArchive
    /**
     * initialize and addCallback both append without checking for duplicates, so a callback
     * registered twice is notified twice.
     */
    private var callbacks = arrayListOf<Callback>()
    private lateinit var collectionTargets: CollectionTargets
    /**
     * This list is what hasTarget and isLoggingToFile consult; setOutputTargets replaces it
     * wholesale.
     */
    private var outputTargets: List<LoggerOutputTarget> = LoggerOutputTarget.makeEmptyTargets()

    fun initialize(settings: LoggerSettings, callback: Callback) {
        this.settings = settings
        callbacks.add(callback)
        collectionTargets = CollectionTargets(settings)

        fileManager = FileManager(settings.executorService)
        archiver = FileArchive(settings.fileSettings, fileManager, object : FileArchive.Callback {
            override fun onCompleted(path: String, isSucc: Boolean) {
                for (item in callbacks) item.onLoggerArchivingComplete(path, isSucc)
            }
        })

        // capture runs before the flag is reset, so it sees the value the previous session's
        // setOutputTargets stored, not anything from this run.
        if (!settings.isDebugMode) {
            capture()
            settings.preference.edit().putBoolean("isStartLogging", false).apply()
        }
        isInitialized = true
    }

    @JvmStatic
    fun capture() {
        // A missing preference reads as false, so on a first run nothing is reported or archived.
        if (settings.preference.getBoolean("isStartLogging", false)) {
            val dir = settings.fileSettings.dir
            for (callback in callbacks) callback.onLoggerCaptureComplete(dir)
            // The archive result arrives asynchronously through the FileArchive callback
            // registered in initialize, which forwards it to every registered callback.
            if (settings.needArchiveResult) {
                archiver.archive()
            }
        }
    }

    fun clear() {
        archiver.clearLogs()
    }

    @JvmStatic
    fun log(type: LogType, tag: String, message: String) = logTagged(type, tag, message)

    @JvmStatic
    fun log(type: LogType, tag: String, message: String, th: Throwable) =
        logTagged(type, tag, message, th)

    private fun logTagged(priority: LogType, tag: String, msg: String, tb: Throwable? = null) {
        // Unlike logWithCaller, this path does no stack lookup: the caller-supplied tag is used as
        // is and the message gets no thread or line prefix.
        if (!isInitialized || hasTarget(LoggerOutputTarget.NONE)) {
            return
        }
        if (tb == null) {
            collectionTargets.log(priority, tag, msg)
        } else {
            collectionTargets.log(priority, tag, msg, tb)
        }
    }

    @JvmStatic
    fun v(vararg o: Any) {
        logVarargs(LogType.v, *o)
    }

    @JvmStatic
    fun d(vararg o: Any) {
        logVarargs(LogType.d, *o)
    }

    @JvmStatic
    fun i(vararg o: Any) {
        logVarargs(LogType.i, *o)
    }

    @JvmStatic
    fun w(vararg o: Any) {
        logVarargs(LogType.w, *o)
    }

    @JvmStatic
    fun e(e: Throwable) {
        // With an empty message array the text is only the thread, method and line prefix,
        // followed by the throwable.
        logWithCaller(LogType.e, e, arrayOf())
    }

    @JvmStatic
    fun e(vararg o: Any) {
        logVarargs(LogType.e, *o)
    }

    @JvmStatic
    fun d(e: Throwable, vararg o: Any) {
        logWithCaller(LogType.d, e, o)
    }

    @JvmStatic
    fun e(e: Throwable, vararg o: Any) {
        logWithCaller(LogType.e, e, o)
    }

    @JvmStatic
    fun i(e: Throwable, vararg o: Any) {
        logWithCaller(LogType.i, e, o)
    }

    @JvmStatic
    fun v(e: Throwable, vararg o: Any) {
        logWithCaller(LogType.v, e, o)
    }

    @JvmStatic
    fun w(e: Throwable, vararg o: Any) {
        logWithCaller(LogType.w, e, o)
    }

    @JvmStatic
    fun logOptional(remoteLogType: RemoteLogType, vararg o: Any?) {
        // Returns without logging before initialize, or when the settings map this remote type to no level.
        if (!isInitialized) return
        // A null mapping from the settings means this remote type is deliberately not logged.
        val oPriority = settings.getLogTypeBy(remoteLogType) ?: return
        logVarargs(oPriority, *o)
    }

    private fun logVarargs(
        priority: LogType,
        vararg messages: Any?,
    ) {
        logWithCaller(priority, null, messages)
    }

    @JvmStatic
    fun logCustomClassName(
        type: LogType,
        className: String,
        e: Throwable?,
        vararg o: Any,
    ) {
        // className is the frame boundary used to find the caller, so a wrapper class can pass its
        // own name to have the first frame after the wrapper reported instead of itself.
        logWithCaller(type, e, o, className)
    }

    @JvmStatic
    fun setOutputTargets(targets: List<LoggerOutputTarget>) {
        outputTargets = targets
        // Releasing first keeps repeated calls from stacking duplicate targets.
        collectionTargets.release()
        // NONE overrides every other entry: the collection stays empty and the method returns
        // before the isStartLogging preference is updated.
        if (hasTarget(LoggerOutputTarget.NONE)) {
            return
        } else {
            if (hasTarget(LoggerOutputTarget.CONSOLE)) {
                collectionTargets.add(ConsoleTarget())
            }
            // FILE, LOGCAT and CHUNK each add a separate FileTarget sharing fileSettings and
            // fileManager, differing only in the writable strategy passed in.
            if (hasTarget(LoggerOutputTarget.FILE)) {
                collectionTargets.add(
                    FileTarget(
                        settings.fileSettings,
                        OneFileWritable(fileManager)
                    )
                )
            }
            if (hasTarget(LoggerOutputTarget.LOGCAT)) {
                collectionTargets.add(
                    FileTarget(
                        settings.fileSettings,
                        LogcatFileWritable(fileManager)
                    )
                )
            }
            if (hasTarget(LoggerOutputTarget.CHUNK)) {
                collectionTargets.add(
                    FileTarget(
                        settings.fileSettings,
                        RingFileWritable(fileManager)
                    )
                )
            }
        }
        // Persisted so that the next non-debug initialize knows, through capture, whether this
        // session wrote logs to files.
        settings.preference.edit().putBoolean("isStartLogging", isLoggingToFile()).apply()
    }

    @JvmStatic
    fun isLoggingToFile(): Boolean {
        return LoggerOutputTarget.isFileLogging(outputTargets)
    }

    fun hasTarget(target: LoggerOutputTarget): Boolean {
        return LoggerOutputTarget.hasTarget(outputTargets, target)
    }

    fun addCallback(callback: Callback): Boolean {
        return callbacks.add(callback)
    }

    enum class LogType {
        v, d, i, w, e;

        companion object {
            @JvmStatic
            fun parseOrDebug(value: String): LogType {
                for (type: LogType in entries) {
                    if (type.name == value) {
                        return type
                    }
                }
                return d
            }
        }
    }

    enum class RemoteLogType {
        proxy, reefd, reefw, reefe;

        companion object {
            @JvmStatic
            fun parse(value: String): RemoteLogType? {
                // Unknown or differently cased names, such as "Proxy", give null.
                return entries.find { it.name == value }
            }
        }
    }

    private fun logWithCaller(
        priority: LogType,
        throwableError: Throwable?,
        messages: Array<out Any?>,
        loggerClassName: String = L::class.java.name,
    ) {
        if (!isInitialized || hasTarget(LoggerOutputTarget.NONE)) {
            return
        }

        val msg = StringBuilder()
        // Each element is followed by a space, so messages ("a", 1, null) become "a 1 null ".
        for (message in messages) {
            msg.append(message).append(" ")
        }

        val thread = Thread.currentThread()

        // The caller is the first frame after the logger's own frames.
        val trace = thread.stackTrace
        var caller: StackTraceElement? = null
        var foundLogger = false
        // Frames before the first logger frame are skipped; if no frame ever matches
        // loggerClassName, caller stays null and the message gets no thread/method prefix.
        for (item in trace) {
            if (item.className == loggerClassName) {
                foundLogger = true
            }
            if (foundLogger && item.className != loggerClassName) {
                caller = item
                break
            }
        }

        val newMessage = StringBuilder()
        var className = loggerClassName
        if (caller != null) {
            newMessage.append("[").append(thread.name).append("] ")
            newMessage.append(caller.methodName).append(":").append(caller.lineNumber)
                .append(" ")
            className = caller.className
        }
        newMessage.append(msg)

        val prefix: String = settings.fileSettings.appId
        // A dotted name keeps only its last segment, so "com.example.MainActivity" becomes
        // "MainActivity".
        val lastDot = className.lastIndexOf('.')
        if (lastDot > 0) {
            className = className.substring(lastDot + 1)
        } else if (className.startsWith(prefix) && className.length > prefix.length) {
            className = className.substring(prefix.length + 1)
        }

        val logMessage = newMessage.toString()

        if (throwableError == null) {
            collectionTargets.log(priority, className, logMessage)
        } else {
            collectionTargets.log(priority, className, logMessage, throwableError)
        }
    }

    /**
     * Reads the archiver's lateinit field, so calling this before initialize throws.
     */
    fun resultArchivePath(): File = archiver.archivePath

    interface Callback {
        fun onLoggerCaptureComplete(path: String)
        fun onLoggerCheckStoragePermissions(): Boolean
        fun onLoggerArchivingComplete(path: String, isSuccess: Boolean)

        /**
         * A no-op implementation whose permission check always reports true.
         */
        class EmptyCallback : Callback {
            override fun onLoggerCaptureComplete(path: String) {}
            override fun onLoggerCheckStoragePermissions(): Boolean {
                return true
            }

            override fun onLoggerArchivingComplete(path: String, isSuccess: Boolean) {}
        }
    }
}
