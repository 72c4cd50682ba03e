package com.vk.navigation

import android.content.Intent

/** Hears the results of the activities its screen started. */
interface ActivityResulter {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
