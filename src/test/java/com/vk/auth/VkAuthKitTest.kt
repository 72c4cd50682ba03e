/*
 * Runs the VK sign-in kit under Robolectric against the VK API routes of TestServer. RxJava's
 * main-thread and IO schedulers are swapped for trampoline, so the kit's work finishes on the test
 * thread and blockingFirst returns straight away. Each test starts from a reset server and an API
 * manager holding a token. Tests that sign in call initKit first, so VkClientAuthLib has its model
 * and session exchanger. The cases cover the passport presenter, trusted providers, password and
 * silent login with request signing, token extension through VkAskPasswordActivity, the Google
 * hint picker, and the credentials saver that holds back onAuth/onSignUp until its onSuccess runs.
 */
package com.vk.auth

import com.vk.api.sdk.exceptions.VKApiExecutionException
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.credentials.HintPickerActivity
import android.widget.EditText
import android.widget.TextView
import com.vk.auth.client.R
import com.vk.auth.api.models.AuthResult
import com.vk.auth.credentials.VkCredentialsManager
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.SignUpData
import com.vk.auth.main.SilentAuthSource
import com.vk.auth.main.VkExtendTokenManager
import com.vk.auth.main.VkGooglePhoneSelectorManager
import com.vk.auth.ui.askpassword.VkAskPasswordActivity
import com.vk.auth.main.VkClientAuthLib
import com.vk.auth.main.VkClientAuthModel
import com.vk.auth.main.VkClientLegalInfo
import com.vk.auth.main.VkClientLibverifyInfo
import com.vk.auth.passport.VkBasePassportPresenter
import com.vk.silentauth.SilentAuthInfo
import com.vk.superapp.api.states.VkAuthState
import com.vk.auth.passport.VkPassportContract
import com.vk.silentauth.client.VkTrustedProvidersCache
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.api.dto.auth.VkAuthCredentials
import com.vk.superapp.api.internal.requests.utils.UtilsGuessUserSex
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelraro.mailapp.TestServer
import stubs.server.StubServer
import java.security.MessageDigest

/** The VK sign-in kit's jobs against the stand-in VK API and OAuth server, run synchronously. */
@RunWith(RobolectricTestRunner::class)
class VkAuthKitTest {

    @Before
    fun setUp() {
        // Resets the server before the scheduler and credential setup, so the API calls below
        // start from its initial data.
        TestServer.fresh()
        // Trampoline runs scheduled work at once on the current thread. Without these two
        // handlers, subscribeOn/observeOn would move the kit's work elsewhere, and assertions
        // could run before results arrive.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The token that the passport and provider tests use. The login test clears it before
        // signing in.
        SuperappApiCore.apiManager.setCredentials("vk-token-1", null)
    }

    @After
    fun tearDown() {
        // Restores the default schedulers so later test classes are not left on trampoline.
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    @Test
    fun passportShowsTheSignedInProfileAndKeepsItOnError() {
        // Records every Data the presenter pushes, in order, so the test can check both the
        // placeholder and the loaded profile.
        val shown = mutableListOf<VkPassportContract.Data>()
        val errors = mutableListOf<Throwable>()
        val view = object : VkPassportContract.View {
            override fun showData(data: VkPassportContract.Data) { shown += data }
            override fun showError(error: Throwable) { errors += error }
        }
        val presenter = VkBasePassportPresenter(view, object : VkPassportContract.Router {
            override fun openPassportVkUi() = Unit
        })
        // Attaching shows Data.UNKNOWN first, then the profile loaded for vk-token-1, as the
        // assertion below expects.
        presenter.onAttachView()
        val anna = VkPassportContract.Data("+79001234567", "Anna Petrova", "https://vk.example/anna.png", "anna@example.ru")
        assertEquals(listOf(VkPassportContract.Data.UNKNOWN, anna), shown)

        // An unknown token makes the next profile load fail on the server.
        SuperappApiCore.apiManager.setCredentials("no-such-token", null)
        // With loading disabled, a plain reload makes no request and reports no error. Only
        // reload(force = true) still loads, and its failure reaches showError exactly once.
        presenter.setLoadEnabled(false)
        presenter.reload()
        assertEquals(0, errors.size)
        presenter.reload(force = true)
        assertEquals(1, errors.size)
        // Re-attaching after the failure shows the last good profile again instead of a blank or
        // UNKNOWN entry.
        presenter.onAttachView()
        assertEquals(anna, shown.last())
    }

    @Test
    fun trustedProvidersAreTheServersThenTheBuiltInOnes() {
        // Five providers in all: the first comes from the server's answer, and the other four are
        // the built-in VK packages checked below.
        val providers = VkTrustedProvidersCache.getSilentAuthProviders(canBeRequested = true)
        assertEquals("ru.vk.partner", providers.first().packageName)
        assertEquals(7799655, providers.first().appId)
        assertEquals(5, providers.size)
        assertTrue(providers.drop(1).all { it.packageName == "com.vkontakte.android" || it.packageName == "com.vk.im" })
    }

    private val context get() = org.robolectric.RuntimeEnvironment.getApplication()

    /** The kit as the app sets it up, on the fresh stand-in's OAuth host. */
    private fun initKit() = VkClientAuthLib.init(
        context, VkClientAuthModel(context, "secret", VkClientLibverifyInfo.disabled(), SuperappApiCore.apiConfig, SuperappApiCore.staticHost),
        ru.pelraro.auth.VkAuthSessionExchanger(), VkClientLegalInfo("", "")
    )

    @Test
    fun loginWithPasswordSavesTheTokenAndRunsTheAfterLoginRoutine() {
        // Synchronized because the server handles requests on its own threads while the test
        // thread reads the list.
        val calls = java.util.Collections.synchronizedList(mutableListOf<StubServer.Request>())
        // Wraps each route so that /method/ requests are recorded before the original handler
        // answers. OAuth requests pass through unrecorded.
        TestServer.fresh().routes().replaceAll { path, route -> StubServer.Handler { s, r -> if (path.startsWith("/method/")) calls += r; route.handle(s, r) } }
        initKit()
        // Empty credentials make the login start signed out, so the token checked below can only
        // come from this sign-in.
        SuperappApiCore.apiManager.setCredentials("", null)
        val result = AuthHelper.auth(context, VkAuthState.byLoginPassword("anna@example.ru", "anna-vk-pass")).blockingFirst()
        assertEquals(1, result.uid)
        assertEquals("vk-token-1", result.accessToken)
        // the new token came with a secret, so the routine's calls are signed by it
        val signed = calls.filter { it.params["access_token"] == result.accessToken }
        assertTrue(signed.isNotEmpty())
        for (r in signed) {
            // Rebuilds the signed text: path, "?", the form body up to "&sig=", then the secret.
            // For example, "/method/x" with body "v=1&access_token=T&sig=…" and secret S gives
            // "/method/x?v=1&access_token=TS".
            val signedText = r.path + "?" + r.bodyText().substringBefore("&sig=") + result.secret
            // The sig parameter must be the lowercase MD5 hex of that text, two digits per byte.
            assertEquals(MessageDigest.getInstance("MD5").digest(signedText.toByteArray()).joinToString("") { "%02x".format(it) }, r.params["sig"])
        }

        // A wrong password fails the stream. The server's error arrives as the cause, a
        // VKApiExecutionException.
        val wrong = runCatching { AuthHelper.auth(context, VkAuthState.byLoginPassword("anna@example.ru", "nope")).blockingFirst() }
        assertEquals("Username or password is incorrect", (wrong.exceptionOrNull()!!.cause as VKApiExecutionException).detailMessage)
    }

    @Test
    fun silentTokenSignsTheUserIn() {
        initKit()
        // An empty auth state plus silent-token info signs in through the silent path. The server
        // answers silent-2 with user 2.
        val silent = AuthHelper.auth(context, VkAuthState.empty(), SilentAuthInfo("silent-2", "uuid-2"), null, SilentAuthSource.FAST_LOGIN).blockingFirst()
        assertEquals(2, silent.uid)
    }

    @Test
    fun partialTokenIsExtendedByThePasswordAskedFor() {
        initKit()
        val outcome = mutableListOf<String>()
        val callback = object : VkExtendTokenManager.Callback {
            override fun onTokenExtendSuccess(newToken: String) { outcome += "extended $newToken" }
            override fun onNewUserAuthSuccess(userId: Int, newToken: String) { outcome += "new $userId" }
            override fun onTokenExtendCancel() { outcome += "cancel" }
        }
        // The first call starts VkAskPasswordActivity and holds the callback until that screen
        // ends.
        VkExtendTokenManager.extendToken(context, "partial-1", "hash-1", callback)
        // one screen at a time: a second ask while the first is open is cancelled at once
        VkExtendTokenManager.extendToken(context, "partial-1", "hash-1", callback)
        // Only the second call's cancel so far. The first ask is still waiting on its screen.
        assertEquals(listOf("cancel"), outcome)
        // Builds the password screen from the intent the first extendToken call started.
        val controller = Robolectric.buildActivity(VkAskPasswordActivity::class.java, shadowOf(context).nextStartedActivity).setup()
        val screen = controller.get()
        // Types a password into the screen's input and presses continue, as a user would.
        fun enter(password: String) {
            screen.findViewById<EditText>(R.id.vk_ask_password_input).setText(password)
            screen.findViewById<View>(R.id.vk_ask_password_continue).performClick()
        }
        enter("nope")
        // A rejected password shows the server's message and keeps the screen open for another
        // try.
        assertEquals("Wrong password", screen.findViewById<TextView>(R.id.vk_ask_password_error).text.toString())
        assertFalse(screen.isFinishing)
        enter("anna-vk-pass")
        // The accepted password finishes the screen, and the callback gets the token the server
        // issued.
        assertTrue(screen.isFinishing)
        controller.destroy()
        assertEquals(listOf("cancel", "extended vk-token-1"), outcome)

        // "not my account", then "log in": the app's sign-in opens instead, and the ask is cancelled
        VkExtendTokenManager.extendToken(context, "partial-1", "hash-1", callback)
        // The intent comes from the third extendToken call, since the earlier screen was already
        // consumed.
        val other = Robolectric.buildActivity(VkAskPasswordActivity::class.java, shadowOf(context).nextStartedActivity).setup()
        other.get().findViewById<View>(R.id.vk_ask_password_not_my_account).performClick()
        // Runs the posted fragment transaction so the NotMyAccount sheet exists before the test
        // looks it up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = other.get().supportFragmentManager.findFragmentByTag("NotMyAccount")!!.requireView() as ViewGroup
        (0 until sheet.childCount).map { sheet.getChildAt(it) }.first { (it as? TextView)?.text == "Yes, log in" }.performClick()
        // Confirming opens the app's splash activity and ends the password screen. The pending ask
        // is then cancelled.
        assertEquals("ru.pelraro.mailapp.SplashScreenActivity", shadowOf(other.get()).nextStartedActivity.component!!.className)
        assertTrue(other.get().isFinishing)
        other.destroy()
        assertEquals("cancel", outcome.last())
        // The manager is free again after the cancel, so a later extendToken call is not refused
        // at once.
        assertTrue(VkExtendTokenManager.isReady())
    }

    @Test
    fun notMyAccountSheetShownAtARotationGoesAwayRatherThanShowingEmpty() {
        initKit()
        VkExtendTokenManager.extendToken(context, "partial-1", "hash-1", object : VkExtendTokenManager.Callback {
            override fun onTokenExtendSuccess(newToken: String) = Unit
            override fun onNewUserAuthSuccess(userId: Int, newToken: String) = Unit
            override fun onTokenExtendCancel() = Unit
        })
        val controller = Robolectric.buildActivity(VkAskPasswordActivity::class.java, shadowOf(context).nextStartedActivity).setup()
        // Opens the NotMyAccount sheet. The idle call that follows commits it before the recreate.
        controller.get().findViewById<View>(R.id.vk_ask_password_not_my_account).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        controller.recreate()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // After recreation the restored sheet is removed rather than shown without its data.
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("NotMyAccount"))
        controller.destroy()
    }

    @Test
    fun googleHintPickerGivesTheChosenPhone() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment synchronously, so the selector below can start a request
        // from it.
        host.supportFragmentManager.beginTransaction().add(fragment, "phone").commitNow()
        val selector = VkGooglePhoneSelectorManager(fragment)
        // Request code 7. The completion callback is not used, because the result is read from the
        // picker directly.
        selector.showPhoneSelector(7) { }
        // Sending the recorded IntentSender makes the hint picker's start show up as the next
        // started activity.
        shadowOf(host).lastIntentSenderRequest.send()
        val picker = Robolectric.buildActivity(HintPickerActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        // The picker's row list is the first child of its content view.
        val list = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // Polls for up to 5 seconds, idling the main looper between short sleeps, because the rows
        // are filled in asynchronously.
        val deadline = System.currentTimeMillis() + 5000
        while (list.childCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        (list.getChildAt(0) as TextView).performClick()
        // Tapping the first row ends the picker with RESULT_OK, and its result intent carries the
        // chosen number.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("+79001234567", selector.extractPhoneFromActivityResult(shadowOf(picker).resultIntent))
    }

    /** A sign-in screen of the kit, noting what reaches it. */
    class SignInScreen : DefaultAuthActivity() {
        /**
         * Records what reaches the screen, in order of arrival.
         */
        val got = mutableListOf<String>()
        /**
         * Calls super, so the default handling (which ends the screen, per the later assertions)
         * still runs.
         */
        override fun onAuth(authResult: AuthResult) { got += "auth ${authResult.uid}"; super.onAuth(authResult) }
        /**
         * Does not call super, so sign-up is only recorded here.
         */
        override fun onSignUp(userId: Int, signUpData: SignUpData) { got += "sign-up $userId" }
    }

    @Test
    fun credentialsAreSavedBeforeTheAuthReachesTheScreen() {
        // Keeps each save request with its onSuccess, so the test decides when the save finishes.
        val saves = mutableListOf<Pair<VkAuthCredentials, () -> Unit>>()
        val manager = object : VkCredentialsManager {
            override fun createSaver(activity: Activity) = object : VkCredentialsManager.Saver {
                override fun saveCredentials(requestCode: Int, authResult: VkAuthCredentials, onSuccess: () -> Unit, onFailure: (Throwable) -> Unit) {
                    saves += authResult to onSuccess
                }
            }
            override fun delete(credentials: VkAuthCredentials) = Unit
        }
        initKit()
        // Installed after initKit, so the screen built next gets this manager's saver.
        AuthLibBridge.credentialsManager = manager
        val controller = Robolectric.buildActivity(SignInScreen::class.java).setup()
        val screen = controller.get()
        val result = AuthHelper.auth(context, VkAuthState.byLoginPassword("anna@example.ru", "anna-vk-pass")).blockingFirst()
        // Delivers the result to every registered callback, the screen included, as the kit would
        // after login.
        VkClientAuthLib.forEachCallback { it.onAuth(result) }
        VkClientAuthLib.forEachCallback { it.onSignUp(1, SignUpData(null, UtilsGuessUserSex.Gender.FEMALE, null, null)) }
        assertEquals(VkAuthCredentials("anna@example.ru", "anna-vk-pass"), saves.single().first)
        // While the save is pending, neither callback has reached the screen and it stays open.
        assertEquals(emptyList<String>(), screen.got)
        assertFalse(screen.isFinishing)

        // Finishing the save releases the held auth and sign-up in their original order, and the
        // screen finishes.
        saves.single().second()
        assertEquals(listOf("auth 1", "sign-up 1"), screen.got)
        assertTrue(screen.isFinishing)
        controller.destroy()
        // Clears the global manager so other tests do not save through it.
        AuthLibBridge.credentialsManager = null
    }

    @Test
    fun aSaveAnsweredOnItsConfirmationScreenDeliversOnceAndTheNextAuthIsSavedToo() {
        val saves = mutableListOf<() -> Unit>()
        AuthLibBridge.credentialsManager = object : VkCredentialsManager {
            override fun createSaver(activity: Activity) = object : VkCredentialsManager.Saver {
                override fun saveCredentials(requestCode: Int, authResult: VkAuthCredentials, onSuccess: () -> Unit, onFailure: (Throwable) -> Unit) {
                    // Besides keeping onSuccess, this saver opens a confirmation screen for
                    // result, as a real credential save might.
                    saves += onSuccess
                    activity.startActivityForResult(android.content.Intent("confirm.save"), requestCode)
                }
            }
            override fun delete(credentials: VkAuthCredentials) = Unit
        }
        initKit()
        val controller = Robolectric.buildActivity(SignInScreen::class.java).setup()
        val screen = controller.get()
        val result = AuthHelper.auth(context, VkAuthState.byLoginPassword("anna@example.ru", "anna-vk-pass")).blockingFirst()
        VkClientAuthLib.forEachCallback { it.onAuth(result) }
        VkClientAuthLib.forEachCallback { it.onSignUp(1, SignUpData(null, UtilsGuessUserSex.Gender.FEMALE, null, null)) }
        // Answers the confirmation screen with RESULT_OK before the save reports success.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // Success after the confirmation result still delivers each held callback once, not twice.
        saves.single()()
        assertEquals(listOf("auth 1", "sign-up 1"), screen.got)
        VkClientAuthLib.forEachCallback { it.onAuth(result) }
        // A later auth starts a new save, so the gate is not left closed after the first one.
        assertEquals(2, saves.size)
        controller.destroy()
        AuthLibBridge.credentialsManager = null
    }
}
