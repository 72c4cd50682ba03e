package com.vk.superapp.vkpay.checkout.data

import com.vk.superapp.vkpay.checkout.data.model.Card
import com.vk.superapp.vkpay.checkout.data.model.PayMethodData
import com.vk.superapp.vkpay.checkout.data.model.VkPay

/** The wallet listed when the checkout runs without the payments server (the sandbox). */
internal val mockedVkPay: PayMethodData = VkPay(1000)

/** The cards listed when the checkout runs without the payments server (the sandbox). */
internal val mockedCards: List<Card> = listOf(
    Card("mock-card-1", "4111 **** **** 1111", "12/30", Card.CardType.VISA),
    Card("mock-card-2", "5555 **** **** 4444", "01/29", Card.CardType.MASTERCARD)
)
