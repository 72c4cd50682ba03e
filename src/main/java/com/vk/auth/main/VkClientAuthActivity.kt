package com.vk.auth.main

import android.content.Intent
import android.os.Bundle
import com.vk.auth.DefaultAuthActivity
import com.vk.auth.internal.AuthLibBridge
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The kit's sign-in activity: in its theme (the getThemeResId its activities override), it reads its intent, goes on only when the intent
 * suits it, sets up the sign-in's shared parts (the collected data, the router to its screens, the sign-up's steps) and opens its
 * first screen (not when restored).
 */
open class VkClientAuthActivity : DefaultAuthActivity() {

    /** Work that ends with the activity. */
    protected val disposable = CompositeDisposable()

    private lateinit var authConfig: AuthConfig
    private lateinit var authRouter: VkClientDefaultAuthRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(getThemeResId())
        setUpOrientation()
        super.onCreate(savedInstanceState)
        extractIntentData(intent)
        if (!checkContinueWithIntent(intent, IntentSource.ON_CREATE)) {
            finish()
            return
        }
        initAuthLib(savedInstanceState)
        onCreateInternal(savedInstanceState)
        if (savedInstanceState == null) openFirstScreen()
    }

    override fun onDestroy() {
        disposable.dispose()
        super.onDestroy()
    }

    protected open fun setUpOrientation() {
        requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    protected open fun extractIntentData(intent: Intent?) = Unit

    protected open fun checkContinueWithIntent(intent: Intent?, intentSource: IntentSource): Boolean = true

    /** The sign-in's shared parts, restored with the collected sign-up data when the activity is; the screens fill the activity. */
    protected open fun initAuthLib(savedInstanceState: Bundle?) {
        val dataHolder = savedInstanceState?.getParcelable(SignUpDataHolder.KEY) ?: SignUpDataHolder()
        authRouter = VkClientDefaultAuthRouter(this, supportFragmentManager, android.R.id.content, isEnterPhoneScreenDisabled = false)
        authConfig = AuthConfig(dataHolder, authRouter, VkClientSignUpStrategy(applicationContext, authRouter, dataHolder))
        AuthLibBridge.authConfig = authConfig
    }

    protected fun getAuthConfig(): AuthConfig = authConfig

    protected open fun onCreateInternal(savedInstanceState: Bundle?) = Unit

    /** The sign-up's phone, or the phone check a sign-in asks for when the intent holds its arguments. */
    protected open fun openFirstScreen() {
        if (intent.hasExtra("validationSid")) authRouter.openPhoneValidation(intent.extras!!) else authRouter.openLanding()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::authConfig.isInitialized) outState.putParcelable(SignUpDataHolder.KEY, authConfig.dataHolder)
    }
}
