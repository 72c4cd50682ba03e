package com.vk.log.internal.utils

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** File work of the logger; writes and archiving run one after another on [executorService]. */
internal class FileManager(val executorService: ExecutorService) {

    fun deleteFile(path: String) = deleteFile(File(path))

    fun deleteFile(file: File): Boolean = if (file.isDirectory) file.deleteRecursively() else file.delete()

    fun recreateFile(file: File): Boolean {
        deleteFile(file)
        file.parentFile?.mkdirs()
        return file.createNewFile()
    }

    /** Appends [text] to [file]; a new file starts with [header]. */
    fun append(file: File, text: String, header: () -> CharSequence) {
        val isNew = !file.exists()
        file.parentFile?.mkdirs()
        FileOutputStream(file, true).bufferedWriter().use {
            if (isNew) it.append(header())
            it.append(text)
        }
    }

    /** Zips [files] into [archive], entries named relative to [dir]. */
    fun zip(dir: String, files: List<File>, archive: File): Boolean = try {
        val base = File(dir)
        ZipOutputStream(FileOutputStream(archive)).use { zip ->
            for (file in files) {
                if (file == archive) continue
                zip.putNextEntry(ZipEntry(file.relativeTo(base).path))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        true
    } catch (e: Exception) {
        false
    }
}
