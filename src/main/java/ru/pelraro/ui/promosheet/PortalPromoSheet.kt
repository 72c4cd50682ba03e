/*
 * Makes the portal-mode promo sheet: highlighted title, plain subtitle and its own logo layout.
 * Showing it reports an analytics event. Agreeing closes the sheet and turns on portal mode.
 */
package ru.pelraro.ui.promosheet

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import com.my.mail.R
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.portal.PortalManager
import ru.pelraro.utils.Locator

class PortalPromoSheet : BasePromoSheet() {

    override fun getButtonText(): Int = R.string.portal_promo_sheet_button

    override fun getSubtitle(): Spannable = SpannableStringBuilder(requireContext().getString(R.string.portal_promo_sheet_subtitle))

    override fun getTitle(): Spannable {
        // Characters 8 to 16 of the title are highlighted, since the end index is exclusive. Every
        // translation of the title must be at least 17 characters long.
        val startIndex = 8
        val endIndex = 17
        return  buildHighlightedText(startIndex, endIndex, R.string.portal_promo_sheet_title)
    }

    override val layoutRes: Int
        get() = R.layout.portal_promo_logo_container

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MailAppDependencies.analytics(context).onPortalModePromoDialogShown()
    }

    override fun onAgreeClicked() {
        // The sheet closes before portal mode is enabled through the activity's Locator.
        super.onAgreeClicked()
        Locator.locate(activity, PortalManager::class.java).enablePortalMode()
    }
}
