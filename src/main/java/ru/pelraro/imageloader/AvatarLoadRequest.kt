package ru.pelraro.imageloader

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable

/**
 * Loads the picture of an address. No photos are kept for contacts, so it is a round avatar: one
 * solid colour chosen by the address, handed to the callback on the main thread.
 */
class AvatarLoadRequest(private val email: String?) {

    interface Callback {
        fun onLoaded(picture: AvatarPicture)
    }

    fun load(params: DisplayParams, name: String?, activity: Activity, callback: Callback) {
        val size = minOf(params.width, params.height).coerceIn(1, 256) / 4 + 1
        val hue = ((email ?: name ?: "").hashCode() and 0x7fffffff) % 360
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.HSVToColor(floatArrayOf(hue.toFloat(), 0.5f, 0.8f)))
        val picture = AvatarPicture.Round(BitmapDrawable(activity.resources, bitmap))
        activity.runOnUiThread { callback.onLoaded(picture) }
    }
}
