/*
 * Builds the log file path under dir/appId, plus the archive file and output directory, from one
 * settings value.
 */
package com.vk.log.settings

import java.io.File

data class FileSettings(val appId: String, val dir: String, val header: HeaderFileBuilder) {
    val fileName = "VK.log"

    companion object {
        fun outputLogPath(settings: FileSettings) = outputLogPath(settings, settings.fileName)

        fun outputLogPath(settings: FileSettings, fileName: String) =
                "${settings.dir}${File.separator}${settings.appId}${File.separator}$fileName"

        /**
         * The archive sits in dir itself, not under appId: dir "/d" gives "/d/VK.logup.zip" where
         * the separator is "/".
         */
        fun outputArchive(settings: FileSettings) = File("${settings.dir}${File.separator}${settings.fileName}up.zip")

        fun outputDir(settings: FileSettings) = File(settings.dir)
    }
}
