package ru.pelraro.portal.app.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import ru.pelraro.portal.app.adapter.feature.FeatureRegistrar
import ru.pelraro.portal.kit.apps.PortalApp

/** An app the portal shows in a tab of its own: its icon, title, screen and features. */
interface AppEntry {
    val name: String

    fun getIconRes(): Int

    fun getTitleRes(): Int

    fun isEnabled(): Boolean

    fun registerFeatures(context: Context, featureRegistrar: FeatureRegistrar)

    fun createFragment(): Fragment

    fun onSelected()

    fun onDeselected()

    /** The portal's app of this entry, under its name. */
    fun toPortalApp(): PortalApp = PortalApp(name, getTitleRes(), getIconRes()) { createFragment() }
        .also { it.setEnabled(isEnabled()) }
}
