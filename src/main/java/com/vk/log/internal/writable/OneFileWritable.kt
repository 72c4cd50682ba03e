package com.vk.log.internal.writable

import com.vk.log.internal.utils.FileManager
import com.vk.log.settings.FileSettings
import java.io.File

/** Appends every line to one file, <dir>/<appId>/VK.log; a line is written once it is whole. */
internal open class OneFileWritable(protected val fileManager: FileManager) : FileWritable {
    protected lateinit var settings: FileSettings
    private val line = StringBuilder()

    override fun init(settings: FileSettings) {
        this.settings = settings
    }

    override fun canWrite() = ::settings.isInitialized

    override fun write(text: String) {
        val whole = synchronized(line) {
            line.append(text)
            if (!text.endsWith("\n")) return
            line.toString().also { line.clear() }
        }
        fileManager.executorService.execute {
            try {
                writeLine(whole)
            } catch (e: Exception) {
                // write failures are ignored, as FileTarget does
            }
        }
    }

    protected open fun writeLine(text: String) {
        fileManager.append(File(FileSettings.outputLogPath(settings)), text) { settings.header.build() }
    }

    override fun release() {}
}
