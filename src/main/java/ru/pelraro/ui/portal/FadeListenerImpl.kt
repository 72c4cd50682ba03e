package ru.pelraro.ui.portal

import android.app.Activity
import com.my.mail.R
import ru.pelraro.ui.FadeListener

/**
 * Dims the mail app's content while something is laid over it, and brings it back.
 */
class FadeListenerImpl(private val activity: Activity) : FadeListener {

    override fun fadeIn() {
        activity.findViewById<android.view.View>(R.id.portal_app_container)?.animate()?.alpha(1f)
    }

    override fun fadeOut() {
        activity.findViewById<android.view.View>(R.id.portal_app_container)?.animate()?.alpha(FADED_ALPHA)
    }

    private companion object {
        const val FADED_ALPHA = 0.4f
    }
}
