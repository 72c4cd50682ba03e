package com.vk.auth

import com.vk.auth.passport.VkBasePassportPresenter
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
}
