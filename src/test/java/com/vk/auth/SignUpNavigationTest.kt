/*
 * Drives the sign-up activity under Robolectric against the test server. The first test walks the
 * screens by tapping buttons found by text and typing into fields, and waits on the main looper
 * for each next screen tag. It then checks the stored user, the callbacks, the funnel steps in the
 * stats database and a later password sign-in. The second test calls the default router directly
 * for its other branches.
 */
package com.vk.auth

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.vk.auth.common.R
import com.vk.auth.api.models.AuthResult
import com.vk.auth.avatarpicker.AuthAvatarPickerActivity
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.AuthCallback
import com.vk.auth.main.SignUpData
import com.vk.auth.main.SupportReason
import com.vk.auth.main.VkClientAuthActivity
import com.vk.auth.main.VkClientAuthLib
import com.vk.auth.main.VkClientAuthModel
import com.vk.auth.main.VkClientDefaultAuthRouter
import com.vk.auth.main.VkClientLegalInfo
import com.vk.auth.main.VkClientLibverifyInfo
import com.vk.auth.ui.askpassword.VkAskPasswordActivity
import com.vk.stat.storage.DatabaseStorage
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.api.states.VkAuthState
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.pelraro.mailapp.TestServer

/** The kit's sign-up as its activity runs it: the router's screens, the sign-up strategy and the stand-in's new user. */
@RunWith(RobolectricTestRunner::class)
class SignUpNavigationTest {
    /**
     * A getter, so each use asks Robolectric for the current test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Records callbacks as text in arrival order, so one list assertion checks which came and in
     * what order.
     */
    private val events = mutableListOf<String>()
    private val callback = object : AuthCallback {
        override fun onAuth(authResult: AuthResult) { events += "auth ${authResult.uid}" }
        override fun onSignUp(userId: Int, signUpData: SignUpData) { events += "signUp $userId ${signUpData.phone}" }
    }
    private lateinit var server: stubs.server.StubServer

    @Before
    fun setUp() {
        // Each test takes its server from TestServer.fresh() and reads what the server stored
        // through state().
        server = TestServer.fresh()
        // Trampoline runs main-thread and io work inline on the calling thread, so requests are
        // answered before the call returns.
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
        // Clears the scheduler handlers so setUp's trampolines don't carry into the next test.
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    private fun idleUntil(done: () -> Boolean) {
        // Polls for up to ten seconds. Each round sleeps 20 ms so background threads can progress,
        // then runs what they posted to the main looper. On time-out it returns without failing,
        // and the next assertion reports the problem.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The funnel's steps as the app's stats keep them: each step with the fields it took. */
    private fun funnel(): List<String> = DatabaseStorage(context).use { storage ->
        storage.restore(false, true)?.data.orEmpty().map { com.google.gson.JsonParser.parseString(it).asJsonObject }
            .mapNotNull { it.getAsJsonObject("typeAction")?.getAsJsonObject("registrationItem") }
            .map { item -> item["eventType"].asString + item.getAsJsonArray("fields").joinToString("") { " " + it.asJsonObject["name"].asString + "=" + it.asJsonObject["value"].asString } }
    }

    /**
     * The fragment in the content container; its tag names the current screen, as in
     * "ENTER_PHONE".
     */
    private fun top(activity: VkClientAuthActivity) = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!

    @Test
    fun signUpGoesFromThePhoneThroughTheDataScreensToTheNewUserSignedIn() {
        // requests on their own threads, answers on the main looper, as the app runs them
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
        val controller = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup()
        val activity = controller.get()
        // Only the top screen's direct children; nested views are not searched.
        fun views() = (top(activity).requireView() as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
        // Finds the first button whose text equals the string resource; it throws
        // NoSuchElementException when none does.
        fun tap(text: Int) = views().first { it is Button && it.text == context.getString(text) }.performClick()
        // Types into the first EditText among those children.
        fun type(text: String) = views().filterIsInstance<EditText>().first().setText(text)
        assertEquals("ENTER_PHONE", top(activity).tag)

        // the phone gets a code (the stand-in keeps it), the code confirms the phone
        type("900 555-00-11")
        tap(R.string.vk_auth_phone_continue)
        idleUntil { top(activity).tag == "VALIDATE" }
        // Reads under the state object's lock, as requests run off the main thread here.
        val session = synchronized(server.state()) {
            // single() fails unless exactly one validation has the number in its international
            // form: typed "900 555-00-11", stored "+79005550011".
            server.state().getAsJsonObject("vk").getAsJsonArray("phone_validations").map { it.asJsonObject }.single { it["phone"].asString == "+79005550011" }
        }
        type(session["code"].asString)
        tap(R.string.vk_auth_check_continue)
        idleUntil { top(activity).tag == "ENTER_NAME" }

        // name, birthday, password
        activity.findViewById<EditText>(R.id.auth_screens_first_name).setText("Vera")
        activity.findViewById<EditText>(R.id.auth_screens_last_name).setText("Orlova")
        (views().filterIsInstance<RadioGroup>().single().getChildAt(0) as RadioButton).isChecked = true
        tap(R.string.auth_screens_continue)
        idleUntil { top(activity).tag == "ENTER_BIRTHDAY" }
        tap(R.string.auth_screens_choose_date)
        // The date picker opens as a dialog, so the wait is on the latest dialog rather than on a
        // screen tag.
        idleUntil { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, 4, 3) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The month is zero-based, so updateDate(1990, 4, 3) is 3 May 1990, the "03.05.1990"
        // expected below. The wait ends when the last child becomes enabled once a date is set.
        idleUntil { views().last().isEnabled }
        tap(R.string.auth_screens_continue)
        idleUntil { top(activity).tag == "ENTER_PASSWORD" }
        activity.findViewById<EditText>(R.id.auth_screens_password).setText("vera-pass")
        activity.findViewById<EditText>(R.id.auth_screens_password_repeat).setText("vera-pass")
        tap(R.string.auth_screens_continue)
        // Waits for both callbacks, which the password step brings.
        idleUntil { events.size == 2 }

        // the new user is signed in, then the sign-up is told; the screens close
        val user = synchronized(server.state()) {
            // With ?. a user without a phone field simply doesn't match instead of throwing.
            server.state().getAsJsonObject("vk").getAsJsonArray("users").map { it.asJsonObject }.single { it["phone"]?.asString == "+79005550011" }
        }
        val id = user["id"].asInt
        // The names typed, the chosen date as dd.MM.yyyy and the checked radio button as "1".
        assertEquals(listOf("Vera", "Orlova", "03.05.1990", "1"), listOf("first_name", "last_name", "bdate", "sex").map { user[it].asString })
        assertEquals(listOf("auth $id", "signUp $id +79005550011"), events)
        assertTrue(activity.isFinishing)
        // each funnel step with the fields of the screen it left: the phone screen's typed phone
        idleUntil { funnel().size == 5 }
        // The field keeps the number as typed, spaces and dash included, not the "+7" form the
        // server stored.
        assertEquals(listOf("PROCEED_TO_PHONE_NUMBER", "PROCEED_TO_CODE_VERIFY PHONE_NUMBER=900 555-00-11", "PROCEED_TO_NAME", "PROCEED_TO_BIRTHDAY", "PROCEED_TO_PASSWORD"), funnel())
        // the new user's password signs in
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // blockingFirst waits for the sign-in's first result; main-thread work is trampolined
        // again so it completes inline.
        assertEquals(id, AuthHelper.auth(context, VkAuthState.byLoginPassword("+79005550011", "vera-pass")).blockingFirst().uid)
        controller.destroy()
    }

    @Test
    fun routerTakesItsOtherBranches() {
        val controller = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup()
        val activity = controller.get()
        // The kit's configured router, cast to the default router to reach its branches.
        val router = AuthLibBridge.authConfig.authRouter as VkClientDefaultAuthRouter

        // support: the sign-in's own trouble goes to the page for those not signed in, another reason to the kit's browser
        val opened = mutableListOf<Uri>()
        // Kept so the global bridge can be put back after the support checks.
        val links = superappLinksBridge
        superappLinksBridge = object : SuperappLinksBridge {
            override fun openUri(context: Context, uri: Uri) { opened += uri }
        }
        router.openSupport(SupportReason(true, "auth"))
        // The auth reason goes straight to the bridge as the fixed not-authorized uri, and no
        // screen opens.
        assertEquals(listOf(SupportReason.URI_FOR_NOT_AUTHORIZED), opened)
        router.openSupport(SupportReason(false, "payments"))
        val support = top(activity) as VkBrowserFragment
        // The other reason opens a browser fragment whose url carries the topic as a query on the
        // kit's host.
        assertEquals("https://${VkClientAuthLib.vkUiHost}/support?topic=payments", support.requireArguments().getString("key_url"))
        superappLinksBridge = links
        // Removes the browser screen so it is no longer on top.
        activity.supportFragmentManager.popBackStackImmediate()

        // no screen opens once the activity's state is saved: libverify's check shows its toast and counts
        // no funnel step, where the other steps count theirs before opening
        controller.pause().stop()
        router.openLibverifyConfirmNumber("+79005550011", "sid-1")
        assertEquals("LibVerify validation is not supported", ShadowToast.getTextOfLatestToast())
        router.openEnterPassword()
        idleUntil { funnel().size == 2 }
        // PHONE_NUMBER is empty because nothing was typed on the phone screen in this test.
        assertEquals(listOf("PROCEED_TO_PHONE_NUMBER", "PROCEED_TO_PASSWORD PHONE_NUMBER="), funnel())
        controller.destroy()

        // with the phone screen disabled the sign-up has nowhere to start: the activity closes
        val other = Robolectric.buildActivity(VkClientAuthActivity::class.java).setup().get()
        VkClientDefaultAuthRouter(other, other.supportFragmentManager, android.R.id.content, true).openLanding()
        assertTrue(other.isFinishing)

        // the avatar picker hands back the image the device's picker gave
        val picker = Robolectric.buildActivity(AuthAvatarPickerActivity::class.java).setup().get()
        // Starting the picker launches a content request for a result, which the test takes from
        // the shadow.
        val pick = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Answers that request with success and an image uri.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://images/1")))
        assertEquals(Uri.parse("content://images/1"), shadowOf(picker).resultIntent.data)

        // the ask-password screen's "sign up" opens this sign-up
        val ask = Robolectric.buildActivity(VkAskPasswordActivity::class.java, Intent().putExtra("token", "t").putExtra("hash", "h")).setup().get()
        // The token and hash extras start the ask-password activity; openSignUp then starts the
        // sign-up activity.
        ask.openSignUp()
        assertEquals(VkClientAuthActivity::class.java.name, shadowOf(ask).nextStartedActivity.component!!.className)
    }
}
