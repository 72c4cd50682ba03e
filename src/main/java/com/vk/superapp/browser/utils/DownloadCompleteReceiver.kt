/*
 * Looks up the download named in the broadcast's id extra and passes its outcome to
 * DownloadUtils.notifyDownloadCompleted. If the download manager is missing, the call ends without
 * notifying. A missing row or a failed query gives (false, null).
 */
package com.vk.superapp.browser.utils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hands DownloadManager's "download complete" broadcast to DownloadUtils: (true, null) for a
 * finished download, else (false, the manager's reason code).
 */
class DownloadCompleteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // This is -1 when the extra is absent, and that id is still queried and passed on.
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return
        val result = manager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
            if (!cursor.moveToFirst()) return@use null
            val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                Pair<Boolean, Int?>(true, null)
            } else {
                val reason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
                // getColumnIndex gives -1 when the cursor has no reason column, so the reason is
                // then null.
                Pair<Boolean, Int?>(false, if (reason >= 0) cursor.getInt(reason) else null)
            }
        } ?: Pair<Boolean, Int?>(false, null)
        DownloadUtils.notifyDownloadCompleted(id, result)
    }
}
