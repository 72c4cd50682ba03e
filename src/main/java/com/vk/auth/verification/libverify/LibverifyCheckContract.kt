/*
 * Extends the code-check contract for the libverify flow, adding a view call that asks the user
 * for phone permissions and reports the answer through grant or deny callbacks.
 */
package com.vk.auth.verification.libverify

import com.vk.auth.verification.base.CheckContract

internal interface LibverifyCheckContract : CheckContract {

    interface LibverifyView : CheckContract.CheckView {
        fun showRequestPhonePermissionsDialog(
            permissions: Array<String>,
            grantCallback: () -> Unit,
            denyCallback: () -> Unit,
        )
    }

    interface LibverifyPresenter : CheckContract.CheckPresenter<LibverifyView>

}
