/*
 * Starts loading the portal promo Lottie animation in the background at construction, so the promo
 * view can use the result instead of parsing it again. Loading happens only when the promo toggle
 * is on and portal mode is not active. Only the animation for the resolved theme is loaded, so at
 * most one of the two fields is filled per instance. A field stays null until the task succeeds;
 * failures are only logged.
 */
package ru.pelraro.ui.promosheet

import android.content.Context
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import java.io.BufferedInputStream
import ru.pelraro.portal.PortalManager
import ru.pelraro.util.DarkThemeUtils
import ru.pelraro.util.FeatureToggles
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "PromoAnimationPreloader")
class PromoAnimationPreloader(context: Context, portalManager: PortalManager) {

    /**
     * Filled by the task listener once parsing finishes; until then, hasDarkAnimation returns
     * false.
     */
    var darkAnimation: LottieComposition? = null
        private set
    var lightAnimation: LottieComposition? = null
        private set

    init {
        if (FeatureToggles.isPortalPromoEnabled() && !portalManager.isPortalActive) {
            // An explicit dark or light app setting wins; otherwise the system theme decides.
            val isDarkTheme =
                    when {
                        DarkThemeUtils(context).getThemeSetting() == DarkThemeUtils.DarkThemeSetting.DARK -> true
                        DarkThemeUtils(context).getThemeSetting() == DarkThemeUtils.DarkThemeSetting.LIGHT -> false
                        else -> DarkThemeUtils.isSystemDarkTheme(context)
                    }
            val assetName = if (isDarkTheme) "portal_entry_anim_dark.json" else "portal_entry_anim_light.json"
            val stream = context.assets.open(assetName)
            // Parsed asynchronously by Lottie from a 1 KB buffered stream, with no cache key.
            val animationTask: LottieTask<LottieComposition> = LottieCompositionFactory.fromJsonInputStream(BufferedInputStream(stream, 1024), null)
            animationTask.addListener { composition ->
                if (isDarkTheme)
                    darkAnimation = composition
                else
                    lightAnimation = composition
            }
            animationTask.addFailureListener(PreloadErrorHandler)
        }
    }

    fun hasDarkAnimation(): Boolean {
        return darkAnimation != null
    }

    fun hasLightAnimation(): Boolean {
        return lightAnimation != null
    }

    /**
     * Logs a fixed message and leaves both fields unchanged, so the view falls back to loading the
     * asset itself.
     */
    private object PreloadErrorHandler : LottieListener<Throwable> {
        override fun onResult(result: Throwable) {
            LOG.e("Failed to preload portal promo animation")
        }
    }

    companion object {
        private val LOG = Log.getLog(PromoAnimationPreloader::class.java);
    }


}
