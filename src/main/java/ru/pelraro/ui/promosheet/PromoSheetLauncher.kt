/*
 * Shows the portal promo sheet from a fragment, if portal mode asks for it. The fragment is held
 * only through a WeakReference, so the launcher does not keep it alive. showPromoSheet does
 * nothing if the fragment is gone, has no activity, or shouldShowPromo returns false.
 */
package ru.pelraro.ui.promosheet

import androidx.fragment.app.Fragment
import com.my.mail.R
import java.lang.ref.WeakReference
import ru.pelraro.portal.PortalManager

class PromoSheetLauncher private constructor(private val fragmentRef: WeakReference<Fragment>, private val portalManager: PortalManager) {

    fun showPromoSheet() {
        fragmentRef.get()?.also { fragment ->
            fragment.activity?.also { activity ->
                if (portalManager.shouldShowPromo()) {
                    val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
                    // Adding to the back stack lets Back remove the sheet.
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.add(R.id.bottom_sheet_container, PortalPromoSheet(), null)
                    fragmentTransaction.commit()
                }
            }
        }

    }

    /**
     * The constructor is private, so this is the only way to create a launcher.
     */
    companion object PromoSheetLauncherFactory {
        fun create(fragment: Fragment, portalManager: PortalManager) = PromoSheetLauncher(WeakReference(fragment), portalManager)
    }
}
