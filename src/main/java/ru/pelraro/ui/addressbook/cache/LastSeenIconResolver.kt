package ru.pelraro.ui.addressbook.cache

import com.my.mail.R
import ru.pelraro.ui.addressbook.model.UserLastSeenModel

/** The icon of the client a contact's user was last seen in: a phone, or the web for the rest. */
class LastSeenIconResolver {
    fun getIconRes(client: UserLastSeenModel.Client?): Int = when (client) {
        UserLastSeenModel.Client.ANDROID, UserLastSeenModel.Client.IOS -> R.drawable.ic_last_seen_mobile
        else -> R.drawable.ic_last_seen_web
    }
}
