package ru.pelraro.imageloader

import android.graphics.drawable.BitmapDrawable

/** A contact's picture as loaded: a full-size photo, or a round avatar. */
sealed class AvatarPicture(val drawable: BitmapDrawable) {
    class Fullsize(drawable: BitmapDrawable) : AvatarPicture(drawable)

    class Round(drawable: BitmapDrawable) : AvatarPicture(drawable)
}

/** The screen an avatar is shown on: its size and whether it has status and navigation bars. */
class DisplayParams(val height: Int, val width: Int, val hasStatusBar: Boolean, val hasNavigationBar: Boolean)
