package ru.pelraro.ui.fragments.utils

import android.app.Activity
import android.view.View

/** Goes back, as the system back does, from the activity. */
class NavigateBackClickListener(private val activity: Activity?) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity?.onBackPressed()
    }
}
