/*
 * Implements ContactsNavigator with no body, and its context parameter is not stored.
 */
package ru.pelraro.portal.kit.search

import android.content.Context
import ru.pelraro.portal.kit.navigation.search.ContactsNavigator

class ContactsNavigatorImpl(appContext: Context) : ContactsNavigator
