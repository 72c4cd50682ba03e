package ru.pelraro.portal.kit.navigation.search

/**
 * The portal search's navigators: the contacts search, the single search and calls, handed in together.
 * Its implementations override no member and nothing calls one, so it has none.
 */
interface SearchNavigators
