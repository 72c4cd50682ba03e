/*
 * Supplies the secondary action set by forwarding every getActions call to the interactor
 * factory's createSecondaryActions method.
 */
package ru.pelraro.ui.addressbook.actions.provider

import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.ui.addressbook.actions.AddressBookActions

class SecondaryActionsProvider(
    private val interactorFactory: InteractorFactory,
) : ActionsProvider {

    override fun getActions(): AddressBookActions = interactorFactory.createSecondaryActions()
}
