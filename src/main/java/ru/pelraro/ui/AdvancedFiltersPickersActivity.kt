/*
 * Hosts one of three pickers: a date range, a mail folder or a transaction category, chosen by the
 * action of an intent built with the companion's factory methods. onCreate dispatches on that
 * action and shows the picker as a dialog fragment on the back stack; the activity finishes once
 * that stack is empty. Results arrive through onDatesSelected or onDialogResult, are packed into a
 * fresh Intent under the companion's extra keys, and go to finishWithResult. Callers read them
 * back with the companion's getters, from the result Intent or from the Bundle handed to a
 * ResultReceiver.
 */
package ru.pelraro.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import com.my.mail.R
import java.util.Calendar
import java.util.Date
import ru.pelraro.arch.interactor.InteractorProviders
import ru.pelraro.calendar.picker.AdvancedDatePickerDialog
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.ContentDataManager
import ru.pelraro.logic.content.MailItemTransactionCategory
import ru.pelraro.ui.fragments.mailbox.FolderPickerDialogFactory
import ru.pelraro.ui.fragments.mailbox.TransactionCategoryDialog
import ru.pelraro.ui.fragments.mailbox.folders.viewmodel.FoldersViewModel

class AdvancedFiltersPickersActivity : BaseMailActivity(), AdvancedDatePickerDialog.Listener {

    /**
     * The same keys serve both directions, so the date and category getters read the launch intent
     * inside this activity and the result on the caller's side.
     */
    companion object IntentExtras {

        const val FRAGMENT_DATE_PICKER = "date_picker_dialog"
        const val FRAGMENT_FOLDER_PICKER = "folder_picker_dialog"
        const val FRAGMENT_TRANSACTION_PICKER = "transaction_picker_dialog"

        private const val EXTRA_BEGIN_DATE = "extra_begin_date"
        private const val EXTRA_END_DATE = "extra_end_date"

        private const val EXTRA_FOLDER = "extra_folder"

        private const val EXTRA_FOLDER_NAME = "extra_folder_name"

        private const val EXTRA_TRANSACTION_CATEGORY = "extra_transaction_category"

        private const val EXTRA_TRANSACTION_CATEGORY_NAME = "extra_transaction_category_name"

        private const val EXTRA_RESULT_RECEIVER = "extra_result_receiver"
        private const val ACTION_DATE_PICKER = "action_date_picker"
        private const val ACTION_FOLDER_PICKER = "action_folder_picker"
        private const val ACTION_TRANSACTION_PICKER = "action_transaction_picker"

        private fun createIntent(context: Context): Intent
                = Intent(context, AdvancedFiltersPickersActivity::class.java)

        /**
         * A missing key yields null instead of failing, because the cast targets a nullable Date.
         */
        private fun getDateByKey(bundle: Bundle, key: String): Date? = bundle.getSerializable(key) as Date?

        fun getBeginDate(intent: Intent): Date? = intent.extras?.let { getBeginDate(it) }
        /**
         * The Intent overloads return null when the intent has no extras at all, and otherwise
         * delegate to these Bundle overloads.
         */
        fun getBeginDate(bundle: Bundle): Date? = getDateByKey(bundle, EXTRA_BEGIN_DATE)

        fun getEndDate(intent: Intent): Date? = intent.extras?.let { getEndDate(it) }
        fun getEndDate(bundle: Bundle): Date? = getDateByKey(bundle, EXTRA_END_DATE)

        fun getFolder(intent: Intent): MailBoxFolder? = intent.extras?.let { getFolder(it) }
        fun getFolder(bundle: Bundle): MailBoxFolder? = bundle.getParcelable(EXTRA_FOLDER)

        /**
         * Only onDialogResult writes the name extras, never the create methods, so they are
         * present only in results.
         */
        fun getFolderName(bundle: Bundle): String? = bundle.getString(EXTRA_FOLDER_NAME)

        fun getTransactionCategory(intent: Intent): MailItemTransactionCategory?
                = intent.extras?.let { getTransactionCategory(it) }
        fun getTransactionCategory(bundle: Bundle): MailItemTransactionCategory?
                = bundle.getSerializable(EXTRA_TRANSACTION_CATEGORY) as MailItemTransactionCategory?

        fun getTransactionCategoryName(bundle: Bundle): String?
                = bundle.getString(EXTRA_TRANSACTION_CATEGORY_NAME)

        /**
         * Either date may be null and is stored as such. The receiver extra is added only when one
         * is given, and finishWithResult checks for it to decide how the result is returned.
         */
        fun createDateIntent(context: Context,
                             beginDate: Date?,
                             endDate: Date?,
                             resultReceiver: ResultReceiver?): Intent {
            return createIntent(context).apply {
                action = ACTION_DATE_PICKER
                putExtra(EXTRA_BEGIN_DATE, beginDate)
                putExtra(EXTRA_END_DATE, endDate)
                resultReceiver?.let { putExtra(EXTRA_RESULT_RECEIVER, it) }
            }
        }

        fun createFolderIntent(context: Context, resultReceiver: ResultReceiver?): Intent {
            return createIntent(context).apply {
                action = ACTION_FOLDER_PICKER
                resultReceiver?.let { putExtra(EXTRA_RESULT_RECEIVER, it) }
            }
        }

        /**
         * The given category, possibly null, is passed on to the category dialog when it is shown.
         */
        fun createTransactionIntent(context: Context,
                                    transactionCategory: MailItemTransactionCategory?,
                                    resultReceiver: ResultReceiver?): Intent {
            return createIntent(context).apply {
                action = ACTION_TRANSACTION_PICKER
                putExtra(EXTRA_TRANSACTION_CATEGORY, transactionCategory)
                resultReceiver?.let { putExtra(EXTRA_RESULT_RECEIVER, it) }
            }
        }

    }

    /**
     * The view model comes from InteractorProviders with the lambda as its factory. Each folders
     * event opens the chooser, and loadFolders starts the load.
     */
    private fun observeFolders() {
        val accessor = interactorAccessor
        InteractorProviders.get(this).get<FoldersViewModel>(FoldersViewModel::class.java) {
            FoldersViewModel(accessor, dataManager)
        }.apply {
            foldersEvent.observe(::showFoldersChooser)
            loadFolders()
        }
    }

    /**
     * When the launch intent holds a ResultReceiver, only the extras of resultIntent are sent to
     * it, with RESULT_OK. Otherwise resultIntent becomes the activity result. In both cases the
     * activity then finishes.
     */
    private fun finishWithResult(resultIntent: Intent) {
        with(intent) {
            val resultReceiver: ResultReceiver? =
                    getParcelableExtra(IntentExtras.EXTRA_RESULT_RECEIVER)
            when {
                resultReceiver != null ->
                    resultReceiver.send(Activity.RESULT_OK, resultIntent.extras)
                else -> setResult(Activity.RESULT_OK, resultIntent)
            }
        }
        finish()
    }

    /**
     * The preselected range comes from the launch intent's begin and end dates, each possibly
     * null. The first day of the week comes from the default Calendar.
     */
    private fun showDatePicker() {
        AdvancedDatePickerDialog().apply {
            setCurrentDate(Date())
            setDateRange(IntentExtras.getBeginDate(intent), IntentExtras.getEndDate(intent))
            arguments = Bundle().apply {
                val calendar = Calendar.getInstance()
                putInt("startDayOfWeek", calendar.firstDayOfWeek)
                putInt("themeResource", R.style.CaldroidMailApp)
                putBoolean("squareTextViewCell", false)
            }
            supportFragmentManager.beginTransaction().apply {
                addToBackStack(null)
                show(this, IntentExtras.FRAGMENT_DATE_PICKER)
            }
        }
    }

    private fun showFoldersChooser(folders: List<MailBoxFolder>) {
        // Only the ids of access-restricted folders are collected and passed as varargs, together
        // with the current profile's login. For example, if folders 5 and 9 are restricted, the
        // factory receives 5 and 9.
        folders.filter { it.isAccessRestricted }.map { it.id }.toLongArray().let {
            FolderPickerDialogFactory.createFolderPicker(dataManager.mailboxContext.profile.login,
                    R.string.advanced_search_folder, *it)
        }.apply {
            requestCode = RequestCode.ADVANCED_SEARCH_FOLDER
            supportFragmentManager.beginTransaction().apply {
                addToBackStack(null)
                show(this, IntentExtras.FRAGMENT_FOLDER_PICKER)
            }
        }

    }

    private fun showTransactionPicker() {
        TransactionCategoryDialog.newInstance(IntentExtras.getTransactionCategory(intent)).apply {
            requestCode = RequestCode.ADVANCED_SEARCH_TRANSACTION_CATEGORY
            supportFragmentManager.beginTransaction().apply {
                addToBackStack(null)
                show(this, IntentExtras.FRAGMENT_TRANSACTION_PICKER)
            }
        }
    }

    /**
     * Any result other than RESULT_OK goes to the base class untouched, as do request codes not
     * handled here.
     */
    override fun onDialogResult(code: RequestCode?, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            super.onDialogResult(code, resultCode, data)
            return
        }
        when(code) {
            RequestCode.ADVANCED_SEARCH_TRANSACTION_CATEGORY -> {
                // If the category extra is absent, the name is null too. The same happens when the
                // category has no transactionInfo.
                val category: MailItemTransactionCategory? =
                        data?.getSerializableExtra("selected_category")
                        as MailItemTransactionCategory?
                Intent().apply {
                    putExtra(IntentExtras.EXTRA_TRANSACTION_CATEGORY, category)
                    putExtra(IntentExtras.EXTRA_TRANSACTION_CATEGORY_NAME,
                            category?.transactionInfo?.let { getString(it.titleRes) })
                }.apply(::finishWithResult)
            }
            RequestCode.ADVANCED_SEARCH_FOLDER -> {
                // Falls back to -1L both when data is null and when folder_id is missing.
                val selectedFolderId = data?.getLongExtra("folder_id", -1L) ?: -1L
                val folder = dataManager
                        .getFolderById(ContentDataManager(), selectedFolderId)
                Intent().apply {
                    // The cast selects the Parcelable overload of putExtra, which matches the
                    // getParcelable call in getFolder.
                    putExtra(IntentExtras.EXTRA_FOLDER, folder as Parcelable)
                    putExtra(IntentExtras.EXTRA_FOLDER_NAME, folder.getName(this@AdvancedFiltersPickersActivity))
                }.apply(::finishWithResult)
            }
            else -> super.onDialogResult(code, resultCode, data)
        }
    }

    /**
     * The date dialog reports here through its listener rather than through onDialogResult. Both
     * dates are returned as given, nulls included.
     */
    override fun onDatesSelected(beginDate: Date?, endDate: Date?) {
        Intent().apply {
            putExtra(IntentExtras.EXTRA_BEGIN_DATE, beginDate)
            putExtra(IntentExtras.EXTRA_END_DATE, endDate)
        }.apply(::finishWithResult)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any back stack present at creation is popped before the listener is registered, so these
        // pops never finish the activity, and the picker is then shown afresh.
        while (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        }
        // close the activity once the last picker is dismissed
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                finish()
            }
        }
        // An unknown or missing action shows no picker.
        when (intent.action) {
            IntentExtras.ACTION_DATE_PICKER -> showDatePicker()
            IntentExtras.ACTION_FOLDER_PICKER -> observeFolders()
            IntentExtras.ACTION_TRANSACTION_PICKER -> showTransactionPicker()
        }
    }

}
