package ru.pelraro.auth

/** The contact card's name for the app's view of Android's AccountManager. */
typealias AccountManager2 = AccountManagerWrapper
