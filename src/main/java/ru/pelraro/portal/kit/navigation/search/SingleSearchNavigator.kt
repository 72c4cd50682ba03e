package ru.pelraro.portal.kit.navigation.search

import java.util.Date

/**
 * Opens the portal's single search filter pickers; each hands the chosen filter to its listener.
 */
interface SingleSearchNavigator {
    /** A date range, preset to the given one; the listener gets its first and last moment. */
    fun pickDateRange(beginDate: Date?, endDate: Date?, listener: (Date, Date) -> Unit)

    /** A folder of the signed-in account; the listener gets its id and name. */
    fun pickFolder(listener: (Long, String) -> Unit)

    /** A transaction category, the named one checked; the listener gets its name and title. */
    fun pickTransactionCategory(category: String?, listener: (String, String) -> Unit)
}
