package com.vk.log.internal.writable

import com.vk.log.settings.FileSettings

/** A sink for [com.vk.log.internal.target.FileTarget]: gets the formatted text piece by piece. */
internal interface FileWritable {
    fun init(settings: FileSettings)
    fun canWrite(): Boolean
    fun write(text: String)
    fun release()
}
