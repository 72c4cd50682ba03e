/*
 * Polls the payment server for one transaction's status, one request per attempt, with the attempt
 * number sent along. Each response either ends the chain or schedules the next request one second
 * later through a timer, so requests never overlap. The chain ends with the first response that is
 * not PROCESSING, or with the tenth response whatever its status; an error from any request ends
 * the Single with that error.
 */
package com.vk.superapp.vkpay.checkout.feature.loader.standalone

import com.vk.superapp.api.dto.checkout.model.VkCheckoutPayMethod
import com.vk.superapp.api.dto.checkout.response.TransactionStatusResponse
import com.vk.superapp.api.dto.checkout.response.VkCheckoutTransactionStatus
import com.vk.superapp.bridges.superappApi
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit

/** Asks the payments server how a transaction stands until it is no longer processing, or the tries run out. */
internal object TransactionStatusChecker {
    private const val MAX_ATTEMPTS = 10
    private const val INTERVAL_MS = 1000L

    /**
     * A null method falls back to BIND_ID, and counting starts at attempt 1.
     */
    fun startCheckingTransactionStatus(method: VkCheckoutPayMethod?, transactionId: String): Single<TransactionStatusResponse> =
        check(method ?: VkCheckoutPayMethod.BIND_ID, transactionId, 1)

    private fun check(method: VkCheckoutPayMethod, transactionId: String, attempt: Int): Single<TransactionStatusResponse> =
        superappApi.vkpayCheckout.transactionStatus(method, transactionId, attempt).flatMap {
            // Example: if every answer is PROCESSING, attempts 1 to 10 are sent about a second
            // apart, and the tenth response is returned as it is.
            if (it.transactionStatus == VkCheckoutTransactionStatus.PROCESSING && attempt < MAX_ATTEMPTS) {
                Single.timer(INTERVAL_MS, TimeUnit.MILLISECONDS).flatMap { check(method, transactionId, attempt + 1) }
            } else {
                Single.just(it)
            }
        }
}
