/*
 * Describes one checkout payment and turns it into the JSON body for the payments server. toJSON
 * always writes the method, amount, order id, currency name, device id and card-saving flag. It
 * adds each optional block only when its field is non-null, so a request without a bind id or card
 * data simply lacks those keys.
 */
package com.vk.superapp.api.dto.checkout.request

import com.vk.superapp.api.dto.checkout.VkPayCheckoutConstants
import com.vk.superapp.api.dto.checkout.model.VkCheckoutPayMethod
import com.vk.superapp.api.dto.checkout.model.VkExtraPaymentOptions
import com.vk.superapp.api.dto.checkout.model.VkFullCardData
import com.vk.superapp.api.dto.checkout.model.VkMerchantInfo
import com.vk.superapp.api.dto.checkout.model.VkPayWalletAuthMethod
import com.vk.superapp.api.dto.checkout.model.VkPaymentToken
import com.vk.superapp.api.dto.checkout.model.VkTransactionInfo
import org.json.JSONObject

/** One payment: what is paid, how, and the merchant's signature over it. */
data class PayOperationRequest(
    val checkoutType: VkCheckoutPayMethod,
    val saveCard: Boolean,
    val bindId: String?,
    val cardData: VkFullCardData?,
    val currency: VkTransactionInfo.Currency,
    val merchantInfo: VkMerchantInfo?,
    val transactionInfo: VkTransactionInfo,
    val walletAuthMethod: VkPayWalletAuthMethod?,
    val chargeAmount: Int?,
    val deviceId: String,
    val paymentToken: VkPaymentToken?,
    val extraOptions: VkExtraPaymentOptions?
) {
    /** Set from the test merchant's signing service before paying. */
    var merchantSignature: String? = null

    fun toJSON(): JSONObject = JSONObject().apply {
        put(VkPayCheckoutConstants.METHOD_KEY, checkoutType.value)
        put(VkPayCheckoutConstants.AMOUNT_KEY, transactionInfo.amount)
        put(VkPayCheckoutConstants.ORDER_ID_KEY, transactionInfo.orderId)
        put(VkPayCheckoutConstants.CURRENCY_KEY, currency.name)
        put(VkPayCheckoutConstants.DEVICE_ID_KEY, deviceId)
        put(VkPayCheckoutConstants.ADD_CARD_KEY, saveCard)
        bindId?.let { put(VkPayCheckoutConstants.BIND_ID_KEY, it) }
        // The card is sent as a nested object with pan, exp and cvv, built by
        // VkFullCardData.toJSON.
        cardData?.let { put(VkPayCheckoutConstants.CARD_DATA_KEY, it.toJSON()) }
        chargeAmount?.let { put(VkPayCheckoutConstants.CHARGE_AMOUNT_KEY, it) }
        walletAuthMethod?.let { put(VkPayCheckoutConstants.AUTH_DATA_INTERNAL_KEY, it.toJSON()) }
        paymentToken?.let {
            // The payment token is nested as its own object, holding the token and the wire value
            // of its type.
            put(VkPayCheckoutConstants.PAYMENT_TOKEN_KEY, JSONObject().put(VkPayCheckoutConstants.TOKEN_KEY, it.token)
                .put(VkPayCheckoutConstants.TOKEN_TYPE_KEY, it.tokenType.value))
        }
        merchantInfo?.let {
            put(VkPayCheckoutConstants.MERCHANT_ID_KEY, it.merchantId)
            put(VkPayCheckoutConstants.MERCHANT_USER_ID, it.merchantUserId)
            // A signature assigned to merchantSignature after construction takes precedence over
            // the one inside merchantInfo. It is only sent when merchantInfo is present, so
            // setting it alone adds no merchant keys.
            put(VkPayCheckoutConstants.MERCHANT_SIGNATURE_KEY, merchantSignature ?: it.merchantSignature)
        }
        // needHold and issuerId are always written together, and only when extraOptions is given.
        extraOptions?.let {
            put(VkPayCheckoutConstants.NEED_HOLD_KEY, it.needHold)
            put(VkPayCheckoutConstants.ISSUER_ID_KEY, it.issuerId)
        }
    }
}
