/*
 * Zips the log output directory into an archive on the file manager's executor. It then deletes
 * the logs and reports the archive path and the zip result through the callback. The archive path
 * is computed once from the settings, and clearLogs skips it, so the archive is kept.
 */
package com.vk.log.internal.utils

import com.vk.log.settings.FileSettings
import java.io.File

internal class FileArchive(
    private val settings: FileSettings,
    private val fileManager: FileManager,
    private val callback: Callback) {

    internal val archivePath = FileSettings.outputArchive(settings)

    interface Callback {
        fun onCompleted(path: String, isSuccess: Boolean)
    }

    private fun createArchive() {
        val archivePath = archivePath.toString()
        // Any earlier archive is removed before the file list is collected.
        fileManager.deleteFile(archivePath)

        collectFiles(arrayListOf(FileSettings.outputDir(settings))).also { files ->
            fileManager.recreateFile(this.archivePath)

            var result = fileManager.zip(settings.dir, files, this.archivePath)
            // Logs are cleared whether or not the zip succeeded, and the callback receives that
            // result.
            clearLogs()
            callback.onCompleted(archivePath, result)
        }
    }

    fun archive() {
        // Returns at once, and the work runs on the file manager's executor.
        fileManager.executorService.execute {
            createArchive()
        }
    }

    fun clearLogs() {
        // Only top-level entries other than the archive are passed to deleteFile; if listFiles
        // returns null, nothing is deleted.
        FileSettings.outputDir(settings).listFiles()?.toList()
                .orEmpty()
                .filter { it != archivePath }
                .forEach {
                    fileManager.deleteFile(it)
                }
    }

    fun deleteArchive() {
        fileManager.deleteFile(archivePath)
    }

    /**
     * Walks directories recursively and returns only files, skipping paths that do not exist and
     * marking each file as not executable.
     */
    private fun collectFiles(files: List<File>): List<File> = files
            .fold(ArrayList<File>()) { acc, next -> acc.apply {
                if(next.exists()) {
                    when {
                        next.isDirectory -> addAll(collectFiles(next.listFiles()?.toList().orEmpty()))
                        else -> add(next.apply {
                            setExecutable(false)
                        })
                    }
                }
            } }
}
