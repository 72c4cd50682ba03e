/*
 * Creates the login, smart sort and contact card presenters of a screen. Default holds one
 * InteractorFactory and hands it, or an interactor made from it, to each presenter it builds.
 */
package ru.pelraro.presenter

import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.ui.account.login.LoginContract
import ru.pelraro.ui.account.login.LoginPresenter
import ru.pelraro.ui.addressbook.model.ContactInfo
import ru.pelraro.ui.addressbook.presenter.ContactCardPresenter
import ru.pelraro.ui.addressbook.presenter.ContactCardPresenterImpl
import ru.pelraro.ui.fragments.settings.smartsort.SmartSortControl
import ru.pelraro.ui.fragments.settings.smartsort.SmartSortPresenterImpl

/**
 * Makes the presenters of a screen, over the screen's interactors.
 */
interface PresenterFactory {
    fun createLoginPresenter(view: LoginContract.View): LoginContract

    fun createSmartSortPresenter(view: SmartSortControl.SmartSortStateListener): SmartSortControl

    fun createContactCardPresenter(view: ContactCardPresenter.View, contact: ContactInfo): ContactCardPresenter

    /** The presenters over the given interactors. */
    class Default(private val interactors: InteractorFactory) : PresenterFactory {
        /**
         * The argument order differs between presenters: LoginPresenter takes the interactors
         * first and the view second, while the smart sort presenter takes the view first.
         */
        override fun createLoginPresenter(view: LoginContract.View): LoginContract = LoginPresenter(interactors, view)

        override fun createSmartSortPresenter(view: SmartSortControl.SmartSortStateListener): SmartSortControl =
            SmartSortPresenterImpl(view, interactors)

        /**
         * The contact card gets its own interactor, made from the factory for this contact, and
         * the presenter also keeps the contact itself.
         */
        override fun createContactCardPresenter(view: ContactCardPresenter.View, contact: ContactInfo): ContactCardPresenter =
            ContactCardPresenterImpl(view, interactors.createContactInfoInteractor(contact), contact)
    }
}
