package ru.pelraro.auth

/**
 * An account a strategy works for: its login and account type.
 */
data class AuthAccount(val login: String, val type: String)
