package com.vk.superapp.core.extensions

import android.text.SpannableString

/** The items one after another, with the separator between each two. */
fun List<CharSequence>.join(separator: String): String = joinToString(separator)

/** This text as a SpannableString, keeping its spans. */
fun CharSequence.toSpannableString(): SpannableString = SpannableString.valueOf(this)

/** Ends the path built so far with a slash ("/reports/"). */
fun android.net.Uri.Builder.closePath(): android.net.Uri.Builder = appendPath("")
