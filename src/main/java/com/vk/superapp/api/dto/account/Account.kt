package com.vk.superapp.api.dto.account

import org.json.JSONObject

/** Data the user allowed a mini app to read (an e-mail, a phone), with VK's signature over it. */
data class AccountSignedResponse(val sign: String, val data: String)

/** The signed-in user's name, photo and contacts, as the passport widget shows them. */
data class ProfileShortInfo(
    val firstName: String,
    val lastName: String,
    val phone: String?,
    val photo200: String?,
    val email: String?
) {
    val fullName: String get() = "$firstName $lastName".trim()

    companion object {
        fun parse(json: JSONObject) = ProfileShortInfo(
            firstName = json.optString("first_name"),
            lastName = json.optString("last_name"),
            phone = json.optString("phone").ifEmpty { null },
            photo200 = json.optString("photo_200").ifEmpty { null },
            email = json.optString("email").ifEmpty { null }
        )
    }
}
