package com.vk.auth

import android.content.Context
import android.net.Uri
import android.os.Looper
import com.vk.auth.api.models.AuthResult
import com.vk.auth.enterbirthday.SimpleDate
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.AuthCallback
import com.vk.auth.main.SignUpData
import com.vk.auth.main.SupportReason
import com.vk.auth.main.VkAuthActionsDelegate
import com.vk.auth.main.VkClientAuthActivity
import com.vk.auth.main.VkClientAuthLib
import com.vk.auth.main.VkClientAuthModel
import com.vk.auth.main.VkClientDefaultAuthRouter
import com.vk.auth.main.VkClientLegalInfo
import com.vk.auth.main.VkClientLibverifyInfo
import com.vk.stat.storage.DatabaseStorage
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.api.internal.requests.utils.UtilsGuessUserSex
import com.vk.superapp.bridges.SuperappLinksBridge
import com.vk.superapp.bridges.superappLinksBridge
import com.vk.superapp.browser.ui.VkBrowserFragment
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
import org.robolectric.shadows.ShadowToast
import ru.pelraro.mailapp.TestServer

/** The kit's sign-up as its activity runs it: the router's screens, the sign-up strategy and the stand-in's new user. */
@RunWith(RobolectricTestRunner::class)
class SignUpNavigationTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val callback = object : AuthCallback {
        override fun onAuth(authResult: AuthResult) { events += "auth ${authResult.uid}" }
        override fun onSignUp(userId: Int, signUpData: SignUpData) { events += "signUp $userId ${signUpData.phone}" }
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
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The funnel's steps as the app's stats keep them: each step with the names of the fields it took. */
    private fun funnel(): List<String> = DatabaseStorage(context).use { storage ->
        storage.restore(false, true)?.data.orEmpty().map { com.google.gson.JsonParser.parseString(it).asJsonObject }
            .mapNotNull { it.getAsJsonObject("typeAction")?.getAsJsonObject("registrationItem") }
            .map { item -> item["eventType"].asString + item.getAsJsonArray("fields").joinToString("") { " " + it.asJsonObject["name"].asString } }
    }

    private fun top(activity: VkClientAuthActivity) = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!

    @Test
    fun signUpGoesFromThePhoneThroughTheDataScreensToTheNewUserSignedIn() {
        val controller = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup()
        val activity = controller.get()
        assertEquals("ENTER_PHONE", top(activity).tag)

        // the phone +79005550011 is confirmed in a session: the strategy goes through the data screens
        val sid = "sid-new"
        synchronized(server.state()) {
            server.state().getAsJsonObject("vk").getAsJsonArray("phone_validations").add(com.google.gson.JsonObject().apply {
                addProperty("sid", sid); addProperty("phone", "+79005550011"); addProperty("code", "4321"); addProperty("confirmed", true)
            })
        }
        val strategy = AuthLibBridge.authConfig.signUpStrategy!!
        val delegate = VkAuthActionsDelegate.SIMPLE
        strategy.onPhoneConfirmed("+79005550011", sid, delegate)
        assertEquals("ENTER_NAME", top(activity).tag)
        strategy.onNameEnteredInternal(null, "Vera", "Orlova", UtilsGuessUserSex.Gender.FEMALE, null, delegate)
        assertEquals("ENTER_BIRTHDAY", top(activity).tag)
        strategy.onBirthdayEnteredInternal(SimpleDate(3, 4, 1990), delegate)
        assertEquals("ENTER_PASSWORD", top(activity).tag)
        strategy.onPasswordEnteredInternal("vera-pass", delegate)
        val users = server.state().getAsJsonObject("vk").getAsJsonArray("users")
        idleUntil { synchronized(server.state()) { users.any { it.asJsonObject["phone"]?.asString == "+79005550011" } } }

        val user = synchronized(server.state()) { users.map { it.asJsonObject }.single { it["phone"]?.asString == "+79005550011" } }
        assertEquals(listOf("Vera", "Orlova", "03.05.1990", "1"), listOf("first_name", "last_name", "bdate", "sex").map { user[it].asString })
        // the new user's password signs in
        val byPassword = AuthHelper.auth(context, com.vk.superapp.api.states.VkAuthState.byLoginPassword("+79005550011", "vera-pass")).blockingFirst()
        assertEquals(user["id"].asInt, byPassword.uid)
        controller.destroy()
    }

    @Test
    fun routerLogsTheFunnelAndTakesItsOtherBranches() {
        val controller = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup()
        val activity = controller.get()
        val router = AuthLibBridge.authConfig.authRouter as VkClientDefaultAuthRouter
        idleUntil { funnel().isNotEmpty() }
        assertEquals(listOf("PROCEED_TO_PHONE_NUMBER"), funnel())

        // support: the sign-in's own trouble goes to the page for those not signed in, another reason to the kit's browser
        val opened = mutableListOf<Uri>()
        val links = superappLinksBridge
        superappLinksBridge = object : SuperappLinksBridge {
            override fun openUri(context: Context, uri: Uri) { opened += uri }
        }
        router.openSupport(SupportReason(true, "auth"))
        assertEquals(listOf(SupportReason.URI_FOR_NOT_AUTHORIZED), opened)
        router.openSupport(SupportReason(false, "payments"))
        val support = top(activity) as VkBrowserFragment
        assertEquals("https://${VkClientAuthLib.vkUiHost}/support?topic=payments", support.requireArguments().getString("key_url"))
        superappLinksBridge = links
        activity.supportFragmentManager.popBackStackImmediate()

        // a screen can't open once the activity's state is saved: libverify's toast, no funnel step
        controller.pause().stop()
        router.openLibverifyConfirmNumber("+79005550011", "sid-1")
        assertEquals("LibVerify validation is not supported", ShadowToast.getTextOfLatestToast())
        Thread.sleep(300)
        assertEquals(listOf("PROCEED_TO_PHONE_NUMBER"), funnel())
        controller.destroy()

        // with the phone screen disabled the sign-up has nowhere to start: the activity closes
        val other = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
        VkClientDefaultAuthRouter(other, other.supportFragmentManager, android.R.id.content, true).openLanding()
        assertTrue(other.isFinishing)
    }
}
