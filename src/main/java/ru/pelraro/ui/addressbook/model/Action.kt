/*
 * Each action pairs a string resource and a drawable with a fixed analytics name. That name is
 * also the tag of the view that shows the action, through tagOf. Most actions are single objects,
 * while the two phone actions are classes that carry the number they act on.
 */
package ru.pelraro.ui.addressbook.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.my.mail.R
import java.io.Serializable

/**
 * An action offered on a contact's card: its [title], [icon] and the name the analytics know it by.
 */
sealed class Action(@StringRes val title: Int, @DrawableRes val icon: Int, val analyiticEvent: String) : Serializable {
    object WriteEmail : Action(R.string.contact_card_action_write, R.drawable.ic_contact_action_write, "WriteEmail")
    object VoiceCall : Action(R.string.contact_card_action_call, R.drawable.ic_contact_action_call, "VoiceCall")
    object VideoCall : Action(R.string.contact_card_action_video, R.drawable.ic_contact_action_video, "VideoCall")
    object SaveContact : Action(R.string.contact_card_action_save, R.drawable.ic_contact_action_save, "SaveContact")
    object AddFilter : Action(R.string.contact_card_action_filter, R.drawable.ic_contact_action_filter, "AddFilter")
    object TurnOnNotification : Action(R.string.contact_card_action_notify_on, R.drawable.ic_contact_action_notify_on, "TurnOnNotification")
    object TurnOffNotification : Action(R.string.contact_card_action_notify_off, R.drawable.ic_contact_action_notify_off, "TurnOffNotification")
    object CopyEmail : Action(R.string.contact_card_action_copy_email, R.drawable.ic_contact_action_copy, "CopyEmail")
    /**
     * Same title and icon as WriteEmail but with its own analytics name, so the two are told apart
     * in analytics and by view tag.
     */
    object ExtraWriteEmail : Action(R.string.contact_card_action_write, R.drawable.ic_contact_action_write, "ExtraWriteEmail")
    object More : Action(R.string.contact_card_action_more, R.drawable.ic_contact_action_more, "More")
    /**
     * Every CopyPhone has the tag "CopyPhone", whatever its number; the number itself travels in
     * phone.
     */
    class CopyPhone(val phone: String) : Action(R.string.contact_card_action_copy_phone, R.drawable.ic_contact_action_copy, "CopyPhone")
    class PhoneCall(val phone: String) : Action(R.string.contact_card_action_dial, R.drawable.ic_contact_action_call, "PhoneCall")

    companion object {
        /** The tag a view showing the action carries. */
        @JvmStatic
        fun tagOf(action: Action): String = action.analyiticEvent
    }
}
