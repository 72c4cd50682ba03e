package com.vk.core.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.vk.palette.VkThemeHelperBase

/** The colour a theme attribute of this context stands for (0 when the theme has none). */
@ColorInt
fun Context.resolveColor(@AttrRes attr: Int): Int = VkThemeHelperBase.resolveColor(this, attr)

/** The activity this context is or wraps, or null (an application or service context). */
fun Context.toActivitySafe(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

fun String.toUri(): android.net.Uri = android.net.Uri.parse(this)

/** Starts the activity from any context: a new task unless the context is an activity. */
fun Context.startActivityWithNewTaskFlag(intent: android.content.Intent) {
    if (toActivitySafe() == null) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
