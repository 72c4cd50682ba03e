package ru.pelraro.ui.portal

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.ui.TutorialListenerBase
import ru.pelraro.ui.fragments.tutorial.AvatarParams

/**
 * Shows the edit mode slide tutorial of the mail list in the portal: a hint laid over the screen
 * beside the avatar it points at, moved with it and taken away when the tutorial ends.
 */
class EditModeTutorialListenerImpl(private val activity: Activity) : TutorialListenerBase {
    private var hint: TextView? = null

    override fun showSlideTutorial(avatars: AvatarParams) {
        hideSlideTutorial()
        val root = activity.findViewById<ViewGroup>(R.id.coordinator_layout) ?: return
        hint = TextView(activity).apply {
            id = R.id.portalhost_slide_tutorial
            setText(R.string.portalhost_slide_tutorial)
        }
        root.addView(hint, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
        updateSlideTutorial(avatars)
    }

    override fun updateSlideTutorial(avatars: AvatarParams) {
        hint?.translationX = avatars.position.x.toFloat()
        hint?.translationY = avatars.position.y.toFloat()
    }

    override fun hideSlideTutorial() {
        hint?.let { (it.parent as? ViewGroup)?.removeView(it) }
        hint = null
    }
}
