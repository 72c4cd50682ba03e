/*
 * Implements SearchNavigators from a contacts navigator, a single-search navigator and a calls
 * delegate. Lacking val, none of them is stored as a property here.
 */
package ru.pelraro.portal.kit.search

import ru.pelraro.portal.kit.navigation.search.CallsDelegate
import ru.pelraro.portal.kit.navigation.search.ContactsNavigator
import ru.pelraro.portal.kit.navigation.search.SearchNavigators
import ru.pelraro.portal.kit.navigation.search.SingleSearchNavigator

class SearchNavigatorsImpl(contactsNavigator: ContactsNavigator,
                     singleSearchNavigator: SingleSearchNavigator,
                     callsDelegate: CallsDelegate) : SearchNavigators
