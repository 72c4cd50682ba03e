package ru.pelraro.portal.kit.navigation.search

/**
 * Opens the portal's contacts search.
 * Its implementations override no member and nothing calls one, so it has none.
 */
interface ContactsNavigator
