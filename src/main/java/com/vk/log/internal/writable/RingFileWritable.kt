/*
 * Spreads file output over four rotating chunks of 512 KiB.
 */
package com.vk.log.internal.writable

import com.vk.log.internal.utils.FileManager
import com.vk.log.settings.FileSettings
import java.io.File

/** Writes in chunks VK.log.0 .. VK.log.<CHUNKS-1>: a full chunk moves on to the next, which starts anew. */
internal class RingFileWritable(fileManager: FileManager) : OneFileWritable(fileManager) {
    private var chunk = 0

    override fun writeLine(text: String) {
        var file = File(FileSettings.outputLogPath(settings, "${settings.fileName}.$chunk"))
        // Size is checked before appending, so a chunk can pass 512 KiB by one line; from chunk 3
        // the index wraps to (3+1)%4 = 0, whose old file is deleted so append starts it again with
        // a header.
        if (file.length() >= CHUNK_SIZE) {
            chunk = (chunk + 1) % CHUNKS
            file = File(FileSettings.outputLogPath(settings, "${settings.fileName}.$chunk"))
            fileManager.deleteFile(file)
        }
        fileManager.append(file, text) { settings.header.build() }
    }

    private companion object {
        const val CHUNKS = 4
        const val CHUNK_SIZE = 512 * 1024L
    }
}
