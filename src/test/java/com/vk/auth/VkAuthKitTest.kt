package com.vk.auth

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.auth.main.SilentAuthSource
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
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.pelraro.mailapp.TestServer

/** The VK sign-in kit's jobs against the stand-in VK API and OAuth server, run synchronously. */
@RunWith(RobolectricTestRunner::class)
class VkAuthKitTest {

    @Before
    fun setUp() {
        TestServer.fresh()
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        SuperappApiCore.apiManager.setCredentials("vk-token-1", null)
    }

    @After
    fun tearDown() {
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    @Test
    fun passportShowsTheSignedInProfileAndKeepsItOnError() {
        val shown = mutableListOf<VkPassportContract.Data>()
        val errors = mutableListOf<Throwable>()
        val view = object : VkPassportContract.View {
            override fun showData(data: VkPassportContract.Data) { shown += data }
            override fun showError(error: Throwable) { errors += error }
        }
        val presenter = VkBasePassportPresenter(view, object : VkPassportContract.Router {
            override fun openPassportVkUi() = Unit
        })
        presenter.onAttachView()
        val anna = VkPassportContract.Data("+79001234567", "Anna Petrova", "https://vk.example/anna.png", "anna@example.ru")
        assertEquals(listOf(VkPassportContract.Data.UNKNOWN, anna), shown)

        SuperappApiCore.apiManager.setCredentials("no-such-token", null)
        presenter.setLoadEnabled(false)
        presenter.reload()
        assertEquals(0, errors.size)
        presenter.reload(force = true)
        assertEquals(1, errors.size)
        presenter.onAttachView()
        assertEquals(anna, shown.last())
    }

    @Test
    fun trustedProvidersAreTheServersThenTheBuiltInOnes() {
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
        initKit()
        SuperappApiCore.apiManager.setCredentials("", null)
        val result = AuthHelper.auth(context, VkAuthState.byLoginPassword("anna@example.ru", "anna-vk-pass")).blockingFirst()
        assertEquals(1, result.uid)
        assertEquals("vk-token-1", result.accessToken)
        assertEquals("Anna", VkClientAuthLib.clientStorage.loadProfileInfo()!!.firstName)

        val wrong = runCatching { AuthHelper.auth(context, VkAuthState.byLoginPassword("anna@example.ru", "nope")).blockingFirst() }
        assertEquals("Username or password is incorrect", (wrong.exceptionOrNull()!!.cause as VKApiExecutionException).detailMessage)
    }

    @Test
    fun silentTokenAndStoredExchangeUserSignIn() {
        initKit()
        val silent = AuthHelper.auth(context, VkAuthState.empty(), SilentAuthInfo("silent-2", "uuid-2"), null, SilentAuthSource.FAST_LOGIN).blockingFirst()
        assertEquals(2, silent.uid)
        // a silent token is good once
        assertTrue(runCatching { AuthHelper.auth(context, VkAuthState.empty(), SilentAuthInfo("silent-2", "uuid-2"), null, SilentAuthSource.FAST_LOGIN).blockingFirst() }.isFailure)

        val stored = SilentAuthInfo.createForExchangeUser(1, "ex-token-1", "Anna", null)
        assertEquals(1, AuthHelper.auth(context, VkAuthState.empty(), stored, null, SilentAuthSource.FAST_LOGIN).blockingFirst().uid)
    }
}
