package ru.pelraro.portal.kit.search

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import java.util.Date
import ru.pelraro.portal.kit.navigation.search.SingleSearchNavigator
import ru.pelraro.ui.AdvancedFiltersPickersActivity

class SingleSearchNavigatorImpl(appContext: Context) : SingleSearchNavigator {

    /**
     * With a null handler, onReceiveResult is called on whatever thread sends the result.
     */
    private class FiltersResultReceiver protected constructor()
    : ResultReceiver(null) {

        /**
         * A null listener means that filter was not requested. Each set listener is tried on every
         * result.
         */
        private var dateRangeListener: ((Date, Date) -> Unit)? = null

        private var folderListener: ((Long, String) -> Unit)? = null

        private var categoryListener: ((String, String) -> Unit)? = null

        /**
         * Both dates must be present. A result with only one of them is ignored.
         */
        private fun dispatchDateRange(resultData: Bundle, listener: (Date, Date) -> Unit) {
            val datesFrom = AdvancedFiltersPickersActivity.getBeginDate(resultData)
            val datesTo = AdvancedFiltersPickersActivity.getEndDate(resultData)
            if (datesFrom != null && datesTo != null) {
                listener.invoke(datesFrom, datesTo)
            }
        }

        private fun dispatchFolder(resultData: Bundle, listener: (Long, String) -> Unit) {
            val folder = AdvancedFiltersPickersActivity.getFolder(resultData)
            val folderName = AdvancedFiltersPickersActivity.getFolderName(resultData)
            if (folder != null && folderName != null) {
                // Only the folder id and its name are passed on.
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

        /**
         * The result code is ignored. A null bundle dispatches nothing.
         */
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
