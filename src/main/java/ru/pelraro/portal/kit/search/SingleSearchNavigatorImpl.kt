/*
 * Opens a picker activity for a date range, a folder or a transaction category from the
 * application context. It passes a ResultReceiver that carries the caller's callback. Each pick
 * creates a fresh receiver with exactly one listener set, so a result reaches only the caller that
 * opened that picker. The receiver reads typed values from the result Bundle and calls the
 * listener only when both of a pair are present.
 */
package ru.pelraro.portal.kit.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import java.util.Date
import ru.pelraro.logic.content.MailItemTransactionCategory
import ru.pelraro.portal.kit.navigation.search.SingleSearchNavigator
import ru.pelraro.ui.AdvancedFiltersPickersActivity

class SingleSearchNavigatorImpl(private val appContext: Context) : SingleSearchNavigator {

    override fun pickDateRange(beginDate: Date?, endDate: Date?, listener: (Date, Date) -> Unit) {
        open(AdvancedFiltersPickersActivity.createDateIntent(appContext, beginDate, endDate,
                FiltersResultReceiver().apply { dateRangeListener = listener }))
    }

    override fun pickFolder(listener: (Long, String) -> Unit) {
        open(AdvancedFiltersPickersActivity.createFolderIntent(appContext,
                FiltersResultReceiver().apply { folderListener = listener }))
    }

    override fun pickTransactionCategory(category: String?, listener: (String, String) -> Unit) {
        // valueOf throws IllegalArgumentException when the string is not a constant name; a null
        // category passes null to the picker.
        open(AdvancedFiltersPickersActivity.createTransactionIntent(appContext,
                category?.let { MailItemTransactionCategory.valueOf(it) },
                FiltersResultReceiver().apply { categoryListener = listener }))
    }

    private fun open(intent: Intent) {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a non-Activity
        // context.
        appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * With a null Handler, ResultReceiver runs onReceiveResult on whichever thread calls send, so
     * listeners must not assume the main thread.
     */
    private class FiltersResultReceiver
    : ResultReceiver(null) {

        /**
         * A null listener means that filter was not requested (the navigator sets the one it opens
         * a picker for). Each set listener is tried on every result.
         */
        var dateRangeListener: ((Date, Date) -> Unit)? = null

        // Receives the picked folder's id together with its name.
        var folderListener: ((Long, String) -> Unit)? = null

        // Receives the category's enum name, which pickTransactionCategory accepts back through
        // valueOf, and its display name.
        var categoryListener: ((String, String) -> Unit)? = null

        private fun dispatchDateRange(resultData: Bundle, listener: (Date, Date) -> Unit) {
            val datesFrom = AdvancedFiltersPickersActivity.getBeginDate(resultData)
            val datesTo = AdvancedFiltersPickersActivity.getEndDate(resultData)
            // If either date is missing, the listener is not called at all.
            if (datesFrom != null && datesTo != null) {
                listener.invoke(datesFrom, datesTo)
            }
        }

        private fun dispatchFolder(resultData: Bundle, listener: (Long, String) -> Unit) {
            val folder = AdvancedFiltersPickersActivity.getFolder(resultData)
            val folderName = AdvancedFiltersPickersActivity.getFolderName(resultData)
            if (folder != null && folderName != null) {
                listener.invoke(folder.id, folderName)
            }
        }

        private fun dispatchCategory(resultData: Bundle, listener: (String, String) -> Unit) {
            val category = AdvancedFiltersPickersActivity.getTransactionCategory(resultData)
            val categoryName = AdvancedFiltersPickersActivity.getTransactionCategoryName(resultData)
            if (category != null && categoryName != null) {
                listener.invoke(category.name, categoryName)
            }
        }

        // The result code is ignored, and a null Bundle drops the result without calling any
        // listener.
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            resultData?.let {
                dateRangeListener?.let {
                    dispatchDateRange(resultData, it)
                }

                folderListener?.let {
                    dispatchFolder(resultData, it)
                }

                categoryListener?.let {
                    dispatchCategory(resultData, it)
                }
            }
        }
    }
}
