/*
 * Drives a mini app screen from two observed streams. It first watches the VK auth status of the
 * interactor taken from the InteractorProvider. Once the status is AUTHORIZED, it takes a
 * SuperappUrlResolver from the same provider and watches its result and error states. Each outcome
 * becomes a view call: progress, auth screen, error then close, or opening an app or URL.
 */
package ru.pelraro.miniapp.bind.vk

import android.content.Context
import com.vk.superapp.browser.internal.delegates.data.VkUiCloseData
import ru.pelraro.arch.interactor.InteractorProvider
import ru.pelraro.miniapp.interaction.SuperappUrlResolver
import ru.pelraro.miniapp.interaction.VkAuthInteractor
import ru.pelraro.miniapp.bind.MiniappBindProvider
import ru.pelraro.superapp.R
import ru.pelraro.superapp.presenter.MiniappPresenter

class VkAuthPresenter(
    private val view: MiniappPresenter.View,
    private val obtainer: InteractorProvider,
    private val context: Context,
    private val mailLogin: String
) : MiniappPresenter {

    init {
        obtainer.get(VkAuthInteractor::class.java) {
            VkAuthInteractor(context, mailLogin)
        }.authStatus.observe { status ->
            when (status) {
                VkAuthInteractor.AuthStatus.GETTING -> view.showProgress()
                // Every AUTHORIZED emission calls subscribeInteraction again, so the resolver is
                // only observed after authorization.
                VkAuthInteractor.AuthStatus.AUTHORIZED -> subscribeInteraction()
                VkAuthInteractor.AuthStatus.UNAUTHORIZED -> view.showAuthScreen()
                // DENIED shows a message before closing, while CANCELED below closes without any
                // message.
                VkAuthInteractor.AuthStatus.DENIED -> {
                    view.showError(R.string.vk_auth_denied_error)
                    view.close()
                }
                VkAuthInteractor.AuthStatus.CANCELED -> {
                    view.close()
                }
            }
        }
    }

    override fun onClose(closeData: VkUiCloseData) {
        view.close()
    }

    private fun subscribeInteraction() {
        obtainer.get(SuperappUrlResolver::class.java) {
            SuperappUrlResolver()
        }.apply {
            resultState.observe { state ->
                view.hideProgress()
                when (state) {
                    is SuperappUrlResolver.ResolveState.App -> view.openApp(state.app, state.url)
                    is SuperappUrlResolver.ResolveState.Url -> view.openUrl(state.url)
                }
                // The bind callbacks hear that the mini app was shown after either result kind,
                // once progress is hidden and the view has been told what to open.
                MiniappBindProvider.instance.getCallbacks(context).miniappShown()
            }
            // A resolve error hides no progress here; it only shows the load error and closes the
            // screen.
            errorState.observe {
                view.showError(R.string.miniapp_load_error)
                view.close()
            }
        }
    }
}
