package com.vk.superapp.vkpay.checkout.core.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.vk.superapp.core.ui.mvp.BaseScreenContract

/** A checkout screen: hands its lifecycle to its presenter. */
abstract class BaseCheckoutFragment<P : BaseScreenContract.Presenter> : Fragment() {

    var presenter: P? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    override fun onDestroyView() {
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        super.onDestroy()
    }

    /** True when the screen has handled the back press. */
    open fun onBackPressed(): Boolean = presenter?.onBackPressed() ?: false
}
