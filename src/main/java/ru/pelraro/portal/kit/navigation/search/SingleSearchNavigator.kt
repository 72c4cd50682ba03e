package ru.pelraro.portal.kit.navigation.search

/**
 * Opens the portal's single search with its filter pickers.
 * Its implementations override no member and nothing calls one, so it has none.
 */
interface SingleSearchNavigator
