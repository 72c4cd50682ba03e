package ru.pelraro.logic.navigation

import android.content.Context
import android.content.Intent
import ru.pelraro.ui.filters.FilterActivity

/** Builds the intents of the app's screens that other screens open. */
class AppNavigator(private val context: Context) {
    /** The screen that makes a mail filter, under the given title. */
    fun getFilterIntent(titleRes: Int): Intent =
        Intent(context, FilterActivity::class.java).putExtra(FilterActivity.EXTRA_TITLE, titleRes)
}
