/*
 * A login button showing the VK logo, a "continue as" title and the account avatar, driven by a
 * presenter through the contract's View methods. Clicks go to the presenter's onContinueClick.
 * Window attach and detach attach and detach the presenter, so it drives the view only while the
 * view is on screen. The presenter feeds user data, progress and error text back through showUser,
 * showProgress and showErrorToast.
 */
package com.vk.auth.ui.fastloginbutton

import android.content.Context
import android.util.AttributeSet
import android.widget.Toast
import com.vk.auth.client.R
import com.vk.auth.ui.VkLoadingButton
import com.vk.core.extensions.resolveColor
import com.vk.core.extensions.setInvisible
import com.vk.core.extensions.setOnClickListenerWithLock
import com.vk.core.extensions.setVisible
import com.vk.core.ui.image.VKImageController
import com.vk.silentauth.SilentAuthInfo
import com.vk.superapp.utils.styledSak

internal class VkFastLoginButton @JvmOverloads constructor(
        ctx: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : VkLoadingButton(ctx.styledSak(), attrs, defStyleAttr), VkFastLoginButtonContract.View {

    private val startIconParams = VKImageController.ImageParams(
            tintColor = context.resolveColor(R.attr.vk_button_primary_foreground)
    )
    /**
     * The avatar is drawn as a circle with a half-pixel-width border in the theme's image-border
     * color.
     */
    private val endIconParams = VKImageController.ImageParams(
            isCircle = true,
            borderWidth = 0.5f,
            borderColor = context.resolveColor(R.attr.vk_image_border)
    )
    /**
     * Created during construction, before the init block runs, with this view passed as its View.
     */
    private val presenter = VkFastLoginButtonPresenter(context, this)

    init {
        getStartIconController().load(R.drawable.vk_icon_logo_vk_28, startIconParams)
        setOnClickListenerWithLock {
            presenter.onContinueClick()
        }
        // Sets the generic login title until the presenter supplies a user.
        updateTitle(null)
    }

    private fun updateTitle(user: SilentAuthInfo?) {
        // Example: a first name "Anna" gives the continue-as string formatted with "Anna"; a null
        // user or null first name gives the external-service login string.
        this.text = user?.firstName?.let { context.getString(R.string.vk_auth_account_continue_as, it) }
                ?: context.getString(R.string.vk_connect_external_service_login)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView()
    }

    override fun onDetachedFromWindow() {
        // The presenter is detached before the superclass teardown, the reverse of attach order.
        presenter.detachView()
        super.onDetachedFromWindow()
    }

    fun reload() {
        presenter.reload()
    }

    override fun setLoading(loading: Boolean) {
        super.setLoading(loading)
        // Hides the end avatar while loading and shows it again afterwards, even when no user
        // photo was loaded.
        if (loading) {
            this.getEndIconController().view.setInvisible()
        } else {
            this.getEndIconController().view.setVisible()
        }
    }

    override fun showErrorToast(error: String) {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
    }

    override fun showProgress(loading: Boolean) {
        setLoading(loading)
    }

    override fun showUser(user: SilentAuthInfo?) {
        // With a photo URL the avatar is shown and loaded; without one it is hidden.
        user?.photo100?.let { ava ->
            this.getEndIconController().view.setVisible()
            this.getEndIconController().load(ava, endIconParams)
            this.text = context.getString(R.string.vk_auth_account_continue_as, user?.firstName)
        } ?: run {
            this.getEndIconController().view.setInvisible()
        }
        // Runs last, so its title replaces the text set above; a missing first name falls back to
        // the generic login string.
        updateTitle(user)
    }
}
