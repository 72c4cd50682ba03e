package com.vk.rx

import android.widget.TextView

/** A text change in [view]: its text after the change. */
class TextViewTextChangeEvent(val view: TextView, val text: CharSequence)
