package com.vk.superapp.bridges

/** Why the signed-in user was logged out. */
enum class LogoutReason { USER_BANNED, AT_EXPIRED, USER_DEACTIVATED, MANUAL }
