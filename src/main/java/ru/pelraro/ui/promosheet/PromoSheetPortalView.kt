/*
 * Layout that shows the portal promo Lottie animation matching the current theme. On creation, it
 * inflates its layout into itself and binds the animation. It uses the composition preloaded by
 * PromoAnimationPreloader when one exists for the theme. Otherwise it loads the JSON asset by
 * name, for example when loading is still running, has failed, or was done for the other theme.
 */
package ru.pelraro.ui.promosheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.RenderMode
import com.my.mail.R
import ru.pelraro.ui.statusbar.DarkThemeChecker
import ru.pelraro.utils.Locator

class PromoSheetPortalView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        val root = View.inflate(context, R.layout.portal_promo_logo_view, this)
        bindAnimation(root)
    }

    private fun bindAnimation(root: View) {
        val animationView: LottieAnimationView = root.findViewById(R.id.animation_view) as LottieAnimationView
        // The theme is checked with DarkThemeChecker here, while the preloader uses its own
        // DarkThemeUtils logic. If the two disagree, the preloaded composition is not found, and
        // the asset is loaded instead.
        val isDarkTheme = DarkThemeChecker.isDarkTheme(context)
        animationView.setRenderMode(RenderMode.HARDWARE)

        // Image assets referenced by the animation are read from the folder that matches the
        // theme.
        animationView.setImageAssetsFolder(if (isDarkTheme) "portalAnimDark" else "portalAnimLight")

        // Needs a PromoAnimationPreloader registered with the Locator for this context.
        val preloader: PromoAnimationPreloader = Locator.from(getContext()).locate(PromoAnimationPreloader::class.java)
        if (isDarkTheme) {
            if (preloader.hasDarkAnimation()) {
                // The has-check just above guarantees the value is non-null at this point.
                val darkAnimation: LottieComposition = preloader.darkAnimation!!
                animationView.setComposition(darkAnimation)
            } else
                animationView.setAnimation("portal_entry_anim_dark.json")
        } else
            if (preloader.hasLightAnimation()) {
                val lightAnimation: LottieComposition = preloader.lightAnimation!!
                animationView.setComposition(lightAnimation)
            } else
                animationView.setAnimation("portal_entry_anim_light.json")
    }
}
