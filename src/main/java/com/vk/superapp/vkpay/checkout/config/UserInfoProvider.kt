/*
 * Declares what a checkout user source exposes: a nullable phone string and an integer id.
 */
package com.vk.superapp.vkpay.checkout.config

interface UserInfoProvider {
    val maskedPhone: String?
    val userId: Int
}
