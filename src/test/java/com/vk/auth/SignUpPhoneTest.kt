/*
 * Tests the sign-up's phone screens in a plain FragmentActivity, with the router and strategy
 * replaced by reflection proxies that log each call's method name and arguments into calls. The
 * router proxy shows the SMS check and existing-profile screens when asked, so a test moves from
 * one screen to the next. The strategy proxy only records. Tests type into and tap the top
 * screen's direct children, wait on the main looper, and compare the recorded calls with the
 * server's phone validations.
 */
package com.vk.auth

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.credentials.Credential
import com.google.gson.JsonObject
import com.vk.auth.api.models.AuthResult
import com.vk.auth.enterphone.EnterPhoneFragment
import com.vk.auth.enterphone.EnterPhonePresenterInfo
import com.vk.auth.existingprofile.ExistingProfileFragment
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.AuthCallback
import com.vk.auth.main.AuthConfig
import com.vk.auth.main.SignUpDataHolder
import com.vk.auth.main.SignUpRouter
import com.vk.auth.main.SignUpStrategy
import com.vk.auth.main.TermsLink
import com.vk.auth.main.TermsTextDelegate
import com.vk.auth.main.VkClientAuthLib
import com.vk.auth.main.VkClientAuthModel
import com.vk.auth.main.VkClientLegalInfo
import com.vk.auth.main.VkClientLibverifyInfo
import com.vk.auth.verification.sms.SmsCheckFragment
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.api.dto.auth.VkAuthProfileInfo
import com.vk.superapp.api.states.VkAuthState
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
import java.lang.reflect.Proxy

/** The sign-up's phone part: the phone screen, the SMS check and the existing profile, over the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SignUpPhoneTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: stubs.server.StubServer
    private lateinit var host: FragmentActivity
    /**
     * The legal info reads this list through its lambda, so links added mid-test change the terms
     * text built afterwards.
     */
    private val links = mutableListOf<TermsLink>()
    /** What the sign-up's router and strategy were asked, by method name. */
    private val calls = mutableListOf<Pair<String, List<Any?>>>()
    private val signedIn = mutableListOf<Int>()
    private val callback = object : AuthCallback {
        override fun onAuth(authResult: AuthResult) { signedIn += authResult.uid }
    }

    @Before
    fun setUp() {
        server = TestServer.fresh()
        VkClientAuthLib.init(
            app, VkClientAuthModel(app, "secret", VkClientLibverifyInfo.disabled(), SuperappApiCore.apiConfig, SuperappApiCore.staticHost),
            ru.pelraro.auth.VkAuthSessionExchanger(), VkClientLegalInfo { links }
        )
        VkClientAuthLib.addAuthCallback(callback)
        // A bare fragment activity hosts the screens; the router proxy returns it for "activity".
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // the router opens the phone part's screens in the host; the strategy only records
        val router = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SignUpRouter::class.java)) { _, m, args ->
            calls += m.name to args.orEmpty().toList()
            when (m.name) {
                "activity" -> host
                "openSmsConfirmNumber" -> show(SmsCheckFragment().apply { arguments = SmsCheckFragment.createArgsForSignUp(app, args[0] as String, args[1] as String) })
                "openBaseCheck" -> show(SmsCheckFragment().apply { arguments = SmsCheckFragment.createArgsForAuth(args[1] as String, args[2] as String, args[0] as VkAuthState, args[4] as Boolean) })
                "openExistingProfile" -> show(ExistingProfileFragment().apply { arguments = ExistingProfileFragment.createArgs(args[0] as String, args[1] as VkAuthProfileInfo, args[2] as Boolean) })
                else -> null
            }
        } as SignUpRouter
        // Drops each strategy call's last argument from the record, so assertions compare only the
        // leading ones, such as phone and sid.
        val strategy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SignUpStrategy::class.java)) { _, m, args ->
            calls += m.name to args.orEmpty().toList().dropLast(1)
            null
        } as SignUpStrategy
        // Installs the proxies with a new data holder, which the phone screen fills in.
        AuthLibBridge.authConfig = AuthConfig(SignUpDataHolder(), router, strategy)
    }

    @After
    fun tearDown() {
        VkClientAuthLib.removeAuthCallback(callback)
    }

    /**
     * commitNow makes the screen's view exist before the next line looks for it.
     */
    private fun show(screen: Fragment) = host.supportFragmentManager.beginTransaction().replace(android.R.id.content, screen).commitNow()

    private fun views(): List<View> {
        // Direct children only; the tests' views()[1] and views()[2] rely on each screen's
        // top-level order.
        val root = host.supportFragmentManager.findFragmentById(android.R.id.content)!!.requireView() as ViewGroup
        return (0 until root.childCount).map { root.getChildAt(it) }
    }

    private fun tap(text: String) = views().filterIsInstance<Button>().first { it.text == text }.performClick()

    private fun idleUntil(done: () -> Boolean) {
        // Polls up to ten seconds, sleeping 20 ms and running the main looper each round; on
        // time-out it returns silently and leaves the next assertion to fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Types [phone] on a new phone screen and goes on: the phone session the server opened for it. */
    private fun enterPhone(phone: String): JsonObject {
        // Each call shows a new phone screen in sign-up mode, replacing whatever was shown.
        show(EnterPhoneFragment().apply { arguments = EnterPhoneFragment.createArgs(EnterPhonePresenterInfo.SignUp(null, null, null)) })
        views().filterIsInstance<EditText>().single().setText(phone)
        tap("Continue")
        idleUntil { calls.any { it.first == "openSmsConfirmNumber" } }
        // The first two recorded arguments are the phone and the sid; single() fails if the check
        // was asked for more than once.
        val (confirmPhone, sid) = calls.single { it.first == "openSmsConfirmNumber" }.second
        // Finds the server's validation by that sid, then checks that its stored phone is the one
        // the screen passed on.
        val session = server.state().getAsJsonObject("vk").getAsJsonArray("phone_validations").map { it.asJsonObject }.single { it["sid"].asString == sid }
        assertEquals(confirmPhone, session["phone"].asString)
        return session
    }

    private fun enterCode(code: String) {
        views().filterIsInstance<EditText>().single().setText(code)
        tap("Continue")
    }

    @Test
    fun phoneScreenSendsTheCodeAndTheCheckedPhoneGoesOnWithTheSignUp() {
        val session = enterPhone("900 555-01-01")
        assertEquals("+79005550101", session["phone"].asString)
        // The normalised number also lands in the kit's data holder.
        assertEquals("+79005550101", AuthLibBridge.authConfig.dataHolder.phone)
        enterCode(session["code"].asString)
        idleUntil { calls.any { it.first == "onPhoneConfirmed" } }
        // onPhoneConfirmed is the last call recorded, with phone and sid.
        assertEquals(listOf("+79005550101", session["sid"].asString), calls.last().second)
        // The server marks the validation confirmed once the code is accepted.
        assertEquals(true, session["confirmed"].asBoolean)
        host.finish()
    }

    @Test
    fun aForeignNumberPickedOnTheDeviceKeepsItsOwnCountryCode() {
        show(EnterPhoneFragment().apply { arguments = EnterPhoneFragment.createArgs(EnterPhonePresenterInfo.SignUp(null, null, null)) })
        // Gives the screen a picked credential through onActivityResult with request code 13700;
        // the deprecation is suppressed for that call.
        @Suppress("DEPRECATION")
        host.supportFragmentManager.findFragmentById(android.R.id.content)!!.onActivityResult(13700, android.app.Activity.RESULT_OK,
            android.content.Intent().putExtra(Credential.EXTRA_KEY, Credential.Builder("+380501234567").build()))
        tap("Continue")
        idleUntil { calls.any { it.first == "openSmsConfirmNumber" } }
        // The number keeps its +380 prefix, unlike the typed local numbers in the other tests,
        // which come out with +7.
        assertEquals("+380501234567", calls.single { it.first == "openSmsConfirmNumber" }.second[0])
        host.finish()
    }

    @Test
    fun wrongCodeExistingProfileAndTermsLinks() {
        // !! fails the test when no client info is set; the app name ends each terms text.
        val appName = AuthLibBridge.getClientInfo()!!.appName
        fun terms() = (views().last() as TextView).text.toString()
        // the country is hidden (the program's UI manager); no custom links: the default terms
        show(EnterPhoneFragment().apply { arguments = EnterPhoneFragment.createArgs(EnterPhonePresenterInfo.SignUp(null, null, null)) })
        assertEquals(View.GONE, views()[2].visibility)
        assertEquals("By tapping «Continue» you accept the VK terms of service and privacy policy for $appName", terms())
        links += TermsLink("https://a.example", "A", "rules A")
        // The delegate returns markup; stripping the tags leaves the plain sentence, where the one
        // link's text replaces the default wording.
        assertEquals("By tapping «Continue» you accept rules A for $appName", TermsTextDelegate.forEnterPhone().createTermsText(app, "Continue").replace(Regex("<[^>]*>"), ""))
        links += listOf(TermsLink("https://b.example", "B", "rules B"), TermsLink("https://c.example", "C", "rules C"))
        // Three links join as "A, B and C", with a comma between the first two and "and" before
        // the last.
        assertEquals("By tapping «Continue» you accept rules A, rules B and rules C for $appName", TermsTextDelegate.forEnterPhone().createTermsText(app, "Continue").replace(Regex("<[^>]*>"), ""))

        // Anna's phone: a wrong code is refused, the right one shows her profile, which she logs in to
        val session = enterPhone("+79001234567")
        // Picks whichever of two codes differs from the issued one, so the entry is wrong whatever
        // the server chose.
        enterCode(if (session["code"].asString == "1111") "2222" else "1111")
        // The check screen's third child shows the error text.
        idleUntil { (views()[2] as TextView).text.isNotEmpty() }
        assertEquals("Incorrect code", (views()[2] as TextView).text.toString())
        // "send again" gives the session a new code, which is the one that works
        val sent = session["code"].asString
        tap("Send the code again")
        // Watches the session object read earlier until its code differs from the first one sent.
        idleUntil { session["code"].asString != sent }
        assertTrue(session["code"].asString != sent)
        enterCode(session["code"].asString)
        idleUntil { calls.any { it.first == "openExistingProfile" } }
        // The existing-profile screen's second child shows the profile's name.
        assertEquals("Anna Petrova", (views()[1] as TextView).text.toString())
        tap("Not me")
        // "Not me" leaves phone and sid as the last recorded call.
        assertEquals(listOf("+79001234567", session["sid"].asString), calls.last().second)
        views().filterIsInstance<EditText>().single().setText("anna-vk-pass")
        tap("Log in")
        idleUntil { signedIn.isNotEmpty() }
        assertEquals(listOf(1), signedIn)
        host.finish()
    }

    @Test
    fun signInThatAsksForThePhoneChecksItsCode() {
        // Anna's sign-in asks for her phone in its session sid-1
        show(EnterPhoneFragment().apply { arguments = EnterPhoneFragment.createArgs(EnterPhonePresenterInfo.Validate(VkAuthState.empty(), "sid-1")) })
        // Typed without a country prefix; the validation still ends up in the session that the
        // screen was created with.
        views().filterIsInstance<EditText>().single().setText("9001234567")
        tap("Continue")
        // In this sign-in mode the screen asks for openBaseCheck, not openSmsConfirmNumber.
        idleUntil { calls.any { it.first == "openBaseCheck" } }
        val session = server.state().getAsJsonObject("vk").getAsJsonArray("phone_validations").map { it.asJsonObject }.single { it["sid"].asString == "sid-1" }
        enterCode(session["code"].asString)
        // Accepting the code completes the sign-in, which the callback reports.
        idleUntil { signedIn.isNotEmpty() }
        assertEquals(true, session["confirmed"].asBoolean)
        assertEquals(listOf(1), signedIn)
        host.finish()
    }
}
