package com.vk.auth.main

import android.content.Context
import com.vk.superapp.api.states.VkAuthState

/** Keeps the trusted-device hash the server gives after a sign-in, and hands it to the next one. */
interface VkTrustedHashProvider {
    fun getTrustedHash(context: Context, state: VkAuthState): String?
    fun saveTrustedHash(context: Context, state: VkAuthState, trustedHash: String)
}
