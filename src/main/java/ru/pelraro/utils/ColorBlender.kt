package ru.pelraro.utils

import android.graphics.Color

object ColorBlender {
    /** The colour [ratio] of the way from [from] to [to] (0 gives from, 1 gives to), channel by channel. */
    @JvmStatic
    fun blend(from: Int, to: Int, ratio: Float): Int {
        fun mix(a: Int, b: Int) = (a + (b - a) * ratio).toInt()
        return Color.argb(mix(Color.alpha(from), Color.alpha(to)), mix(Color.red(from), Color.red(to)),
            mix(Color.green(from), Color.green(to)), mix(Color.blue(from), Color.blue(to)))
    }
}
