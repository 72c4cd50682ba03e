/*
 * Screens ask it for their interactors and view models, and AppInteractorFactory builds them from
 * app services. Only createContactInfoInteractor takes input: the contact its result works on.
 */
package ru.pelraro.interactor

import ru.pelraro.ui.addressbook.actions.AddressBookActions
import ru.pelraro.ui.addressbook.actions.ContactInfoInteractor
import ru.pelraro.ui.addressbook.model.ContactInfo
import ru.pelraro.ui.fragments.settings.smartsort.SmartSortViewModel
import ru.pelraro.ui.portal.interactor.MailPortalInteractor

/**
 * Makes the interactors of a screen.
 */
interface InteractorFactory {
    fun createLoginInteractor(): LoginInteractor

    fun createSmartSortViewModel(): SmartSortViewModel

    fun createContactActions(): AddressBookActions

    /**
     * Returns the same type as the contact actions, and the app factory builds the two the same
     * way.
     */
    fun createSecondaryActions(): AddressBookActions

    fun createContactInfoInteractor(contact: ContactInfo): ContactInfoInteractor

    fun createMailPortalInteractor(): MailPortalInteractor
}
