package ru.pelraro.ui.fragments.view.startscreen

import androidx.annotation.StringRes
import com.my.mail.R

/**
 * The screens the portal can start on, each the id of the app it shows.
 */
enum class StartScreen(@StringRes val appIdRes: Int) {
    DEFAULT(R.string.mail_app_adapter_id)
}
