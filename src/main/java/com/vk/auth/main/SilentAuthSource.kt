/*
 * Enumerates the two values a silent auth source can take: FAST_LOGIN and INTERNAL.
 */
package com.vk.auth.main

enum class SilentAuthSource {
    FAST_LOGIN, INTERNAL
}
