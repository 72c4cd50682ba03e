/*
 * Each public method names one sign-up step by its EventType and hands it, with the given fields,
 * to proceed. proceed wraps them in a registration TypeAction on the NOWHERE screen and builds it
 * through ActionEventBuilder.
 */
package com.vk.registration.funnels

import com.vk.stat.model.builders.ActionEventBuilder
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStat.TypeRegistrationItem.EventType

/** The sign-up funnel: each step the user goes on to is a product action event of the app's stats. */
object RegistrationFunnel {

    /**
     * The phone number step is the only one sent with no fields.
     */
    fun onProceedToPhoneNumber() = proceed(EventType.PROCEED_TO_PHONE_NUMBER, emptyList())

    fun onProceedToCodeVerify(fields: List<SchemeStat.RegistrationFieldItem>) = proceed(EventType.PROCEED_TO_CODE_VERIFY, fields)

    fun onProceedToExistingAccount(fields: List<SchemeStat.RegistrationFieldItem>) = proceed(EventType.PROCEED_TO_EXISTING_ACCOUNT, fields)

    fun onProceedToName(fields: List<SchemeStat.RegistrationFieldItem>) = proceed(EventType.PROCEED_TO_NAME, fields)

    fun onProceedToBirthday(fields: List<SchemeStat.RegistrationFieldItem>) = proceed(EventType.PROCEED_TO_BIRTHDAY, fields)

    fun onProceedToPassword(fields: List<SchemeStat.RegistrationFieldItem>) = proceed(EventType.PROCEED_TO_PASSWORD, fields)

    fun onProceedToBannedAccount(fields: List<SchemeStat.RegistrationFieldItem>) = proceed(EventType.PROCEED_TO_BANNED_ACCOUNT, fields)

    fun onProceedToRestoreAccount(fields: List<SchemeStat.RegistrationFieldItem>) = proceed(EventType.PROCEED_TO_RESTORE_ACCOUNT, fields)

    fun onProceedToPassport(fields: List<SchemeStat.RegistrationFieldItem>) = proceed(EventType.PROCEED_TO_PASSPORT, fields)

    /**
     * fields go in as given, so the caller picks the entries; a nullable list can first go through
     * collectInfo, which gives an empty list for null.
     */
    private fun proceed(eventType: EventType, fields: List<SchemeStat.RegistrationFieldItem>) {
        ActionEventBuilder().action(
            SchemeStat.EventScreen.NOWHERE,
            SchemeStat.TypeAction(SchemeStat.TypeAction.Type.TYPE_REGISTRATION_ITEM, registrationItem = SchemeStat.TypeRegistrationItem(eventType, fields))
        ).build()
    }
}
