package com.vk.superapp.vkpay.checkout.config


/** The signed-in VK user. */
class ProductionUserInfoProvider : UserInfoProvider {
    override val maskedPhone: String?
        get() = null

    /** The payments server knows the user by their token; the id only keys what is kept on the device. */
    override val userId: Int
        get() = 0
}
