package com.vk.auth.enterphone

import com.vk.auth.base.AuthView
import com.vk.auth.enterphone.choosecountry.Country

/** The phone screen: the country, the phone field and Continue. */
interface EnterPhoneView : AuthView {
    fun showCountry(country: Country)
    fun showPhone(phoneWithoutCode: String)
    fun lockContinueButton(lock: Boolean)
}
