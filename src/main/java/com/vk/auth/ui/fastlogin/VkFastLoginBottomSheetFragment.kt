/*
 * Lists the device's known users in a bottom sheet built in code. loadUsers reads them off the
 * main thread and showUsers rebuilds the list. A tap on a row starts a VkSilentAuthHandler, whose
 * callback either dismisses the sheet, when the Builder asked for that, or shows the error as a
 * toast. All Rx work goes into one CompositeDisposable, which is cleared when the view is
 * destroyed.
 */
package com.vk.auth.ui.fastlogin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vk.auth.api.models.AuthResult
import com.vk.auth.client.R
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.internal.VkExchangeUsersProvider
import com.vk.auth.main.VkClientAuthActivity
import com.vk.silentauth.SilentAuthInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException

/**
 * The fast login sheet: the VK users known on this device (the kit's stored users), one row each;
 * a tap signs in as that user, and the sheet closes when done if it was built to. Another account
 * (or the first, when none is known) signs in or up by its phone in the kit's sign-in activity.
 */
class VkFastLoginBottomSheetFragment : BottomSheetDialogFragment() {

    private val disposables = CompositeDisposable()
    private lateinit var list: LinearLayout

    /**
     * Every row's handler shares this callback; reloadUser runs loadUsers again, so the rows are
     * rebuilt from the store.
     */
    private val authCallback = object : VkSilentAuthHandler.VkSilentAuthHandlerCallback() {
        override fun onSuccess(authResult: AuthResult) {
            // Reads the Builder's flag; requireArguments throws for a sheet made without
            // arguments, so create the sheet through Builder.
            if (requireArguments().getBoolean(KEY_DISMISS_ON_COMPLETE)) dismiss()
        }
        override fun onExchangeSilentTokenError(errorMessage: String) = showError(errorMessage)
        override fun onCommonError(error: Throwable, errorMessage: String) = showError(errorMessage)
        override fun onNetworkError(error: IOException, errorMessage: String) = showError(errorMessage)
        override fun reloadUser() = loadUsers()
    }

    class Builder {
        private var dismissOnComplete = false

        fun setDismissOnComplete(dismissOnComplete: Boolean) = apply { this.dismissOnComplete = dismissOnComplete }

        /**
         * Stores the flag in the fragment's arguments, which survive recreation, and then shows
         * the sheet under the given tag.
         */
        fun show(fragmentManager: FragmentManager, tag: String?): VkFastLoginBottomSheetFragment =
            VkFastLoginBottomSheetFragment().apply {
                arguments = Bundle().apply { putBoolean(KEY_DISMISS_ON_COMPLETE, dismissOnComplete) }
                show(fragmentManager, tag)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadUsers()
    }

    override fun onDestroyView() {
        // clear, not dispose, so the container still accepts work if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    private fun loadUsers() {
        val context = requireContext()
        // With no users store the list is empty. USERS_TIMEOUT goes to the provider's lookup. The
        // read runs on the io scheduler and comes back on the main thread, and any error also
        // shows an empty list.
        disposables.add(Single.fromCallable {
            AuthLibBridge.usersStore?.let { VkExchangeUsersProvider(context, it).getSilentAuthInfos(USERS_TIMEOUT) }.orEmpty()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showUsers(it) }, { showUsers(emptyList()) }))
    }

    private fun showUsers(users: List<SilentAuthInfo>) {
        // Everything is removed first, so a reload replaces the rows instead of appending to them.
        list.removeAllViews()
        list.addView(TextView(requireContext()).apply {
            setText(if (users.isEmpty()) R.string.vk_fast_login_no_users else R.string.vk_fast_login_choose_user)
        })
        users.forEach { user ->
            list.addView(TextView(requireContext()).apply {
                // Blank name parts are dropped: first name "Ann" with a blank last name gives
                // "Ann" with no trailing space, and two blank parts give an empty label.
                text = listOf(user.firstName, user.lastName).filter { it.isNotBlank() }.joinToString(" ")
                // Each tap makes a new handler with the shared callback; its disposable is cleared
                // with the view.
                setOnClickListener { disposables.add(VkSilentAuthHandler(requireActivity(), authCallback).authUser(user)) }
            })
        }
        // The phone row always comes last; after it starts the sign-in activity the sheet
        // dismisses itself.
        list.addView(TextView(requireContext()).apply {
            setText(R.string.vk_fast_login_use_phone)
            setOnClickListener {
                startActivity(Intent(requireContext(), VkClientAuthActivity::class.java))
                dismiss()
            }
        })
    }

    private fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    private companion object {
        const val KEY_DISMISS_ON_COMPLETE = "dismissOnComplete"
        const val USERS_TIMEOUT = 1000L
    }
}
