package ru.pelraro.portal.kit.navigation.search

/**
 * Starts calls from the portal search's results.
 * Its implementations override no member and nothing calls one, so it has none.
 */
interface CallsDelegate
