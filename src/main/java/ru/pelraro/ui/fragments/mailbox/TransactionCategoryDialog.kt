/*
 * Shows the transaction categories as a single-choice list under the category search title, with
 * the category passed to newInstance checked, and on a tap hands pick an Intent that carries the
 * chosen category under EXTRA_SELECTED_CATEGORY.
 */
package ru.pelraro.ui.fragments.mailbox

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.my.mail.R
import ru.pelraro.logic.content.MailItemTransactionCategory

/**
 * Picks a transaction category, the current one checked; answers "selected_category".
 */
class TransactionCategoryDialog : PickerDialog() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val categories = MailItemTransactionCategory.values()
        // With no arguments or a null category, indexOf gives -1, so no item starts checked.
        val current = arguments?.getSerializable(ARG_CATEGORY) as MailItemTransactionCategory?
        val titles = categories.map { getString(it.transactionInfo.titleRes) }.toTypedArray()
        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.advanced_search_category)
                .setSingleChoiceItems(titles, categories.indexOf(current)) { _, which ->
                    pick(Intent().putExtra(EXTRA_SELECTED_CATEGORY, categories[which]))
                }
                .create()
    }

    companion object {
        const val EXTRA_SELECTED_CATEGORY = "selected_category"
        private const val ARG_CATEGORY = "category"

        @JvmStatic
        fun newInstance(category: MailItemTransactionCategory?): TransactionCategoryDialog =
                TransactionCategoryDialog().apply {
                    arguments = Bundle().apply { putSerializable(ARG_CATEGORY, category) }
                }
    }
}
