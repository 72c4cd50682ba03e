package com.vk.superapp.api.dto.identity

/** A label of an identity field ("home", "work", a custom one). */
data class WebIdentityLabel(val id: Int, val name: String)

data class WebIdentityAddress(
    val id: Int, val label: WebIdentityLabel, val specifiedAddress: String,
    val countryId: Int, val cityId: Int, val postalCode: String
)

data class WebIdentityEmail(val id: Int, val label: WebIdentityLabel, val email: String)

data class WebIdentityPhone(val id: Int, val label: WebIdentityLabel, val phoneNumber: String)

/** The user's identity card: phones, e-mails and addresses. */
data class WebIdentityCardData(val phones: List<WebIdentityPhone>, val emails: List<WebIdentityEmail>, val addresses: List<WebIdentityAddress>)

data class WebCity(val id: Int, val title: String)
