/*
 * Lists the payment-server requests the checkout makes, each a Single that emits the server's
 * answer. Card removal, token and PIN calls take only their own arguments. The pay calls take the
 * chosen method, and the implementation adds the open checkout's transaction and merchant.
 */
package com.vk.superapp.vkpay.checkout.api

import com.vk.superapp.api.dto.checkout.model.VkFullCardData
import com.vk.superapp.api.dto.checkout.model.VkPayWalletAuthMethod
import com.vk.superapp.api.dto.checkout.model.VkPayWithBoundCard
import com.vk.superapp.api.dto.checkout.model.VkPayWithNewCard
import com.vk.superapp.api.dto.checkout.response.CardDeleteResponse
import com.vk.superapp.api.dto.checkout.response.PaymentMethodsResponse
import com.vk.superapp.api.dto.checkout.response.biometric.TokenCreateResponse
import com.vk.superapp.api.dto.checkout.response.pay.PayOperationResponse
import com.vk.superapp.api.dto.checkout.response.pin.PinCheckCodeResponse
import com.vk.superapp.api.dto.checkout.response.pin.PinForgotResponse
import com.vk.superapp.api.dto.checkout.response.pin.PinSetResponse
import io.reactivex.rxjava3.core.Single

/** The checkout's requests to the payments server, for the checkout under way. */
internal interface CheckoutApi {
    fun getPaymentMethods(): Single<PaymentMethodsResponse>
    fun deleteBindCard(cardId: String): Single<CardDeleteResponse>
    fun payByCard(cardId: String): Single<PayOperationResponse>
    fun payByNewCard(card: VkFullCardData, saveCard: Boolean): Single<PayOperationResponse>
    /**
     * payByWallet and the two calls after it pay through the wallet: with its auth method alone,
     * with a bound card, or with new card data.
     */
    fun payByWallet(method: VkPayWalletAuthMethod): Single<PayOperationResponse>
    fun payByWalletWithCard(data: VkPayWithBoundCard): Single<PayOperationResponse>
    fun payByWalletWithNewCard(data: VkPayWithNewCard): Single<PayOperationResponse>
    /**
     * createToken sends only the PIN; no checkout data goes with it.
     */
    fun createToken(pin: String): Single<TokenCreateResponse>
    fun forgotPin(): Single<PinForgotResponse>
    fun checkPinCode(code: String, forgotId: String): Single<PinCheckCodeResponse>
    fun setPin(code: String, pin: String, forgotId: String): Single<PinSetResponse>
}
