package com.vk.auth.base

import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes
import com.vk.auth.AuthHelper
import com.vk.auth.DefaultAuthModel
import com.vk.auth.api.models.AuthResult
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.AuthConfig
import com.vk.auth.main.AuthModel
import com.vk.auth.main.AuthRouter
import com.vk.auth.main.AuthStatSender
import com.vk.auth.main.SignUpData
import com.vk.auth.main.SignUpDataHolder
import com.vk.auth.main.SignUpStrategy
import com.vk.auth.main.VkAuthActionsDelegate
import com.vk.superapp.api.states.VkAuthState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The base of the sign-in screens' presenters: the kit's model and the sign-in's shared parts,
 * the attached view, and [doAuth], whose answer goes through [PresenterAuthObserver].
 */
abstract class BaseAuthPresenter<V : AuthView> : AuthPresenter<V> {

    protected val appContext: Context = AuthLibBridge.getAppContext()
    protected val signUpModel: DefaultAuthModel = AuthLibBridge.signUpModel
    private val authConfig: AuthConfig = AuthLibBridge.authConfig
    protected val signUpData: SignUpDataHolder = authConfig.dataHolder
    protected val signUpStrategy: SignUpStrategy
        get() = authConfig.signUpStrategy ?: error("No sign-up strategy set")
    /** The sign-in's router, which opens the screens. */
    protected val authRouter: AuthRouter
        get() = authConfig.authRouter ?: error("No auth router set")
    protected val statSender: AuthStatSender = AuthLibBridge.authStatSender ?: object : AuthStatSender {}
    protected val disposables = CompositeDisposable()

    protected var view: V? = null
        private set

    /** Requests under way: the view shows progress while there is one. */
    protected var progressCount = 0
        set(value) {
            field = value
            view?.showProgress(value > 0)
        }

    /** Runs an auth or sign-up answer through this presenter's observer. */
    protected val authActionsDelegate: VkAuthActionsDelegate = object : VkAuthActionsDelegate {
        override fun runAuth(authState: VkAuthState, authObservable: Observable<AuthResult>) = this@BaseAuthPresenter.runAuth(authState, authObservable)
        override fun runSignUp(sid: String, signUpData: SignUpData, signUpObservable: Observable<AuthResult>) = this@BaseAuthPresenter.runAuth(VkAuthState.empty(), signUpObservable)
    }

    override fun attachView(view: V) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun onDestroy() {
        disposables.dispose()
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    protected fun getString(@StringRes res: Int): String = appContext.getString(res)

    protected fun getAuthModel(): AuthModel = signUpModel

    /** The observer of this screen's sign-ins. */
    protected open fun createAuthObserver(): PresenterAuthObserver = PresenterAuthObserver()

    protected fun doAuth(authState: VkAuthState) {
        runAuth(authState, AuthHelper.auth(appContext, authState))
    }

    private fun runAuth(authState: VkAuthState, authObservable: Observable<AuthResult>) {
        disposables.add(authObservable
            .doOnSubscribe { progressCount++ }
            .doFinally { progressCount-- }
            .subscribeWith(createAuthObserver().also { it.authState = authState }))
    }

    /** The sign-in answer's routes for this screen: its view and the sign-in's router. */
    open inner class PresenterAuthObserver : BaseAuthObserver(
        appContext,
        { view },
        { signUpStrategy },
        authActionsDelegate,
        { authRouter },
        null,
        disposables
    )
}
