/*
 * Starts downloads through the system DownloadManager, reports each one's outcome through its own
 * Observable, and saves base64 data into the Downloads folder. downloadFile stores a subject under
 * the id that enqueue returns. notifyDownloadCompleted, called with that same id, removes the
 * entry and emits the result. Disposing the returned Observable also removes the entry.
 */
package com.vk.superapp.browser.utils

import android.app.DownloadManager
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import kotlin.Pair

internal object DownloadUtils {

    /**
     * Holds one subject per pending download. An entry leaves on its first completion notice or on
     * disposal.
     */
    private val idToCallback = HashMap<Long, PublishSubject<Pair<Boolean, Int?>>>()

    private fun createFile(context: Context, filename: String): Uri {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put("_display_name", filename)
                put("relative_path", Environment.DIRECTORY_DOWNLOADS)
            }
            context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
        } else {
            Uri.fromFile(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename))
        }
        // On Q and later the MediaStore insert can return null, which is turned into an
        // IllegalStateException here.
        return uri ?: throw IllegalStateException("Can't create file")
    }

    fun downloadFile(context: Context, url: String, filename: String): Observable<Pair<Boolean, Int?>> {
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri).apply {
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            allowScanningByMediaScanner()
        }
        val callback = PublishSubject.create<Pair<Boolean, Int?>>()
        var result: Observable<Pair<Boolean, Int?>> = callback
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager)?.let {
            val enqueue = it.enqueue(request)
            idToCallback[enqueue] = callback
            result = callback.doOnDispose { idToCallback.remove(enqueue) }
        }
        return result
    }

    fun notifyDownloadCompleted(id: Long, result: Pair<Boolean, Int?>) {
        // Removing before emitting makes a second notice for the same id, or a notice for an
        // unknown id, do nothing.
        idToCallback.remove(id)?.onNext(result)
    }

    fun saveBase64(context: Context, base64: String, filename: String): Completable =
        Completable.fromCallable {
            val os = context.contentResolver.openOutputStream(createFile(context, filename))!!
            os.use { it.write(Base64.decode(base64, Base64.DEFAULT)) }
        }

}
