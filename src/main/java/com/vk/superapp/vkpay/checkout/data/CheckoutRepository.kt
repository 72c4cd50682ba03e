/*
 * Loads and caches the payment methods offered at checkout: the wallet state, bound cards and
 * Google Pay. getPayMethods hands every caller the same BehaviorSubject. It starts a fetch only
 * when nothing is cached and no fetch is running, or when flushCache is set. Each fetch zips the
 * api result, or mocked data when config disables the api, with the Google Pay readiness check.
 * deleteCard prunes the cached list after the server confirms the deletion. destroy ends the
 * subject and any running fetch, so the next getPayMethods starts from scratch.
 */
package com.vk.superapp.vkpay.checkout.data

import com.vk.superapp.api.dto.checkout.model.VkCardBindList
import com.vk.superapp.api.dto.checkout.model.VkTransactionInfo
import com.vk.superapp.api.dto.checkout.response.PaymentMethodsResponse
import com.vk.superapp.api.dto.checkout.response.VkCheckoutResponse
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.bridges.superappAuth
import com.vk.superapp.bridges.superappGooglePayTransactionsBridge
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.api.CheckoutApi
import com.vk.superapp.vkpay.checkout.api.CheckoutApiImpl
import com.vk.superapp.vkpay.checkout.config.VkPayCheckoutConfig
import com.vk.superapp.vkpay.checkout.data.model.Card
import com.vk.superapp.vkpay.checkout.data.model.Cash
import com.vk.superapp.vkpay.checkout.data.model.GooglePay
import com.vk.superapp.vkpay.checkout.data.model.NoVkPay
import com.vk.superapp.vkpay.checkout.data.model.PayMethodData
import com.vk.superapp.vkpay.checkout.data.model.VkPay

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

internal class CheckoutRepository(
    private val checkoutApi: CheckoutApi = CheckoutApiImpl(superappApi.vkpayCheckout)
) {

    /**
     * Holds the last emitted list. It is replaced on flushCache and set to null by destroy.
     */
    private var payMethodsSubject: BehaviorSubject<List<PayMethodData>>? = null

    /**
     * Non-null only while a fetch runs, because doOnTerminate resets it. That reset lets a later
     * call fetch again.
     */
    private var fetchCheckoutMethodsDisposable: Disposable? = null

    /**
     * Starts as Cash, and nothing in this class assigns it.
     */
    var currentMethod: PayMethodData = Cash

    private val config: VkPayCheckoutConfig
        get() = VkPayCheckout.config

    val resetPinIntervalSec: Int
        get() = VkPayCheckout.config.resetPinIntervalSec

    val transactionCurrency: VkTransactionInfo.Currency
        get() = VkPayCheckout.requireInstance().transactionInfo.currency

    val amountToPay: Int
        get() = VkPayCheckout.requireInstance().transactionInfo.amount

    /**
     * Subscribers get the cached list at once, and later updates such as card removals. With
     * flushCache, earlier subscribers stay on the old subject.
     */
    fun getPayMethods(flushCache: Boolean = false): Observable<List<PayMethodData>> {
        val payMethods = if (flushCache) {
            BehaviorSubject.create<List<PayMethodData>>().also { payMethodsSubject = it }
        } else {
            payMethodsSubject ?: BehaviorSubject.create<List<PayMethodData>>().also { payMethodsSubject = it }
        }
        // Fetch when nothing is cached and no request is running, or when a refresh is forced.
        if ((payMethodsSubject?.hasValue()?.not() != false && null == fetchCheckoutMethodsDisposable) ||
            flushCache
        ) {
            // With the api enabled, the response becomes a wallet entry followed by cards.
            // Otherwise a mocked wallet followed by mocked cards is used.
            val paymentMethodsSingle: Single<List<PayMethodData>> = if (VkPayCheckout.config.useApi()) {
                val userId = VkPayCheckout.config.userId
                // When no access token exists, this throws IllegalStateException from
                // getPayMethods itself, not through the stream.
                val token = superappAuth.auth.accessToken ?: error("No access_token found")
                checkoutApi.getPaymentMethods()
                    .map { handleInitBindsResult(it) }
                    .map {
                        val resultList = ArrayList(it)
                        // Replaces the leading wallet entry with NoVkPay, so the mock never duplicates
                        // a missing wallet the api already reported.
                        if (VkPayCheckout.config.mockNotCreatedVkPay() && !resultList.contains(NoVkPay)) {
                            resultList[0] = NoVkPay
                        }
                        resultList.toList()
                    }
            } else {
                Single.zip(
                    Single.just(mockedVkPay),
                    Single.just(mockedCards)
                ) { vkPay, cards ->
                    val resultList = ArrayList<PayMethodData>()
                    resultList.add(vkPay)
                    resultList.addAll(cards)
                    resultList
                }
            }

            // Readiness becomes a Result instead of an error, so an unready or hidden Google Pay
            // only drops the entry and does not fail the zip.
            val googlePaySingle = superappGooglePayTransactionsBridge.isReadyToPayViaGoogle()
                .map { isReady ->
                    if (isReady && !config.hideGooglePay) {
                        Result.success(GooglePay)
                    } else {
                        Result.failure(GooglePayUnavailableException())
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            // Disposes any earlier fetch first, so a forced refresh does not leave it emitting
            // into an older subject.
            fetchCheckoutMethodsDisposable?.dispose()
            // The order is wallet, then cards, then Google Pay. For example, a wallet, two cards
            // and a ready Google Pay give four entries.
            fetchCheckoutMethodsDisposable = Single.zip(paymentMethodsSingle, googlePaySingle) { binds, googlePay ->
                val resultList = ArrayList<PayMethodData>()
                resultList.addAll(binds)
                googlePay.getOrNull()?.let { resultList.add(it) }
                resultList
            }
                .doOnTerminate { fetchCheckoutMethodsDisposable = null }
                .subscribe(payMethods::onNext, payMethods::onError)
        }

        return payMethods
    }

    /**
     * The card leaves the cached list only when the response reports isSuccess. The Single itself
     * is returned unchanged.
     */
    fun deleteCard(cardId: String): Single<out VkCheckoutResponse> {
        return checkoutApi.deleteBindCard(cardId).doOnSuccess {
            if (it.isSuccess) {
                removeCard(cardId)
            }
        }
    }

    /**
     * Completing the subject ends current subscriptions. The next getPayMethods then creates a new
     * subject and fetches.
     */
    fun destroy() {
        fetchCheckoutMethodsDisposable?.dispose()
        fetchCheckoutMethodsDisposable = null
        payMethodsSubject?.onComplete()
        payMethodsSubject = null
    }

    /**
     * The wallet becomes VkPay with its balance, or NoVkPay when it is absent, and always comes
     * first, followed by the bound cards.
     */
    private fun handleInitBindsResult(result: PaymentMethodsResponse): List<PayMethodData> {
        val methods = ArrayList<PayMethodData>()
        val vkPay = result.wallet?.let { VkPay(it.balance) } ?: NoVkPay
        methods.add(vkPay)
        val bindCards = mapCards(result.bindList)
        methods.addAll(bindCards)
        return methods.toList()
    }

    private fun removeCard(cardId: String) {
        // Does nothing when no list has been emitted yet.
        val oldList = payMethodsSubject?.value?.toMutableList() ?: return

        // first throws NoSuchElementException when no cached Card has this id.
        val cardPayMethodData = oldList.filterIsInstance<Card>().first { it.id == cardId }
        oldList.remove(cardPayMethodData)
        payMethodsSubject?.onNext(oldList)
    }

    /**
     * A missing bind list or inner list yields no cards.
     */
    private fun mapCards(cardBindList: VkCardBindList?) = cardBindList?.list?.map {
        Card(
            it.bindId,
            it.cardMask,
            it.expirationDate,
            Card.fromCardType(it.cardType)
        )
    } ?: emptyList()

    /**
     * Only wraps a failed Result and is never thrown.
     */
    private class GooglePayUnavailableException : Exception()
}
