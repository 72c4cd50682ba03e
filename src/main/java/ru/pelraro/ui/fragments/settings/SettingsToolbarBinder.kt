package ru.pelraro.ui.fragments.settings

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.my.mail.R

/**
 * Titles a settings screen's toolbar (the view's `toolbar`, when it has one, and the activity);
 * its navigation icon closes the screen.
 */
object SettingsToolbarBinder {
    @JvmStatic
    fun bind(activity: Activity, view: View, titleRes: Int) {
        activity.setTitle(titleRes)
        view.findViewById<Toolbar>(R.id.toolbar)?.apply {
            setTitle(titleRes)
            setNavigationOnClickListener { activity.onBackPressed() }
        }
    }
}
