package com.vk.core.ui.image

import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.annotation.DrawableRes

/** Puts a picture into a view: a drawable of the app, or a remote image by its address. */
interface VKImageController<V : android.view.View> {
    val view: V

    fun load(@DrawableRes drawableRes: Int, params: ImageParams)
    fun load(url: String?, params: ImageParams)

    /** How the picture is shown: tinted, cut to a circle, with a border. */
    data class ImageParams(
        val tintColor: Int? = null,
        val isCircle: Boolean = false,
        val borderWidth: Float = 0f,
        val borderColor: Int? = null
    )
}

/**
 * The controller over a plain ImageView. Remote images are not fetched: the view keeps the address
 * (its content description) over a plain placeholder in the params' shape and border.
 */
class ImageViewController(override val view: ImageView) : VKImageController<ImageView> {

    override fun load(drawableRes: Int, params: VKImageController.ImageParams) {
        view.setImageResource(drawableRes)
        params.tintColor?.let { view.setColorFilter(it) } ?: view.clearColorFilter()
    }

    override fun load(url: String?, params: VKImageController.ImageParams) {
        view.contentDescription = url
        view.setImageDrawable(GradientDrawable().apply {
            shape = if (params.isCircle) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
            setColor(0xFFB8C1CC.toInt())
            params.borderColor?.let { setStroke(Math.max(1, (params.borderWidth * view.resources.displayMetrics.density).toInt()), it) }
        })
    }
}
