package com.vk.silentauth

/**
 * A silent sign-in offered by the VK app on the device: its one-time silent token and the uuid it
 * was issued for.
 */
class SilentAuthInfo(val token: String, val uuid: String)
