package com.vk.auth

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.vk.auth.api.models.AuthResult
import com.vk.auth.enterbirthday.EnterBirthdayPresenter
import com.vk.auth.enterbirthday.EnterBirthdayView
import com.vk.auth.enterbirthday.SimpleDate
import com.vk.auth.enterphone.choosecountry.Country
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.AuthCallback
import com.vk.auth.main.AuthConfig
import com.vk.auth.main.SignUpDataHolder
import com.vk.auth.main.SignUpStrategy
import com.vk.auth.main.VkAuthActionsDelegate
import com.vk.auth.main.VkClientAuthLib
import com.vk.auth.main.VkClientAuthModel
import com.vk.auth.main.VkClientLibverifyInfo
import com.vk.auth.main.VkClientLegalInfo
import com.vk.auth.oauth.OAuthServiceActivity
import com.vk.auth.oauth.VkOAuthService
import com.vk.auth.ui.fastlogin.VkSilentAuthHandler
import com.vk.auth.validation.VkPhoneValidationErrorReason
import com.vk.auth.validation.VkPhoneValidationManager
import com.vk.auth.validation.VkValidatePhoneInfo
import com.vk.auth.validation.VkPhoneValidationCompleteResult
import com.vk.auth.verification.libverify.LibverifyCheckFragment
import com.vk.superapp.api.states.VkAuthState
import com.vk.silentauth.SilentAuthInfo
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.core.api.models.SignUpField
import com.vk.superapp.core.api.models.SignUpIncompleteFieldsModel
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.mailapp.TestServer
import java.util.Calendar

/** The VK sign-in kit's flows that go on past the first answer: outside services, fast login, the birthday step. */
@RunWith(RobolectricTestRunner::class)
class VkAuthFlowsTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val signedIn = mutableListOf<Int>()
    private val callback = object : AuthCallback {
        override fun onAuth(authResult: AuthResult) { signedIn += authResult.uid }
    }

    private lateinit var server: stubs.server.StubServer

    @Before
    fun setUp() {
        server = TestServer.fresh()
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        VkClientAuthLib.init(
            context, VkClientAuthModel(context, "secret", VkClientLibverifyInfo.disabled(), SuperappApiCore.apiConfig, SuperappApiCore.staticHost),
            ru.pelraro.auth.VkAuthSessionExchanger(), VkClientLegalInfo("", "")
        )
        VkClientAuthLib.addAuthCallback(callback)
    }

    @After
    fun tearDown() {
        VkClientAuthLib.removeAuthCallback(callback)
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun mailRuSignInThroughTheServicePageEndsInAVkLogin() {
        assertTrue(VkClientAuthLib.getOauthManager().handleOAuthLogin(VkOAuthService.MAILRU, context, null, OAuthServiceActivity::class.java))
        val controller = Robolectric.buildActivity(OAuthServiceActivity::class.java, shadowOf(context).nextStartedActivity).setup()
        val screen = controller.get()
        val pageIntent = shadowOf(screen).nextStartedActivityForResult
        val page = Robolectric.buildActivity(stubs.oauth.ExternalSignInActivity::class.java, pageIntent.intent).setup().get()
        val views = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        fun signIn(password: String) {
            (views.getChildAt(1) as EditText).setText("boris@mail.ru")
            (views.getChildAt(2) as EditText).setText(password)
            (views.getChildAt(4) as Button).performClick()
        }
        signIn("nope")
        idleUntil { (views.getChildAt(3) as TextView).text.isNotEmpty() }
        assertEquals("Wrong login or password", (views.getChildAt(3) as TextView).text.toString())
        signIn("boris-mail-pass")
        idleUntil { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)

        // the page's code (with the PKCE verifier) signs Boris in to VK, and the kit's screen closes
        shadowOf(screen).receiveResult(pageIntent.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        assertEquals(listOf(2), signedIn)
        assertTrue(screen.isFinishing)
        controller.destroy()
    }

    @Test
    fun fastLoginPutsThePhoneCheckOffAndSignsIn() {
        // requests on their own threads: the retry after the put-off check starts while the first request ends
        RxJavaPlugins.setIoSchedulerHandler(null)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val asked = mutableListOf<VkValidatePhoneInfo>()
        AuthLibBridge.setPhoneValidationManager(object : VkPhoneValidationManager {
            override fun verifyUserPhone(activity: FragmentActivity, info: VkValidatePhoneInfo, isAuth: Boolean, force: Boolean) {
                asked += info
                VkClientAuthLib.forEachCallback { it.onPhoneValidationError(VkPhoneValidationErrorReason.LATER) }
            }
        })
        val outcome = mutableListOf<String>()
        val handler = VkSilentAuthHandler(host, object : VkSilentAuthHandler.VkSilentAuthHandlerCallback() {
            override fun onSuccess(authResult: AuthResult) { outcome += "in ${authResult.uid}" }
            override fun onCommonError(error: Throwable, errorMessage: String) { outcome += "error" }
        })
        handler.authUser(SilentAuthInfo("silent-1", "uuid-1"))
        idleUntil { outcome.isNotEmpty() }
        assertEquals("+7*******67", asked.single().phoneMask)
        assertEquals(listOf("in 1"), outcome)
        assertEquals(listOf(1), signedIn)

        // the token is used up: a second try fails
        handler.authUser(SilentAuthInfo("silent-1", "uuid-1"))
        idleUntil { outcome.size == 2 }
        assertEquals(listOf("in 1", "error"), outcome)
        AuthLibBridge.setPhoneValidationManager(null)
    }

    @Test
    fun fastLoginButtonAndSheetSignInAsTheStoredUser() {
        val store = object : com.vk.auth.main.UsersStore {
            override fun loadUsersSync(context: android.content.Context) = listOf(com.vk.auth.main.UsersStore.User(1, "Anna", null, "ex-token-1"))
            override fun save(context: android.content.Context, userId: Int, name: String, avatar: String?, exchangeToken: String) = Unit
            override fun delete(context: android.content.Context, userId: Int) = Unit
        }
        VkClientAuthLib.init(
            context, VkClientAuthModel(context, "secret", VkClientLibverifyInfo.disabled(), SuperappApiCore.apiConfig, SuperappApiCore.staticHost),
            ru.pelraro.auth.VkAuthSessionExchanger(), VkClientLegalInfo("", ""), store
        )
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val button = com.vk.auth.ui.fastloginbutton.VkFastLoginButton(host)
        host.setContentView(button)
        assertEquals("Continue as Anna", button.text.toString())
        button.performClick()
        assertEquals(listOf(1), signedIn)

        // the sheet lists the user; picking her signs in again and the sheet closes
        val sheet = com.vk.auth.ui.fastlogin.VkFastLoginBottomSheetFragment.Builder().setDismissOnComplete(true).show(host.supportFragmentManager, "vkc")
        shadowOf(Looper.getMainLooper()).idle()
        val rows = sheet.requireView() as ViewGroup
        assertEquals("Choose a VK account", (rows.getChildAt(0) as TextView).text.toString())
        assertEquals("Anna", (rows.getChildAt(1) as TextView).text.toString())
        rows.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 1), signedIn)
        assertEquals(null, host.supportFragmentManager.findFragmentByTag("vkc"))

        // another account signs in or up by its phone in the kit's sign-in activity
        val again = com.vk.auth.ui.fastlogin.VkFastLoginBottomSheetFragment.Builder().show(host.supportFragmentManager, "vkc")
        shadowOf(Looper.getMainLooper()).idle()
        (again.requireView() as ViewGroup).getChildAt(2).performClick()
        assertEquals(com.vk.auth.main.VkClientAuthActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun deactivatedOrInvalidTokenAnswerLogsOut() {
        val actions = mutableListOf<String>()
        com.vk.api.sdk.VK.illegalCredentialsListener = VkDefaultIllegalCredentialsListener(context, true, true) { actions += "out" }
        fun callApi() = runCatching { com.vk.superapp.bridges.superappApi.account.sendGetProfileShortInfo().blockingGet() }
        // Gleb's account is deactivated: the session ends and his passport page opens
        SuperappApiCore.apiManager.setCredentials("vk-token-4", null)
        assertTrue(callApi().isFailure)
        assertEquals(null, com.vk.superapp.bridges.superappAuth.auth.accessToken)
        val passport = shadowOf(context).nextStartedActivity
        assertEquals(com.vk.superapp.browser.ui.VkBrowserActivity::class.java.name, passport.component!!.className)
        assertTrue(passport.getBundleExtra("fragment_args")!!.getString("key_url")!!.endsWith("/account?access_token=vk-token-4"))
        // a token the server no longer knows: the session ends, no page opens
        SuperappApiCore.apiManager.setCredentials("no-such-token", null)
        assertTrue(callApi().isFailure)
        assertEquals(null, com.vk.superapp.bridges.superappAuth.auth.accessToken)
        assertEquals(null, shadowOf(context).nextStartedActivity)
        assertEquals(listOf("out", "out"), actions)
        com.vk.api.sdk.VK.illegalCredentialsListener = null
    }

    @Test
    fun birthdayStepKeepsToTheCountrysAgeLimits() {
        val entered = mutableListOf<SimpleDate>()
        AuthLibBridge.authConfig = AuthConfig(SignUpDataHolder().apply { country = Country(9, "1", "US", "United States") }, null,
            object : SignUpStrategy {
                override fun onNeedSignUpOnAuth(signUpFields: List<SignUpField>, sid: String, signUpIncompleteFieldsModel: SignUpIncompleteFieldsModel?, authActionsDelegate: VkAuthActionsDelegate) = Unit
                override fun onNeedOAuthPhoneValidation(validationSid: String) = Unit
                override fun onBirthdayEnteredInternal(birthday: SimpleDate, authActionsDelegate: VkAuthActionsDelegate) { entered += birthday }
                override fun onPhoneConfirmed(phone: String, sid: String, authActionsDelegate: VkAuthActionsDelegate) = Unit
                override fun onNameEnteredInternal(fullName: String?, firstName: String?, lastName: String?, gender: com.vk.superapp.api.internal.requests.utils.UtilsGuessUserSex.Gender, avatarUri: android.net.Uri?, authActionsDelegate: VkAuthActionsDelegate) = Unit
                override fun onPasswordEnteredInternal(password: String, authActionsDelegate: VkAuthActionsDelegate) = Unit
            })
        var tooYoung: Boolean? = null
        var picker: Triple<SimpleDate, SimpleDate, (SimpleDate) -> Unit>? = null
        val view = object : EnterBirthdayView {
            override fun showDate(date: SimpleDate?) = Unit
            override fun showTooYoungError(show: Boolean) { tooYoung = show }
            override fun lockContinueButton(lock: Boolean) = Unit
            override fun showDatePicker(viewDate: SimpleDate, minDate: SimpleDate, maxDate: SimpleDate, onDatePicked: (SimpleDate) -> Unit) { picker = Triple(minDate, maxDate, onDatePicked) }
            override fun setUiLocked(lock: Boolean) = Unit
            override fun showProgress(active: Boolean) = Unit
            override fun showDialog(title: String, message: String, positiveText: String, positiveCallback: (() -> Unit)?, negativeText: String?, negativeCallback: (() -> Unit)?, isCancelable: Boolean, cancelCallback: (() -> Unit)?) = Unit
            override fun showErrorMessage(message: String) = Unit
            override fun showErrorToast(message: String) = Unit
        }
        val presenter = EnterBirthdayPresenter()
        presenter.attachView(view)
        presenter.onChooseBirthdayClick()
        fun yearsAgo(years: Int) = SimpleDate(Calendar.getInstance().apply { add(Calendar.YEAR, -years) })
        // the US limits of the server's config: 13 to 116
        assertEquals(yearsAgo(116), picker!!.first)
        assertEquals(yearsAgo(13), picker!!.second)
        picker!!.third(yearsAgo(12))
        assertEquals(true, tooYoung)
        picker!!.third(yearsAgo(13))
        assertEquals(false, tooYoung)
        presenter.onContinueClick()
        assertEquals(listOf(yearsAgo(13)), entered)
    }

    @Test
    fun libverifyCheckTakesTheSentCodeAndRefusesAWrongOne() {
        val completed = mutableListOf<VkPhoneValidationCompleteResult.Internal>()
        val validation = object : AuthCallback {
            override fun onPhoneValidationCompleted(result: VkPhoneValidationCompleteResult) { completed += result as VkPhoneValidationCompleteResult.Internal }
        }
        VkClientAuthLib.addAuthCallback(validation)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = LibverifyCheckFragment().also {
            it.arguments = LibverifyCheckFragment.createArgsForAuth(context, "+79001234567", null, "sid-1", VkAuthState.byLoginPassword("anna", "anna-vk-pass"))
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val sessions = server.state().getAsJsonObject("vk").getAsJsonObject("vkauth").getAsJsonObject("libverify_sessions")
        idleUntil { sessions.size() == 1 }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        val sent = sessions.entrySet().single().value.asJsonObject
        val root = screen.requireView() as ViewGroup
        val views = (0 until root.childCount).map { root.getChildAt(it) }
        val error = views[2] as TextView
        fun enter(code: String) {
            views.filterIsInstance<EditText>().single().setText(code)
            views.filterIsInstance<Button>().first { it.text == "Continue" }.performClick()
        }

        enter(if (sent["code"].asString == "1111") "2222" else "1111")
        idleUntil { error.text.isNotEmpty() }
        assertEquals("Incorrect code", error.text.toString())
        assertTrue(completed.isEmpty())

        enter(sent["code"].asString)
        idleUntil { completed.isNotEmpty() }
        assertEquals("sid-1", completed.single().sid)
        assertEquals(sent["token"].asString, completed.single().hash)
        VkClientAuthLib.removeAuthCallback(validation)
    }
}
