package com.vk.superapp.utils

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import com.vk.superapp.browser.R

/** This context under the superapp kit's theme (its header and text colours). */
fun Context.styledSak(): Context = ContextThemeWrapper(this, R.style.VkSuperappkit_Light)
