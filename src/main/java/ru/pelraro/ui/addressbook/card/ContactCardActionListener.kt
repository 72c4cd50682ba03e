package ru.pelraro.ui.addressbook.card

import ru.pelraro.ui.addressbook.model.Action

/**
 * Told when an action of a contact's card is picked.
 */
interface ContactCardActionListener {
    fun onActionClicked(action: Action)
}
