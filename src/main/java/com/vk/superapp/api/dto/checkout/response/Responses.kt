/*
 * Reads the payments server's JSON answers into typed results. Every response class extends
 * VkCheckoutResponse, whose constructor derives status before the subclass reads its own fields.
 * String codes map to enums with fallbacks instead of throwing.
 */
package com.vk.superapp.api.dto.checkout.response

import com.vk.superapp.api.dto.checkout.model.VkCardBindList
import org.json.JSONObject

/** The payments server's status codes. */
enum class VkCheckoutResponseStatus {
    OK, ERR_PWD_BANNED, ERR_PAYER_PWD_BANNED, ERR_WRONG_PIN, ERR_NO_MONEY, ERR_LIMIT_PAYER, ERR_SYSTEM;

    companion object {
        /**
         * Matching ignores case. An unknown code becomes ERR_SYSTEM, while a missing or empty one
         * counts as OK. For example, err_no_money gives ERR_NO_MONEY and an unrecognised code
         * gives ERR_SYSTEM.
         */
        fun from(value: String?) = values().firstOrNull { it.name.equals(value, true) } ?: if (value.isNullOrEmpty() || value == "ok") OK else ERR_SYSTEM
    }
}

/** A payments server answer: {"status": "ok"} or an error code in "errcode". */
open class VkCheckoutResponse(json: JSONObject) {
    /**
     * A non-empty errcode wins over status. For example, status ok with errcode ERR_WRONG_PIN
     * yields ERR_WRONG_PIN.
     */
    val status: VkCheckoutResponseStatus = VkCheckoutResponseStatus.from(json.optString("errcode").ifEmpty { json.optString("status") })
    val isSuccess: Boolean get() = status == VkCheckoutResponseStatus.OK
}

class CardDeleteResponse(json: JSONObject) : VkCheckoutResponse(json)

class VkCheckoutCreateWalletResponse(json: JSONObject) : VkCheckoutResponse(json)

/** The wallet (when the user has one) and the bound cards. */
class PaymentMethodsResponse(json: JSONObject) : VkCheckoutResponse(json) {
    class Wallet(val balance: Int)

    val wallet: Wallet? = json.optJSONObject("wallet")?.let { Wallet(it.optInt("balance")) }
    /**
     * Each card needs bind_id, since getString throws without it. The other card fields default to
     * empty strings.
     */
    val bindList: VkCardBindList? = json.optJSONArray("cards")?.let { a ->
        VkCardBindList(List(a.length()) {
            val c = a.getJSONObject(it)
            VkCardBindList.Card(c.getString("bind_id"), c.optString("card_mask"), c.optString("expiration_date"), c.optString("card_type"))
        })
    }
}

/** Where a payment stands. */
enum class VkCheckoutTransactionStatus {
    PROCESSING, DONE, ENROLLED_3DS, FAILED;

    companion object {
        /**
         * An unknown or absent transaction status is treated as still processing.
         */
        fun from(value: String?) = values().firstOrNull { it.name.equals(value, true) } ?: PROCESSING
    }
}

class TransactionStatusResponse(json: JSONObject) : VkCheckoutResponse(json) {
    val transactionStatus: VkCheckoutTransactionStatus = VkCheckoutTransactionStatus.from(json.optString("transaction_status"))
}
