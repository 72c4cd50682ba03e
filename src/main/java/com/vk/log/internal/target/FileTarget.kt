/*
 * Writes each log message to a FileWritable, one write per line, with every line prefixed by date,
 * time, milliseconds, level letter and tag. The writer is initialised with the settings when the
 * target is built and released in release. Each thread gets its own Calendar for the timestamp,
 * while the shared StringBuilder is locked while the prefix is built.
 */
package com.vk.log.internal.target

import com.vk.log.L.LogType
import com.vk.log.internal.writable.FileWritable
import com.vk.log.settings.FileSettings
import java.util.Calendar
import java.util.Locale

internal open class FileTarget(
    private val settings: FileSettings,
    private var writer: FileWritable
) : LogTarget() {

    init {
        writer.init(settings)
    }

    private val stringBuilder = StringBuilder()
    /**
     * Calendar is mutable, so each thread keeps its own instance instead of sharing one.
     */
    private val calendar = object : ThreadLocal<Calendar>() {
        override fun initialValue(): Calendar = Calendar.getInstance()
    }
    private val newlineRegex = "\n".toRegex()

    private fun writeLog(type: LogType, tag: String?, msg: String?) {
        try {
            // If the writer cannot write, the message is dropped without notice.
            if (!writer.canWrite()) return
            val calendar: Calendar = calendar.get()!!
            calendar.timeInMillis = System.currentTimeMillis()
            // The millisecond part of the time, for example 5123 gives 123.
            val ms = calendar.timeInMillis % 1000
            // Splits on newlines and drops trailing empty pieces, so "a\nb\n\n" gives ["a","b"]
            // and "" gives nothing to write; a null msg throws here and the catch below swallows
            // it.
            val stringSplitted = newlineRegex.split(msg!!, 0).let { list ->
                list.take(list.indexOfLast { it.isNotEmpty() }+1)
            }.toTypedArray()
            val typeString = when (type) {
                LogType.v -> "V"
                LogType.d -> "D"
                LogType.i -> "I"
                LogType.w -> "W"
                LogType.e -> "E"
            }

            val start = synchronized(stringBuilder) {
            // Day and month are zero-padded, but hour, minute and second are not, giving times
            // such as 9:5:3: followed by tab-separated ms, level and tag; a null tag prints as
            // "null".
            stringBuilder.clear()
            //день.месяц.год часы:минуты:секунды:миллисекунды level tag контент
            stringBuilder
                .append(String.format(
                    Locale.getDefault(),
                    "%02d.%02d.%d",
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.YEAR)
                ))
                .append(' ')
                .append(calendar.get(Calendar.HOUR_OF_DAY)).append(':')
                .append(calendar.get(Calendar.MINUTE)).append(':')
                .append(calendar.get(Calendar.SECOND)).append(':')
                .append("\t" + ms)
                .append("\t" + typeString)
                .append("\t" + tag)
            stringBuilder.toString()
            }

            // Every line repeats the same prefix, so each line carries its own timestamp and tag.
            // One write per line, so lines logged at once from other threads don't mix with it.
            for (str in stringSplitted) {
                // Each line is written as the shared prefix, the line text and a newline.
                writer.write(start + str + "\n")
            }
        } catch (e: Exception) {
            // write failures are ignored
        }
    }

    override fun log(type: LogType, tag: String?, msg: String?) = writeLog(type, tag, msg)

    override fun release() {
        writer.release()
    }

    companion object
}
