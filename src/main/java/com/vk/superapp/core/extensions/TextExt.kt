package com.vk.superapp.core.extensions

import android.text.SpannableString

/** The text as a spannable, its spans kept. */
fun CharSequence.toSpannableString(): SpannableString = SpannableString(this)
