package com.vk.auth

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.vk.api.sdk.internal.ApiCommand
import com.vk.auth.api.models.AuthResult
import com.vk.auth.enterphone.choosecountry.Country
import com.vk.auth.main.AuthModel
import com.vk.auth.main.TermsLink
import com.vk.auth.main.VkClientLibverifyInfo
import com.vk.superapp.api.dto.auth.VkAuthExchangeLoginData
import com.vk.superapp.api.dto.auth.VkAuthValidatePhoneResult
import com.vk.superapp.bridges.superappApi
import io.reactivex.rxjava3.core.Single
import com.vk.superapp.core.api.SuperappApiManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/** The sign-in kit's model: the OAuth hosts, the API manager, the terms, and what runs after a sign-in. */
abstract class DefaultAuthModel(context: Context) : AuthModel {

    protected val appContext: Context = context.applicationContext

    abstract val apiManager: SuperappApiManager
    abstract val oAuthBaseUrl: String
    abstract val exchangeOAuthBaseUrl: String
    abstract val libverifyInfo: VkClientLibverifyInfo

    /** The scope asked for at sign-in; null asks for the app's default. */
    open val scopeForAuth: String? = null

    open val isNeedCookiesForService: Boolean get() = false

    abstract fun getCustomTermsLinks(): (() -> List<TermsLink>)
    abstract fun getPrivacyLink(countryIsoCode: String): String
    abstract fun getTermsLink(countryIsoCode: String): String
    abstract fun uploadAvatar(authResult: AuthResult, avatarFileUri: Uri)
    abstract fun uploadAvatar(userId: Int, avatarFileUri: String, rotation: Map<String, Int>?): Observable<Unit>
    abstract fun afterSuccessAuth(authResult: AuthResult): Observable<VkAuthExchangeLoginData>

    /** The youngest and oldest age a user of [country] may sign up at. */
    abstract fun getMinMaxAge(country: Country?): Single<Pair<Int, Int>>

    /** Has the server send the code to the phone of the session [sid] (a call when libverify is on). */
    open fun validatePhone(sid: String, phone: String?, isResend: Boolean, useLibverify: Boolean): Observable<VkAuthValidatePhoneResult> =
        superappApi.auth.validatePhone(phone, sid, isResend, !useLibverify, false, false)

    /** Facebook's sign-in is not set up in this app: it is off, and a sign-in asked for anyway gets no token. */
    override fun createFacebookModel(): AuthModel.FacebookModel = object : AuthModel.FacebookModel {
        override fun isFacebookAuthEnabled() = false
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit
        override fun loginWithFacebook(fragment: Fragment, listener: AuthModel.FacebookTokenListener) = listener.onTokenFail()
    }

    /** Runs the command with this model's API manager off the main thread, answering on it. */
    protected fun <T : Any> toUiObservable(command: ApiCommand<T>): Observable<T> =
        Observable.fromCallable { command.execute(apiManager) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
