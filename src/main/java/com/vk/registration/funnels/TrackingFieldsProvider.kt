package com.vk.registration.funnels

import com.vk.stat.scheme.SchemeStat

/** A sign-up screen whose entered fields go with the funnel step that leaves it. */
interface TrackingFieldsProvider {
    fun actualFields(): List<SchemeStat.RegistrationFieldItem>
}

/** The fields as a funnel event takes them: none when no screen gives them. */
fun List<SchemeStat.RegistrationFieldItem>?.collectInfo(): ArrayList<SchemeStat.RegistrationFieldItem> = ArrayList(orEmpty())
