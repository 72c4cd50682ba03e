package com.vk.superapp.api.dto.checkout

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

object VkPayCheckoutConstants {
    /**
     * Base for most endpoint URLs; each of those getters appends one path segment to it.
     */
    internal var mailMoneyBaseUrl: String = ""
    /**
     * Host name alone; only MERCHANT_SIGNATURE_URL uses it, adding the scheme and path itself.
     */
    internal var mailMoneyDomain: String = ""

    internal val CARD_DELETE_URL: String
        get() = "$mailMoneyBaseUrl/bind_delete"

    internal val MERCHANT_SIGNATURE_URL: String
        get() = "https://$mailMoneyDomain/vksdk/devtools/signmrch"

    internal val PAYMENTS_METHODS_URL: String
        get() = "$mailMoneyBaseUrl/init"

    internal val PAY_URL: String
        get() = "$mailMoneyBaseUrl/pay"

    internal val PIN_CHECK_CODE: String
        get() = "$mailMoneyBaseUrl/pin_check_code"

    internal val PIN_FORGOT_URL: String
        get() = "$mailMoneyBaseUrl/pin_forgot"

    internal val PIN_SET_URL: String
        get() = "$mailMoneyBaseUrl/pin_set"

    internal val TOKEN_CREATE_URL: String
        get() = "$mailMoneyBaseUrl/token_create"

    internal val TRANSACTION_STATUS_URL: String
        get() = "$mailMoneyBaseUrl/transaction_status"

    internal val WALLET_CREATE_URL: String
        get() = "$mailMoneyBaseUrl/wallet_create"

    /**
     * Parsed once when the object initializes, unlike the URLs, since it depends on no mutable
     * field.
     */
    internal val APPLICATION_JSON_MEDIA_TYPE: MediaType = "application/json".toMediaType()

    const val ADD_CARD_KEY = "add_card"
    const val AMOUNT_KEY = "amount"
    const val AUTH_DATA_INTERNAL_KEY = "auth_data"
    const val AUTH_DATA_ROOT_KEY = "auth"
    const val AUTH_SIGH_KEY = "auth_sign"
    const val BIND_ID_KEY = "bind_id"
    /**
     * Has the same value, "token", as TOKEN_KEY, so writing both into one JSON object sets a
     * single field.
     */
    const val BIOMETRIC_TOKEN_KEY = "token"
    const val CARD_DATA_KEY = "card_data"
    const val CHARGE_AMOUNT_KEY = "charge_amount"
    const val CODE_KEY = "code"
    const val CURRENCY_KEY = "currency"
    const val DESCRIPTION_KEY = "description"
    const val DEVICE_ID_KEY = "device_id"
    const val DEVICE_NAME_KEY = "device_name"
    const val ERRCODE_KEY = "errcode"
    const val EXTRA_KEY = "extra"
    const val ISSUER_ID_KEY = "issuer_id"
    const val MERCHANT_ID_KEY = "merchant_id"
    const val MERCHANT_SIGNATURE_KEY = "merchant_signature"
    const val MERCHANT_USER_ID = "merchant_user_id"
    const val METHOD_KEY = "method"
    const val NEED_HOLD_KEY = "need_hold"
    const val ORDER_ID_KEY = "order_id"
    const val PAYMENT_TOKEN_KEY = "payment_token"
    const val PIN_FORGOT_ID_KEY = "pin_forgot_id"
    const val PIN_KEY = "pin"
    const val PLATFORM_KEY = "platform"
    const val TIMESTAMP_KEY = "ts"
    const val TOKEN_INFO_KEY = "token_info"
    const val TOKEN_KEY = "token"
    const val TOKEN_TYPE_KEY = "token_type"
    const val TRANSACTION_ID_KEY = "transaction_id"
    const val VK_ID_KEY = "vk_id"
}
