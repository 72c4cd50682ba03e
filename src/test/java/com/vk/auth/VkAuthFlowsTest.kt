/*
 * Runs the auth kit's flows that need more than one answer in Robolectric against a stub server
 * taken fresh per test. These cover OAuth sign-in through an outside page, silent fast login that
 * needs a phone check, a mini app offering a signed-in VK user, and the fast-login sheet; they
 * also cover logout on rejected credentials, the birthday age limits and libverify checks during
 * sign-in and sign-up. setUp installs trampoline Rx schedulers and registers a callback recording
 * each signed-in uid. Tests whose requests must run on background threads call realSchedulers()
 * and then poll with idleUntil, which drains the main looper. Results are read from screens by
 * child index, from the recorded uids and from the server's JSON state.
 */
package com.vk.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.auth.api.models.AuthResult
import com.vk.auth.common.R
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
import com.vk.auth.main.VkClientAuthActivity
import com.vk.auth.main.VkClientAuthLib
import com.vk.auth.main.VkClientDefaultAuthRouter
import com.vk.auth.oauth.OAuthServiceActivity
import com.vk.auth.oauth.VkOAuthService
import com.vk.auth.ui.fastlogin.VkFastLoginBottomSheetFragment
import com.vk.auth.ui.fastlogin.VkSilentAuthHandler
import com.vk.auth.ui.fastloginbutton.VkFastLoginButton
import com.vk.auth.verification.libverify.LibverifyCheckFragment
import com.vk.superapp.api.states.VkAuthState
import com.vk.silentauth.SilentAuthInfo
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.browser.ui.VkBrowserFragment
import com.vk.superapp.core.api.models.SignUpField
import com.vk.superapp.core.api.models.SignUpIncompleteFieldsModel
import com.google.gson.JsonObject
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
import ru.pelraro.miniapp.view.MiniappActivity
import java.util.Calendar

/** The VK sign-in kit's flows that go on past the first answer, as the app sets the kit up: outside services, fast login and the phone check, the mini app's VK user, libverify, the birthday step. */
@RunWith(RobolectricTestRunner::class)
class VkAuthFlowsTest {
    /**
     * A getter, so each use reads the application Robolectric sets up for the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Uids from every onAuth while callback is registered, compared with the uids the stub server
     * assigns.
     */
    private val signedIn = mutableListOf<Int>()
    private val callback = object : AuthCallback {
        override fun onAuth(authResult: AuthResult) { signedIn += authResult.uid }
    }

    /**
     * Assigned in each setUp from TestServer.fresh(); tests read its JSON state for codes and
     * sessions the server created.
     */
    private lateinit var server: stubs.server.StubServer

    @Before
    fun setUp() {
        server = TestServer.fresh()
        // Trampoline runs scheduled work inline on the calling thread; tests that need real
        // threads undo this with realSchedulers().
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Removed again in tearDown, so signedIn only collects this test's sign-ins.
        VkClientAuthLib.addAuthCallback(callback)
    }

    @After
    fun tearDown() {
        VkClientAuthLib.removeAuthCallback(callback)
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    /**
     * Polls done() every 20 ms and drains the main looper after each sleep, for at most 10
     * seconds; on timeout it returns quietly and the next assertion fails.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun mailRuSignInThroughTheServicePageEndsInAVkLogin() {
        // The assertion requires the manager to accept the login; the intent it started is then
        // taken from the application's started-activity queue to build OAuthServiceActivity.
        assertTrue(VkClientAuthLib.getOauthManager().handleOAuthLogin(VkOAuthService.MAILRU, context, null, OAuthServiceActivity::class.java))
        val controller = Robolectric.buildActivity(OAuthServiceActivity::class.java, shadowOf(context).nextStartedActivity).setup()
        val screen = controller.get()
        // That activity in turn starts the outside page for a result; the intent is kept so the
        // result can be routed back to it.
        val pageIntent = shadowOf(screen).nextStartedActivityForResult
        val page = Robolectric.buildActivity(stubs.oauth.ExternalSignInActivity::class.java, pageIntent.intent).setup().get()
        // The page's views are read by position: 1 login, 2 password, 3 error text, 4 submit
        // button.
        val views = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        fun signIn(password: String) {
            (views.getChildAt(1) as EditText).setText("boris@mail.ru")
            (views.getChildAt(2) as EditText).setText(password)
            (views.getChildAt(4) as Button).performClick()
        }
        signIn("nope")
        // Polls because the error text appears only after the page's answer is handled.
        idleUntil { (views.getChildAt(3) as TextView).text.isNotEmpty() }
        assertEquals("Wrong login or password", (views.getChildAt(3) as TextView).text.toString())
        signIn("boris-mail-pass")
        // A correct password finishes the page, with RESULT_OK as its result code.
        idleUntil { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)

        // the page's code (with the PKCE verifier) signs Boris in to VK, and the kit's screen closes
        shadowOf(screen).receiveResult(pageIntent.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        // Delivering the page's result to the service screen completes the VK sign-in: the
        // callback records uid 2 and the screen finishes.
        assertEquals(listOf(2), signedIn)
        assertTrue(screen.isFinishing)
        // Destroying the controller ends the service activity's lifecycle before the next test.
        controller.destroy()
    }

    /** Requests on their own threads, answers on the main looper, as the app runs them. */
    private fun realSchedulers() {
        // Resetting removes the trampoline handlers from setUp, so io work returns to its own
        // threads and main-thread work waits for the looper; that is why these tests poll with
        // idleUntil.
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    /**
     * Direct children of root in layout order; tests then pick views by index.
     */
    private fun views(root: ViewGroup) = (0 until root.childCount).map { root.getChildAt(it) }

    @Test
    fun fastLoginChecksThePhoneInTheKitsCheckScreenThenSignsIn() {
        realSchedulers()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val outcome = mutableListOf<String>()
        // Silent auth with the given info starts the flow; the callback records either the uid or
        // an error.
        VkSilentAuthHandler(host, object : VkSilentAuthHandler.VkSilentAuthHandlerCallback() {
            override fun onSuccess(authResult: AuthResult) { outcome += "in ${authResult.uid}" }
            override fun onCommonError(error: Throwable, errorMessage: String) { outcome += "error" }
        }).authUser(SilentAuthInfo("silent-1", "uuid-1"))
        // the server wants Anna's phone checked: the app's check is the kit's code screen in its sign-in activity
        idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        // The kit's activity is built from the intent the host started; its fragment tagged
        // VALIDATE holds the code screen.
        val check = Robolectric.buildActivity(VkClientAuthActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val screen = views(check.supportFragmentManager.findFragmentByTag("VALIDATE")!!.requireView() as ViewGroup)
        // The phone number is masked except for its prefix and its last two digits.
        assertEquals("A code was sent to +7*******67", (screen[0] as TextView).text.toString())
        // The newest phone validation in the server state holds the code just sent.
        val session = server.state().getAsJsonObject("vk").getAsJsonArray("phone_validations").last().asJsonObject
        (screen[1] as EditText).setText(session["code"].asString)
        // Child 3 is taken as the submit button.
        screen[3].performClick()
        idleUntil { outcome.isNotEmpty() }
        // Success reaches both the handler's callback and the library callback with uid 1, and the
        // check activity finishes.
        assertEquals(listOf("in 1"), outcome)
        assertEquals(listOf(1), signedIn)
        assertTrue(check.isFinishing)
    }

    @Test
    fun vkUserSignedInThroughTheKitIsOfferedByTheMiniAppAndBindsTheMailAccount() {
        realSchedulers()
        // Signs a VK user in first so the kit has one to offer later.
        val signIn = AuthHelper.auth(context, VkAuthState.byLoginPassword("anna@example.ru", "anna-vk-pass")).test()
        idleUntil { signIn.values().isNotEmpty() }
        // Boris's mail account has no VK user yet: his mini app offers Anna, kept by the app
        server.state().getAsJsonObject("mail").add("sessions", JsonObject().apply { addProperty("s-boris", "boris@pelraro.ru") })
        // A device account whose auth token equals the session key just added to the server's mail
        // sessions.
        val account = Account("boris@pelraro.ru", "ru.pelraro")
        AccountManager.get(context).apply { addAccountExplicitly(account, null, null); setAuthToken(account, "ru.pelraro.oauth2.access", "s-boris") }
        // The mini app is opened for that account through the account_login extra.
        val intent = Intent(context, MiniappActivity::class.java).putExtra("account_login", "boris@pelraro.ru")
        val controller = Robolectric.buildActivity(MiniappActivity::class.java, intent).setup()
        val miniapp = controller.get()
        fun sheet() = miniapp.supportFragmentManager.findFragmentByTag("vkc")?.view as ViewGroup?
        idleUntil { (sheet()?.childCount ?: 0) > 2 }
        // Child 1 of the sheet tagged vkc is taken as the offered user's row.
        assertEquals("Anna", (sheet()!!.getChildAt(1) as TextView).text.toString())
        // A separate fast-login button, hosted in its own activity, names the same signed-in user
        // once it loads.
        val button = VkFastLoginButton(miniapp)
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().setContentView(button)
        idleUntil { button.text == "Continue as Anna" }
        assertEquals("Continue as Anna", button.text)

        // picking her binds her VK user to the account, and the page opens as her
        sheet()!!.getChildAt(1).performClick()
        // The mini app's page is a VkBrowserFragment in the app's container; the as? cast yields
        // null until it is there.
        fun page() = miniapp.supportFragmentManager.findFragmentById(ru.pelraro.superapp.R.id.container) as? VkBrowserFragment
        idleUntil { page() != null }
        // The page URL carries vk_user_id=1, the id of the picked user.
        assertEquals("https://weather.vk.example/?vk_app_id=5001&vk_user_id=1", page()!!.requireArguments().getString("key_url"))
        // Picking the user also stores that VK id in the account's user data under vk_id.
        assertEquals("1", AccountManager.get(context).getUserData(account, "vk_id"))
        // Driving the lifecycle down releases the mini app activity before the next test.
        controller.pause().stop().destroy()
    }

    @Test
    fun fastLoginSheetOffersAnotherAccountByPhone() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // show returns the fragment; idling lets the transaction and the sheet's first layout run.
        val sheet = VkFastLoginBottomSheetFragment.Builder().show(host.supportFragmentManager, "vkc")
        shadowOf(Looper.getMainLooper()).idle()
        val rows = sheet.requireView() as ViewGroup
        // With no VK account on the device, row 0 says so and row 1 opens VkClientAuthActivity.
        assertEquals("No VK account is known on this device", (rows.getChildAt(0) as TextView).text.toString())
        rows.getChildAt(1).performClick()
        assertEquals(VkClientAuthActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun deactivatedOrInvalidTokenAnswerLogsOut() {
        val actions = mutableListOf<String>()
        // The listener's action records each logout; its two true flags are passed as given.
        com.vk.api.sdk.VK.illegalCredentialsListener = VkDefaultIllegalCredentialsListener(context, true, true) { actions += "out" }
        // runCatching turns the failing blocking call into a Result, so both answers can be
        // checked without throwing.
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
        // The action ran once for each of the two answers.
        assertEquals(listOf("out", "out"), actions)
        // Cleared so the listener does not stay on the shared VK object after the test.
        com.vk.api.sdk.VK.illegalCredentialsListener = null
    }

    @Test
    fun birthdayStepKeepsToTheCountrysAgeLimits() {
        val entered = mutableListOf<SimpleDate>()
        // The data holder's country selects the age limits; only the birthday callback records
        // anything.
        AuthLibBridge.authConfig = AuthConfig(SignUpDataHolder().apply { country = Country(9, "1", "US", "United States") }, null,
            object : SignUpStrategy {
                override fun onNeedSignUpOnAuth(signUpFields: List<SignUpField>, sid: String, signUpIncompleteFieldsModel: SignUpIncompleteFieldsModel?, authActionsDelegate: VkAuthActionsDelegate) = Unit
                override fun onNeedOAuthPhoneValidation(validationSid: String) = Unit
                override fun onBirthdayEnteredInternal(birthday: SimpleDate, authActionsDelegate: VkAuthActionsDelegate) { entered += birthday }
                override fun onPhoneConfirmed(phone: String, sid: String, authActionsDelegate: VkAuthActionsDelegate) = Unit
                override fun onNameEnteredInternal(fullName: String?, firstName: String?, lastName: String?, gender: com.vk.superapp.api.internal.requests.utils.UtilsGuessUserSex.Gender, avatarUri: android.net.Uri?, authActionsDelegate: VkAuthActionsDelegate) = Unit
                override fun onPasswordEnteredInternal(password: String, authActionsDelegate: VkAuthActionsDelegate) = Unit
            })
        // Stays null until the presenter reports, then holds the value it reported last.
        var tooYoung: Boolean? = null
        // The picker's min date, max date and the presenter's callback, captured instead of
        // showing a dialog.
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
        // The view must be attached before onChooseBirthdayClick, since the click reports through
        // it.
        presenter.attachView(view)
        presenter.onChooseBirthdayClick()
        // Uses the same calendar arithmetic as the expected limits, so the dates built here
        // compare equal to the presenter's.
        fun yearsAgo(years: Int) = SimpleDate(Calendar.getInstance().apply { add(Calendar.YEAR, -years) })
        // the US limits of the server's config: 13 to 116
        assertEquals(yearsAgo(116), picker!!.first)
        assertEquals(yearsAgo(13), picker!!.second)
        // A date 12 years ago is reported as too young; exactly 13 years ago clears the error.
        picker!!.third(yearsAgo(12))
        assertEquals(true, tooYoung)
        picker!!.third(yearsAgo(13))
        assertEquals(false, tooYoung)
        // Continue then hands the last picked date to the strategy.
        presenter.onContinueClick()
        assertEquals(listOf(yearsAgo(13)), entered)
    }

    @Test
    fun libverifyCheckGoesOnWithTheSignInAndTheSignUp() {
        realSchedulers()
        // Both permissions are granted before the flows start.
        shadowOf(context).grantPermissions(android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.READ_PHONE_STATE)
        // A live JSON object inside the server's state, re-read on every poll.
        val sessions = server.state().getAsJsonObject("vk").getAsJsonObject("vkauth").getAsJsonObject("libverify_sessions")
        // The fragment in the content container; !! fails the test if none is shown.
        fun top(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!
        // Clicks the first direct child of the top fragment that is a Button with the given text.
        fun tap(activity: FragmentActivity, text: String) = views(top(activity).requireView() as ViewGroup).first { it is Button && it.text == text }.performClick()
        /** Libverify's check of the code it sent: no code, a wrong code first, then the right one. */
        fun check(activity: FragmentActivity, goneOn: () -> Boolean): TextView {
            // Waits for the libverify fragment, then reads the validation sid from its arguments.
            idleUntil { top(activity) is LibverifyCheckFragment }
            val sid = top(activity).requireArguments().getString("validationSid")
            // Holds the lock on the state object while reading, so the read does not interleave
            // with other code that locks it; takes the newest session for this sid.
            fun sent() = synchronized(server.state()) { sessions.entrySet().map { it.value.asJsonObject }.lastOrNull { it["sid"].asString == sid } }
            idleUntil { sent() != null }
            // the session's token proves the phone only once its code is checked: an empty one is refused
            var refused: Throwable? = null
            // Confirming with an empty code and the session's id must fail with API error 1110.
            superappApi.auth.confirmPhone(null, sid!!, null, "", sent()!!["session_id"].asString, false).subscribe({}, { refused = it })
            idleUntil { refused != null }
            assertEquals(1110, (refused as? VKApiExecutionException)?.code)
            val code = sent()!!["code"].asString
            // Child 1 is the code field and child 2 the error text; the wrong code entered next is
            // 1111, or 2222 when the real code is 1111, so it never matches.
            val screen = views(top(activity).requireView() as ViewGroup)
            (screen[1] as EditText).setText(if (code == "1111") "2222" else "1111")
            tap(activity, "Continue")
            // Waits for the wrong code's error to appear.
            idleUntil { (screen[2] as TextView).text.isNotEmpty() }
            assertEquals("Incorrect code", (screen[2] as TextView).text.toString())
            (screen[1] as EditText).setText(code)
            tap(activity, "Continue")
            // goneOn decides when the check is done, since sign-in and sign-up go on differently.
            idleUntil(goneOn)
            // Returns the error view so the caller can check that it was cleared after the right
            // code.
            return screen[2] as TextView
        }

        // Vera's password sign-in asks for a second check, by libverify as the app can: her code signs her in
        val signIn = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
        (AuthLibBridge.authConfig.authRouter as VkClientDefaultAuthRouter).openEnterLoginPassword(false, "")
        // The login screen, opened through the default router just above, receives the
        // credentials.
        signIn.findViewById<EditText>(R.id.auth_screens_login).setText("vera@example.ru")
        signIn.findViewById<EditText>(R.id.auth_screens_password).setText("vera-vk-pass")
        tap(signIn, "Log in")
        // After the right code the error text is empty, uid 3 signs in and the activity finishes.
        assertEquals("", check(signIn) { signedIn.isNotEmpty() }.text.toString())
        assertEquals(listOf(3), signedIn)
        assertTrue(signIn.isFinishing)

        // a new phone's sign-up: libverify's check takes it on to the name screen
        val signUp = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
        // A fresh VkClientAuthActivity opens on the phone screen, and its first EditText takes the
        // number.
        views(top(signUp).requireView() as ViewGroup).filterIsInstance<EditText>().first().setText("900 555-00-12")
        tap(signUp, "Continue")
        // Here the check is done once the top fragment's tag is ENTER_NAME.
        check(signUp) { top(signUp).tag == "ENTER_NAME" }
    }
}
