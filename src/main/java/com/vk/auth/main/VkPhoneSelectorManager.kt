package com.vk.auth.main

import android.content.Intent

/** Offers the device's phone numbers to fill the phone field; the pick comes back as an activity result. */
interface VkPhoneSelectorManager {
    fun showPhoneSelector(requestCode: Int, phoneSelectListener: (String) -> Unit)
    fun extractPhoneFromActivityResult(data: Intent): String?
}
