/*
 * Base fragment that overlays a centered progress indicator on an enclosing FrameLayout while the
 * superclass builds the content. onCreateView attaches the loader and onDestroyView removes it.
 * showLoader and hideLoader need onCreateView to have run first.
 */
package com.vk.superapp.vkpay.checkout.feature.loader.overlay

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.vk.superapp.core.ui.mvp.BaseScreenContract
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.core.fragment.BaseCheckoutFragment

abstract class LoaderFragment<P : BaseScreenContract.Presenter> : BaseCheckoutFragment<P>(),
    LoaderView {

    protected lateinit var loader: View
    protected lateinit var root: FrameLayout

    override fun hideLoader() {
        loader.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Walks up from the container's parent. It stops at the first FrameLayout with id
        // R.id.container, otherwise at the topmost ancestor, which is then cast to FrameLayout.
        var p = container?.parent
        while (p?.parent != null) {
            if ((p as? FrameLayout)?.id == R.id.container) {
                break
            }
            p = p.parent
        }

        root = p as FrameLayout

        val layoutInflater = LayoutInflater.from(context)

        // Inflating against root without attaching gives FrameLayout.LayoutParams, so gravity can
        // be centered before addView.
        loader =
            layoutInflater
                .inflate(R.layout.vk_pay_checkout_progress_bar, root, false).apply {
                    layoutParams =
                        (layoutParams as? FrameLayout.LayoutParams)?.apply { gravity =
                            Gravity.CENTER
                        }
                }
        root.addView(loader)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        root.removeView(loader)
        super.onDestroyView()
    }

    override fun showLoader() {
        loader.visibility = View.VISIBLE
    }
}
