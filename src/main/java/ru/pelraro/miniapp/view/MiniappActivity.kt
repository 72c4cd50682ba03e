/*
 * Hosts VK mini-app screens for one mail account whose login must arrive in the launch intent,
 * otherwise the activity finishes. A presenter created in onCreate drives the screen through the
 * View callbacks: opening an app or a URL swaps a browser fragment into the container, and closing
 * it goes back to the presenter. When the presenter asks for the auth screen, the activity first
 * registers a token exchanger in AuthSession, then shows the VK fast-login sheet. The exchanger
 * sends the account's cached mail token together with the VK silent token to the server and turns
 * the reply into a VK success or error.
 */
package ru.pelraro.miniapp.view

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import com.vk.auth.main.VkSilentTokenExchanger
import com.vk.auth.ui.fastlogin.VkFastLoginBottomSheetFragment
import com.vk.silentauth.SilentAuthInfo
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.browser.ui.VkBrowserFragment
import com.vk.superapp.utils.styledSak
import ru.pelraro.auth.AuthSession
import ru.pelraro.arch.interactor.InteractorProviders
import ru.pelraro.mailbox.cmd.CommandContextProvider
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ObservableFuture
import ru.pelraro.superapp.R
import ru.pelraro.superapp.presenter.MiniappPresenter
import ru.pelraro.miniapp.bind.vk.VkAuthPresenter
import ru.pelraro.superapp.vkbind.VkAccessTokenCommand
import ru.pelraro.superapp.vkbind.VkBindSilentCreateRequest
import ru.pelraro.util.log.Log

class MiniappActivity : AppCompatActivity(), MiniappPresenter.View {

    /**
     * Replaced on each openApp or openUrl; showFragment shows whichever was set last.
     */
    private lateinit var fragment: VkBrowserFragment
    /**
     * Assigned in onCreate only when the login extra is non-blank; the fragment's closer forwards
     * to it.
     */
    private lateinit var presenter: MiniappPresenter

    companion object {
        private val LOG = Log.getLog(MiniappActivity::class.java)
    }


    /**
     * Progress callbacks from the presenter are accepted but nothing is shown.
     */
    override fun showProgress() {
    }

    override fun hideProgress() {
    }


    /**
     * Replaces whatever is in the container with the current fragment, then routes the fragment's
     * close event and its argument to the presenter.
     */
    private fun showFragment() {
        val supportFragmentManager = supportFragmentManager
        val transition = supportFragmentManager.beginTransaction()
        transition.replace(R.id.container, fragment)
        transition.commit()

        fragment.closer = {
            presenter.onClose(it)
        }
    }

    // Exchanges the VK silent auth token using the mail account's OAuth access token
    private fun registerTokenExchanger() {
        // The exchanger captures the application context and this launch intent rather than the
        // activity itself.
        val appContext = applicationContext
        val launchIntent = intent
        // Each call to showAuthScreen registers a new exchanger here.
        AuthSession.setTokenExchanger(object : AuthSession.TokenExchanger() {
            // Runs the silent-create request on the default command context and maps its outcome
            // to a VK exchange result.
            override fun exchange(user: SilentAuthInfo): ObservableFuture<VkSilentTokenExchanger.Result> {
                // Read from the launch intent on each exchange.
                val accountName = launchIntent.extras?.getString("account_login")

                // peekAuthToken returns only a cached token, or null (sent empty, which the server
                // refuses). It never prompts or hits the network.
                val accessToken = AccountManager.get(appContext)
                    .peekAuthToken(Account(accountName, "ru.pelraro"), "ru.pelraro.oauth2.access") ?: ""

                return VkBindSilentCreateRequest(
                    appContext,
                    VkBindSilentCreateRequest.VkBindSilentParams(
                        mailAccessToken = accessToken,
                        silentToken = user.token,
                        uuid = user.uuid,
                        mobileAppHeader = appContext.resources.getString(R.string.auth_csrf_header)
                    )
                ).execute(CommandContextProvider.getDefault()).map(object : ObservableFuture.Mapper<Any?, VkSilentTokenExchanger.Result> {
                    // Example: OK with SuccessResponse gives Success(token, vkId); OK with
                    // BadLoginResponse gives an error carrying the already-linked message; OK
                    // without data, any other status, or other data gives an error with no
                    // message.
                    override fun map(result: Any?): VkSilentTokenExchanger.Result {
                        if (result is CommandStatus.OK<*> && result.hasData()) {
                            val data = result.data

                            // Every OK result with data reaches AuthSession before it is
                            // classified, including those that end as errors.
                            AuthSession.onData(data)

                            if (data is VkAccessTokenCommand.VkAccessTokenResult.SuccessResponse) {
                                return VkSilentTokenExchanger.Result.Success(
                                    data.token,
                                    data.vkId
                                )
                            } else if (data is VkAccessTokenCommand.VkAccessTokenResult.BadLoginResponse) {
                                return VkSilentTokenExchanger.Result.Error(null, appContext.getString(R.string.error_vk_already_linked), true)
                            }
                        }
                        return VkSilentTokenExchanger.Result.Error(null, null, true)
                    }

                })
            }
        })
    }

    /**
     * The exchanger is registered before the sheet, tagged vkc and dismissed on completion, is
     * shown.
     */
    override fun showAuthScreen() {
        registerTokenExchanger()
        VkFastLoginBottomSheetFragment.Builder()
            .setDismissOnComplete(true)
            .show(supportFragmentManager, "vkc")
    }

    /**
     * Same as openUrl except that the fragment is built for a specific mini app.
     */
    override fun openApp(app: WebApiApplication, url: String) {
        fragment = VkBrowserFragment.newInstance(app, url)
        showFragment()
    }

    override fun close() {
        finish()
    }

    override fun openUrl(url: String) {
        fragment = VkBrowserFragment.newInstance(url)
        showFragment()
    }

    /**
     * The theme comes from the styled context and is applied before setContentView, so the layout
     * inflates with it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws ClassCastException if styledSak returns anything other than a
        // ContextThemeWrapper.
        val wrappedContext = baseContext.styledSak() as ContextThemeWrapper
        setTheme(wrappedContext.themeResId)

        setContentView(R.layout.activity_miniapp)

        // Same extra the token exchanger reads later; if it is missing or blank, no presenter is
        // created and the activity finishes.
        val login = intent.extras?.getString("account_login")
        if (!login.isNullOrBlank()) {
            val interactorProvider = InteractorProviders.get(this)
            presenter = VkAuthPresenter(this, interactorProvider, applicationContext, login)
        } else {
            LOG.e("ACCOUNT_LOGIN is nullOrBlank")
            close()
        }
    }

    override fun showError(id: Int) {
        // id is a string resource, shown as a long toast.
        Toast.makeText(this@MiniappActivity, getString(id), Toast.LENGTH_LONG).show()
    }
}
