package com.vk.auth.main

/**
 * Params for alignment of sign up screen with your functional
 */
class VkSignUpStrategyInfo private constructor (
    val screensOrder: List<SignUpRouter.DataScreen>,
    val askForVKCOnPhoneConfirm: Boolean,
    val askForVKCOnNotMyAccountClick: Boolean
) {

    /**
     * Builder for [VkSignUpStrategyInfo]
     */
    class Builder {

        /**
         * Both VK Connect prompts are off unless set.
         */
        private var askForVKCOnPhoneConfirm: Boolean = false
        private var askForVKCOnNotMyAccountClick: Boolean = false
        private var screensOrder: List<SignUpRouter.DataScreen> = DEFAULT_SCREENS_ORDER

        /**
         * By default is false (can't login to VK Connect)
         * Request permission to log in to VK Connect for an auth by phone
         *
         * @param askForVKCOnPhoneConfirm will you ask for permission
         */
        fun setAskForVKCOnPhoneConfirm(askForVKCOnPhoneConfirm: Boolean): Builder {
            this.askForVKCOnPhoneConfirm = askForVKCOnPhoneConfirm
            return this
        }

        /**
         * By default is false (can't login to VK Connect by other phone)
         * Request permission to log in to VK Connect if user enter not his phone
         *
         * @param askForVKCOnNotMyAccountClick will you ask for permission
         */
        fun setAskForVKCOnNotMyAccountClick(askForVKCOnNotMyAccountClick: Boolean): Builder {
            this.askForVKCOnNotMyAccountClick = askForVKCOnNotMyAccountClick
            return this
        }

        /**
         * By default is [DEFAULT_SCREENS_ORDER]
         * Set order of personal data screens
         *
         * If there will be some screen twice throw exception [java.lang.IllegalArgumentException]
         * If [SignUpRouter.DataScreen.PHONE] doesn't exists in [screensOrder] append to begin of list
         */
        fun setScreensOrder(screensOrder: List<SignUpRouter.DataScreen>): Builder {
            // Stored as given. Duplicates and a missing PHONE are handled only in build.
            this.screensOrder = screensOrder
            return this
        }

        /**
         * Build [VkSignUpStrategyInfo]
         */
        fun build(): VkSignUpStrategyInfo {
            // Duplicates are found by comparing sizes. For example, [NAME, NAME, PASSWORD] has
            // size 3 but its set has size 2, so build throws.
            if (screensOrder.size != screensOrder.toSet().size) throw IllegalArgumentException("signUpDataScreenOrder should not contain any element twice")
            return VkSignUpStrategyInfo(
                screensOrder = when {
                    // PHONE is always in the result. [NAME, PASSWORD] becomes [PHONE, NAME,
                    // PASSWORD], and a list that already holds PHONE keeps its order.
                    SignUpRouter.DataScreen.PHONE in screensOrder -> screensOrder
                    else -> listOf(SignUpRouter.DataScreen.PHONE) + screensOrder
                },
                askForVKCOnPhoneConfirm = askForVKCOnPhoneConfirm,
                askForVKCOnNotMyAccountClick = askForVKCOnNotMyAccountClick
            )
        }
    }

    companion object {
        /**
         * Default order puts phone first, then name, birthday and password.
         */
        private val DEFAULT_SCREENS_ORDER = listOf(
            SignUpRouter.DataScreen.PHONE,
            SignUpRouter.DataScreen.NAME,
            SignUpRouter.DataScreen.BIRTHDAY,
            SignUpRouter.DataScreen.PASSWORD
        )
        /**
         * Must stay below DEFAULT_SCREENS_ORDER. Companion initializers run in order and Builder
         * reads that list, so it would still be null here otherwise.
         */
        private val DEFAULT = Builder().build()

        /**
         * Order of personal data screens.
         * By default: [SignUpRouter.DataScreen.PHONE] -> [SignUpRouter.DataScreen.NAME] -> [SignUpRouter.DataScreen.BIRTHDAY] -> [SignUpRouter.DataScreen.PASSWORD]
         */
        fun getDEFAULT_SCREENS_ORDER() = DEFAULT_SCREENS_ORDER
        /**
         * Returns the same shared instance on every call.
         */
        fun getDEFAULT() = DEFAULT
    }
}
