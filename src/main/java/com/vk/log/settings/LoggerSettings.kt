package com.vk.log.settings

import android.content.SharedPreferences
import com.vk.log.L
import java.util.concurrent.ExecutorService

/** What [L.initialize] reads: where files go, the executor writing them, and the flags. */
class LoggerSettings(
    val fileSettings: FileSettings,
    val executorService: ExecutorService,
    val preference: SharedPreferences,
    val isDebugMode: Boolean = false,
    val needArchiveResult: Boolean = true,
    val isThreadDumpEnabled: Boolean = false,
    private val remoteLogTypes: Map<L.RemoteLogType, L.LogType> = emptyMap(),
) {
    fun getLogTypeBy(remoteLogType: L.RemoteLogType): L.LogType? = remoteLogTypes[remoteLogType]
}
