/*
 * Hosts the libverify phone-check screen on top of BaseCheckFragment: it reads the flow info and
 * the raw phone from its arguments, builds a LibverifyPresenter from them, and shows a permission
 * bottom sheet when the presenter asks for one. The companion builds argument bundles for the
 * login and sign-up flows, storing the unformatted phone under "phone" so that extractArguments
 * can read it back. extractArguments must run before createPresenter, because the presenter is
 * built from the lateinit fields that extractArguments fills.
 */
package com.vk.auth.verification.libverify

import android.content.Context
import android.os.Bundle
import com.vk.auth.common.R
import com.vk.auth.utils.VkPhoneFormatUtils
import com.vk.auth.verification.base.BaseCheckFragment
import com.vk.auth.verification.base.CheckPresenterInfo
import com.vk.auth.verification.base.CodeState
import com.vk.core.ui.bottomsheet.VkConfirmationBottomSheetDialog
import com.vk.permission.PermissionHelper
import com.vk.permission.VkPermissionBottomSheetDialog
import com.vk.superapp.api.states.VkAuthState

internal class LibverifyCheckFragment : BaseCheckFragment<LibverifyCheckContract.LibverifyPresenter>(), LibverifyCheckContract.LibverifyView {

    override fun attachView() {
        presenter.attachView(this)
    }

    private lateinit var presenterPresenterInfo: CheckPresenterInfo
    private lateinit var phone: String

    override fun extractArguments() {
        super.extractArguments()
        // Both values are required: a missing bundle or key throws here rather than leaving the
        // lateinit fields unset.
        presenterPresenterInfo = arguments?.getParcelable<CheckPresenterInfo>("presenterInfo")!!
        phone = arguments?.getString("phone")!!
    }

    /**
     * Cancelling or dismissing the sheet calls denyCallback directly. Only the action button goes
     * on to the system permission request, which is handed grantCallback and a wrapper around
     * denyCallback.
     */
    override fun showRequestPhonePermissionsDialog(
        permissions: Array<String>,
        grantCallback: () -> Unit,
        denyCallback: () -> Unit,
    ) {
        val bottomSheet = VkPermissionBottomSheetDialog.create(
            R.drawable.vk_icon_phone_outline_56,
            requireContext().getString(R.string.vk_apps_phone_verify_auto_call_permission_title),
            requireContext().getString(R.string.vk_apps_phone_verify_auto_call_permission_subtitle)
        )
        bottomSheet.setActionButtonText(R.string.vk_auth_phone_permissions_grant)
        bottomSheet.setDismissButtonText(R.string.vk_auth_phone_permissions_deny)
        bottomSheet.setCallback(object : VkConfirmationBottomSheetDialog.Callback {
            override fun onActionClick() {
                PermissionHelper.checkAndRequestPermissionsWithCallbackWithoutRationale(
                    requireActivity(),
                    permissions,
                    R.string.vk_permissions_call_log,
                    grantCallback,
                    { denyCallback() }
                )
            }

            override fun onCancel() {
                denyCallback.invoke()
            }

            override fun onDismissClick() {
                denyCallback.invoke()
            }
        })
        // The sheet is attached to childFragmentManager under the tag phonePermissions, which ties
        // it to this fragment rather than to the activity.
        bottomSheet.show(childFragmentManager, "phonePermissions")
    }

    override fun createPresenter(savedInstanceState: Bundle?): LibverifyPresenter {
        return LibverifyPresenter(
            initialCodeState,
            savedInstanceState,
            presenterPresenterInfo,
            phone,
            validationSid,
        )
    }

    companion object {

        fun createArgsForAuth(
            context: Context,
            phone: String,
            phoneMask: String?,
            validationSid: String,
            authState: VkAuthState
        ): Bundle {
            // A phoneMask supplied by the caller is shown as is; only when it is null is the raw
            // phone formatted. For example, a null mask falls back to
            // VkPhoneFormatUtils.formatPhone(context, phone).
            return BaseCheckFragment.createBundle(
                phoneFormatted = phoneMask
                    ?: VkPhoneFormatUtils.formatPhone(context, phone),
                validationSid = validationSid,
                presenterInfo = CheckPresenterInfo.Auth(authState = authState),
                codeLength = 1,
            ) {
                // The raw phone is stored separately from the formatted one because
                // extractArguments reads it back under this key for the presenter.
                putString("phone", phone)
            }
        }

        fun createArgsForSignUp(
            context: Context,
            phone: String,
            validationSid: String
        ): Bundle {
            // Unlike the auth variant, sign-up takes no mask, so the displayed phone is always
            // formatted from the raw number, and the flow info carries only that phone.
            return BaseCheckFragment.createBundle(
                phoneFormatted = VkPhoneFormatUtils.formatPhone(context, phone),
                validationSid = validationSid,
                presenterInfo = CheckPresenterInfo.SignUp(phone),
                codeLength = 1,
            ) {
                putString("phone", phone)
            }
        }
    }

}
