/*
 * Drives the sign-up's name, birthday and password screens and the login-with-password screen
 * inside a Robolectric FragmentActivity, against a stub server taken fresh before each test. It
 * also checks that a phone-activation session signs in only after libverify confirms it. setUp
 * makes Rx's main-thread and io schedulers trampolines so presenter work runs inline, initialises
 * the auth library and registers a callback that records each signed-in uid. Each test installs
 * its own AuthConfig in AuthLibBridge, usually with a proxy router that records the screens'
 * navigation calls instead of opening anything, and asserts on those recorded lists.
 */
package com.vk.auth

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.vk.auth.api.models.AuthResult
import com.vk.auth.common.R
import com.vk.auth.enterbirthday.EnterBirthdayFragment
import com.vk.auth.enterbirthday.SimpleDate
import com.vk.auth.enterlogin.EnterLoginPasswordFragment
import com.vk.auth.entername.EnterNameFragment
import com.vk.auth.entername.EnterNamePresenter
import com.vk.auth.entername.RequiredNameType
import com.vk.auth.enterpassword.EnterPasswordFragment
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.AuthCallback
import com.vk.auth.main.AuthConfig
import com.vk.auth.main.LibverifyListener
import com.vk.auth.main.RestoreReason
import com.vk.auth.main.SignUpDataHolder
import com.vk.auth.main.SignUpRouter
import com.vk.auth.main.SignUpStrategy
import com.vk.auth.main.VkAuthActionsDelegate
import com.vk.auth.main.VkClientAuthLib
import com.vk.auth.main.VkClientAuthModel
import com.vk.auth.main.VkClientLegalInfo
import com.vk.auth.main.VkClientLibverifyInfo
import com.vk.auth.verification.libverify.ServerLibverifyController
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.api.internal.requests.utils.UtilsGuessUserSex
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.core.api.VKWebAuthException
import com.vk.superapp.core.api.models.SignUpField
import com.vk.superapp.core.api.models.SignUpIncompleteBirthday
import com.vk.superapp.core.api.models.SignUpIncompleteFieldsModel
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.pelraro.mailapp.TestServer
import java.lang.reflect.Proxy
import java.util.Calendar

/** The sign-up's data screens and the login screen over their presenters, and the phone session's sign-in. */
@RunWith(RobolectricTestRunner::class)
class SignUpScreensTest {
    /**
     * A getter rather than a stored value, so each use reads the application Robolectric sets up
     * for the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Uids from every onAuth the library reports while callback is registered; the tests compare
     * it with the uids the stub server hands out, such as 1 for a correct login.
     */
    private val signedIn = mutableListOf<Int>()
    private val callback = object : AuthCallback {
        override fun onAuth(authResult: AuthResult) { signedIn += authResult.uid }
    }
    /**
     * Navigation log filled by router(): one entry per call, the method name followed by its
     * arguments' descriptions in parentheses, in call order.
     */
    private val routed = mutableListOf<String>()
    /**
     * Assigned in each setUp from TestServer.fresh(); the phone-session test reads its JSON state
     * to learn the code the server generated.
     */
    private lateinit var server: stubs.server.StubServer
    /**
     * Hosts every fragment passed to show(), and is what the proxy router returns when a screen
     * asks it for activity().
     */
    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        server = TestServer.fresh()
        // Trampoline runs each scheduled task on the calling thread, so a click's request and the
        // resulting view update finish before the next assertion; tearDown resets both handlers.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Initialised on every setUp, before the callback is added and before any screen is
        // created, with libverify switched off in the model and SuperappApiCore's API config and
        // static host.
        VkClientAuthLib.init(
            context, VkClientAuthModel(context, "secret", VkClientLibverifyInfo.disabled(), SuperappApiCore.apiConfig, SuperappApiCore.staticHost),
            ru.pelraro.auth.VkAuthSessionExchanger(), VkClientLegalInfo("", "")
        )
        // Added per test and removed in tearDown, so signedIn only gathers the sign-ins made
        // during this test.
        VkClientAuthLib.addAuthCallback(callback)
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // Removed first so a later test's sign-ins are not appended to this instance's list.
        VkClientAuthLib.removeAuthCallback(callback)
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    /** A router that opens nothing: it notes each call (with its arguments' names). */
    private fun router() = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SignUpRouter::class.java)) { _, method, args ->
        if (method.name == "activity") host
        else null.also { routed += method.name + (args ?: emptyArray()).joinToString(",", "(", ")") { (it as? RestoreReason)?.login ?: it?.javaClass?.simpleName.toString() } }
    } as SignUpRouter

    /**
     * Arguments are set before the transaction, since a fragment's arguments cannot be changed
     * once it is added; commitNow makes the view exist on return, so requireView does not throw.
     */
    private fun show(fragment: Fragment, args: android.os.Bundle? = null): View {
        fragment.arguments = args
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    /**
     * Searches only the direct children of this view for a Button whose text equals the string
     * resource; first() throws NoSuchElementException when none matches, which fails the test.
     */
    private fun View.tap(text: Int) = (this as ViewGroup).let { g ->
        (0 until g.childCount).map { g.getChildAt(it) }.first { it is Button && it.text == context.getString(text) }
    }.performClick()

    /**
     * Polls done() every 20 ms and drains the main looper after each sleep, for at most 5 seconds;
     * on timeout it returns quietly, so the assertion that follows reports the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun nameBirthdayAndPasswordReachTheStrategy() {
        // Every value the strategy receives, in arrival order: the five name arguments first, then
        // the birthday, then the password.
        val entered = mutableListOf<Any?>()
        // Only the three Internal callbacks record anything; the other strategy methods are no-ops
        // here.
        AuthLibBridge.authConfig = AuthConfig(SignUpDataHolder(), router(), object : SignUpStrategy {
            override fun onNeedSignUpOnAuth(signUpFields: List<SignUpField>, sid: String, signUpIncompleteFieldsModel: SignUpIncompleteFieldsModel?, authActionsDelegate: VkAuthActionsDelegate) = Unit
            override fun onNeedOAuthPhoneValidation(validationSid: String) = Unit
            override fun onPhoneConfirmed(phone: String, sid: String, authActionsDelegate: VkAuthActionsDelegate) = Unit
            override fun onNameEnteredInternal(fullName: String?, firstName: String?, lastName: String?, gender: UtilsGuessUserSex.Gender, avatarUri: Uri?, authActionsDelegate: VkAuthActionsDelegate) {
                entered.addAll(listOf(fullName, firstName, lastName, gender, avatarUri))
            }
            override fun onBirthdayEnteredInternal(birthday: SimpleDate, authActionsDelegate: VkAuthActionsDelegate) { entered += birthday }
            override fun onPasswordEnteredInternal(password: String, authActionsDelegate: VkAuthActionsDelegate) { entered += password }
        })

        // name: both names and the gender open Continue; the avatar comes from the router's picker
        val name = EnterNameFragment()
        val nameView = show(name, EnterNameFragment.createArgs(RequiredNameType.FIRST_AND_LAST_NAME, true, false))
        // Continue is taken as the root's last child, so the test depends on that layout order.
        val nameContinue = (nameView as ViewGroup).getChildAt(nameView.childCount - 1)
        nameView.findViewById<EditText>(R.id.auth_screens_first_name).setText("Oleg")
        nameView.findViewById<EditText>(R.id.auth_screens_last_name).setText("Sidorov")
        // With both names filled in, Continue stays disabled until a gender is chosen.
        assertFalse(nameContinue.isEnabled)
        ((0 until nameView.childCount).map { nameView.getChildAt(it) }.filterIsInstance<RadioGroup>().single().getChildAt(1) as RadioButton).isChecked = true
        // Checking child 1 of the only RadioGroup enables Continue, and that choice later reaches
        // the strategy as MALE.
        assertTrue(nameContinue.isEnabled)
        nameView.tap(R.string.auth_screens_avatar)
        // The proxy records the picker call with the fragment and an Integer request code, named
        // by class only.
        assertEquals(listOf("openAvatarPicker(EnterNameFragment,Integer)"), routed)
        // Delivers the picker's result by hand with the presenter's request code, since the router
        // opened nothing; the Uri then reaches the strategy unchanged.
        name.onActivityResult(EnterNamePresenter.AVATAR_REQUEST_CODE, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///avatar.png")))
        nameContinue.performClick()
        // fullName arrives as null while the first and last names come separately, followed by the
        // gender and the avatar Uri.
        assertEquals(listOf(null, "Oleg", "Sidorov", UtilsGuessUserSex.Gender.MALE, Uri.parse("file:///avatar.png")), entered)

        // birthday: the picker opens on the day and month the server knows; the picked date goes on
        val birthday = show(EnterBirthdayFragment(), EnterBirthdayFragment.createArgs(SignUpIncompleteBirthday(1, 1, null))) as ViewGroup
        // Continue is again the last child and starts disabled while no date is picked.
        val birthdayContinue = birthday.getChildAt(birthday.childCount - 1)
        assertFalse(birthdayContinue.isEnabled)
        birthday.tap(R.string.auth_screens_choose_date)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The server knows day 1 and month 1; the picker shows them as day 1 and month index 0
        // because DatePicker months are zero-based, in the year 14 years before today.
        val youngest = Calendar.getInstance().apply { add(Calendar.YEAR, -14) }
        assertEquals(listOf(1, 0, youngest.get(Calendar.YEAR)), picker.datePicker.let { listOf(it.dayOfMonth, it.month, it.year) })
        // Month index 4 is May, so 2000, 4, 20 is shown as May 20, 2000.
        picker.updateDate(2000, 4, 20)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Drains the work queued on the main looper by the dialog's click before the date text is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("May 20, 2000", (birthday.getChildAt(1) as TextView).text.toString())
        birthdayContinue.performClick()
        // SimpleDate is built as day, month, year and keeps the picker's zero-based month 4.
        assertEquals(SimpleDate(20, 4, 2000), entered.last())

        // password: Continue opens only when the repeat matches
        val password = show(EnterPasswordFragment())
        // Continue is the last child here too.
        val passwordContinue = (password as ViewGroup).getChildAt(password.childCount - 1)
        password.findViewById<EditText>(R.id.auth_screens_password).setText("olegs-pass")
        // The repeat differs by one missing character, which keeps Continue disabled.
        password.findViewById<EditText>(R.id.auth_screens_password_repeat).setText("olegs-pas")
        assertFalse(passwordContinue.isEnabled)
        password.findViewById<EditText>(R.id.auth_screens_password_repeat).setText("olegs-pass")
        passwordContinue.performClick()
        // Once the repeat matches, Continue passes the password to the strategy as the last entry.
        assertEquals("olegs-pass", entered.last())
    }

    @Test
    fun loginScreenShowsTheErrorThenTheRestoreDialogAndSignsIn() {
        // No strategy is given: only the data holder and the recording router are configured.
        AuthLibBridge.authConfig = AuthConfig(SignUpDataHolder(), router())
        // The login passed in the arguments comes back later in the restore route, so the screen
        // keeps it.
        val screen = show(EnterLoginPasswordFragment(), EnterLoginPasswordFragment.createArgs(true, "anna@example.ru")) as ViewGroup
        // Child 3 is taken as the error text.
        val error = screen.getChildAt(3) as TextView
        fun logIn(password: String) {
            screen.findViewById<EditText>(R.id.auth_screens_password).setText(password)
            screen.tap(R.string.auth_screens_log_in)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // no Facebook sign-in is set up: its button stays hidden
        assertEquals(View.GONE, screen.getChildAt(screen.childCount - 1).visibility)

        // The first wrong password only fills the error text; no dialog has been shown yet.
        logIn("nope")
        assertEquals("Incorrect login or password", error.text.toString())
        assertEquals(null, ShadowDialog.getLatestDialog())
        // The second wrong password brings up the restore dialog instead.
        logIn("nope again")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Accepting the dialog routes to restore with the login, which the proxy records through
        // RestoreReason.login.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Sign up routes to phone entry with three null arguments, each logged as null.
        screen.tap(R.string.auth_screens_sign_up)
        assertEquals(listOf("openRestore(anna@example.ru)", "openEnterPhone(null,null,null)"), routed)

        // The stub server's correct password signs in uid 1 through the registered callback.
        logIn("anna-vk-pass")
        assertEquals(listOf(1), signedIn)
    }

    @Test
    fun phoneSessionSignsInOnlyOnceConfirmed() {
        // Each call subscribes anew and returns its own TestObserver; with trampoline schedulers
        // the outcome is already there when test() returns.
        fun signIn(sid: String) = AuthHelper.auth(context, VkAuthState.forPhoneActivationSid(sid, "+79001234567")).test()
        // Before the session is confirmed, the server refuses it with a VKWebAuthException.
        signIn("sid-1").assertError(VKWebAuthException::class.java)

        // libverify's check of the session's code confirms it
        val confirmed = mutableListOf<String>()
        // Collects the controller's errors so the code entry can be repeated until a try reports
        // none.
        val errors = mutableListOf<String>()
        // Bound to the same session id that signIn uses.
        val libverify = ServerLibverifyController(context, "sid-1")
        libverify.setListener(object : LibverifyListener {
            override fun onCompleted(sid: String, sessionId: String, token: String) { confirmed += sid }
            override fun onError(error: String) { errors += error }
        })
        // Starting verification for the phone makes the stub server create a libverify session
        // that holds the code.
        libverify.onStart("+79001234567")
        // A live JSON object inside the server's state, so its size can be polled while the
        // request runs.
        val sessions = server.state().getAsJsonObject("vk").getAsJsonObject("vkauth").getAsJsonObject("libverify_sessions")
        idleUntil { sessions.size() == 1 }
        val code = sessions.entrySet().single().value.asJsonObject["code"].asString
        // Clears the errors before each try and resubmits the code while the controller still
        // reports one, for up to 5 seconds.
        idleUntil { errors.clear(); libverify.onEnterSmsCode(code); errors.isEmpty() }
        // onCompleted adds the sid, marking the session confirmed.
        idleUntil { confirmed.isNotEmpty() }
        // After confirmation the same sid signs in as uid 1.
        assertEquals(1, signIn("sid-1").values().single().uid)
    }
}
