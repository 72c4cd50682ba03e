/*
 * Declares the router, presenter and view roles for a passport screen, and the profile data they
 * pass between them, plus a fixed fallback instance.
 */
package com.vk.auth.passport

interface VkPassportContract {

    interface Router {
        fun openPassportVkUi()
    }

    interface Presenter {
        fun onAttachView()

        fun onDetachView()

        fun setLoadEnabled(enabled: Boolean)

        fun reload(force: Boolean = false)

        fun setData(data: VkPassportContract.Data)

        fun onManageClick()
    }

    interface View {

        fun showData(data: VkPassportContract.Data)

        fun showError(error: Throwable)

    }

    /**
     * Every field is nullable, so views must handle any of them being absent.
     */
    data class Data(
        val phone: String?,
        val fullName: String?,
        val avatarUrl: String?,
        val email: String?
    ) {

        companion object {

            /**
             * Only phone and name get display text; avatarUrl and email stay null.
             */
            val UNKNOWN = Data(
                phone = "Unknown Phone",
                fullName = "Unknown Name",
                avatarUrl = null,
                email = null
            )

        }

    }
}
