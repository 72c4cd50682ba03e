/*
 * Carries two sign-in flags through the library's Serializer stream. Writing and reading go by
 * position, so serializeTo and createFromSerializer must keep the same order.
 */
package com.vk.auth

import com.vk.core.serialize.Serializer

data class VkExtendTokenData(
    val isEnterByLoginPassword: Boolean = false,
    val isSignUp: Boolean = false
) : Serializer.StreamParcelable {
    override fun serializeTo(s: Serializer) {
        s.writeBoolean(isEnterByLoginPassword)
        s.writeBoolean(isSignUp)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<VkExtendTokenData> {
            // Reads isEnterByLoginPassword first and then isSignUp, matching the write order in
            // serializeTo.
            override fun createFromSerializer(s: Serializer) =
                VkExtendTokenData(
                    s.readBoolean(),
                    s.readBoolean()
                )

            override fun newArray(size: Int): Array<VkExtendTokenData?> = arrayOfNulls(size)
        }
    }
}
