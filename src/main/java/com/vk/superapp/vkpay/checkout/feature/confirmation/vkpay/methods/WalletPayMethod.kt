package com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods

import com.vk.superapp.vkpay.checkout.feature.bind.model.Card
import java.io.Serializable

/** How a wallet payment is made: from the balance alone, or topped up from a bound or a new card. */
sealed class WalletPayMethod : Serializable

object JustWallet : WalletPayMethod()

class WithCard(val bindId: String, val chargeAmount: Int) : WalletPayMethod()

class NewCard(val cardData: Card, val chargeAmount: Int) : WalletPayMethod()
