/*
 * Keeps one encrypted token and its IV per user in a private SharedPreferences file, both as
 * Base64 strings. getEncryptedData and saveEncryptedData run on RxJava's io scheduler, while
 * hasToken and getIv read synchronously.
 */
package com.vk.superapp.vkpay.checkout.feature.verification.biometric

import android.content.Context
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/** The user's encrypted payment token and its IV (Base64), kept on the device. */
internal class TokenStore(context: Context, userId: Int) {

    private val prefs = context.getSharedPreferences("vk_pay_checkout_tokens", Context.MODE_PRIVATE)
    /**
     * The keys carry the user id, so for user 42 the pair lives under "token_42" and "iv_42".
     */
    private val tokenKey = "token_$userId"
    private val ivKey = "iv_$userId"

    fun hasToken(): Boolean = prefs.contains(tokenKey)

    fun getIv(): String? = prefs.getString(ivKey, null)

    /** Fails when no token is kept. */
    fun getEncryptedData(): Single<String> =
        Single.fromCallable { prefs.getString(tokenKey, null) ?: throw IllegalStateException("No saved token found") }
            .subscribeOn(Schedulers.io())

    /**
     * Both keys go in one synchronous commit, so the token and its IV are replaced together.
     */
    fun saveEncryptedData(encryptedTokenBase64: String, ivBase64: String): Completable =
        Completable.fromAction { prefs.edit().putString(tokenKey, encryptedTokenBase64).putString(ivKey, ivBase64).commit() }
            .subscribeOn(Schedulers.io())
}
