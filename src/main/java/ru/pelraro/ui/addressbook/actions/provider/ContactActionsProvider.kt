/*
 * Supplies the contact action set by forwarding each getActions call to the interactor factory's
 * createContactActions.
 */
package ru.pelraro.ui.addressbook.actions.provider

import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.ui.addressbook.actions.AddressBookActions

class ContactActionsProvider(
    private val interactorFactory: InteractorFactory,
) : ActionsProvider {

    override fun getActions(): AddressBookActions = interactorFactory.createContactActions()
}
