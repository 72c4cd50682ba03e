package ru.pelraro.ui.addressbook.model

import java.io.Serializable

/**
 * An action offered on a contact's card.
 */
sealed class Action : Serializable {
    object WriteEmail : Action()
    object VoiceCall : Action()
    object VideoCall : Action()
    object SaveContact : Action()
    object AddFilter : Action()
    object TurnOnNotification : Action()
    object TurnOffNotification : Action()
}
