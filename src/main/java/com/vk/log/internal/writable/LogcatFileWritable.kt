package com.vk.log.internal.writable

import com.vk.log.internal.utils.FileManager
import com.vk.log.settings.FileSettings
import java.io.File

/** Keeps the lines in their own file, <dir>/<appId>/logcat.log, beside the main log. */
internal class LogcatFileWritable(fileManager: FileManager) : OneFileWritable(fileManager) {
    override fun writeLine(text: String) {
        fileManager.append(File(FileSettings.outputLogPath(settings, "logcat.log")), text) { settings.header.build() }
    }
}
