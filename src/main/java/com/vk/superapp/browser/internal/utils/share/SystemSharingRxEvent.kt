package com.vk.superapp.browser.internal.utils.share

/** Told on the kit's bus when the system share sheet was started for a page, or could not be. */
sealed class SystemSharingRxEvent {
    class SharingIntentSent : SystemSharingRxEvent()
    class SharingIntentFail : SystemSharingRxEvent()
}
