/*
 * Builds the smart-sort settings screen as a vertical stack of blocks, one for each meta-thread
 * type. onViewCreated creates the presenter, which pushes lists of models into onStateChanged. The
 * first time a type appears, its block is created, wired and added. Later states only change
 * switches that differ from the model. User toggles go back to the presenter, and errors arrive
 * through showError as snackbars.
 */
package ru.pelraro.ui.fragments.settings.smartsort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.my.mail.R
import ru.pelraro.snackbar.SnackbarUpdater
import ru.pelraro.ui.fragments.mailbox.MailboxBaseFragment
import ru.pelraro.ui.fragments.settings.SettingsToolbarBinder
import ru.pelraro.ui.fragments.settings.smartsort.kit.MetaThreadBlockFactory
import ru.pelraro.ui.fragments.settings.smartsort.kit.MetaThreadBlockView
import ru.pelraro.util.snackbar.SnackbarProvider

class SmartSortFragment : MailboxBaseFragment(), SmartSortControl.SmartSortStateListener {
    private lateinit var presenter: SmartSortControl
    private lateinit var blocksContainer: ViewGroup
    /**
     * Holds at most one block per type. An entry is added the first time that type appears in a
     * state, so repeated states never add duplicate views.
     */
    private val blockViews = mutableMapOf<MetaThreadType, MetaThreadBlockView>()

    /**
     * Expects a model's index in the list as position. Only that index picks the top margin.
     */
    private fun createBlockView(type: MetaThreadType, position: Int): MetaThreadBlockView {
        val marginTop = getBlockMarginTop(position)
        return MetaThreadBlockFactory.create(type, requireActivity()).apply {
            layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(0, marginTop, 0, 0)
            }
        }
    }

    private fun getBlockMarginTop(position: Int): Int {
        // Index 0 gets the first-block margin. Indexes 1, 2 and so on get the between-blocks
        // spacing.
        return if (position == 0) {
            resources.getDimensionPixelSize(R.dimen.metathread_settings_first_block_margin)
        } else {
            resources.getDimensionPixelSize(R.dimen.metathread_settings_space_between_blocks)
        }
    }

    /**
     * New blocks are appended in the order their types first appear. Existing blocks keep their
     * place even if the list order changes.
     */
    override fun onStateChanged(models: List<MetaThreadViewModel>) {
        models.forEachIndexed { i, model ->
            if (model.type in blockViews.keys) {
                blockViews.getValue(model.type).apply {
                    // Updates are wrapped in beginUpdate/endUpdate. Each switch is set only when
                    // it differs from the model, so an unchanged state changes nothing.
                    beginUpdate()
                    if (model.isEnabled != isChecked()) {
                        setChecked(model.isEnabled)
                        // The block's options are enabled exactly when its main switch is on.
                        setOptionsEnabled(model.isEnabled)
                    }
                    if (model.showInFoldersListOnly != isShowInFoldersListOnlyChecked()) {
                        setShowInFoldersListOnlyChecked(model.showInFoldersListOnly)
                    }
                    endUpdate()
                }
            } else {
                createBlockView(model.type, i).apply {
                    setChecked(model.isEnabled)
                    setOptionsEnabled(model.isEnabled)
                    setShowInFoldersListOnlyChecked(model.showInFoldersListOnly)
                    // Forwards the toggle to the presenter and enables or disables the options at
                    // once, without waiting for the next state.
                    setOnCheckedChangeListener {
                        presenter.setThreadChecked(model.type, it)
                        setOptionsEnabled(it)
                    }
                    setOnShowInFoldersListOnlyChangeListener {
                        presenter.setThreadShowInFoldersOnly(model.type, it)
                    }
                    blocksContainer.addView(this)
                    blockViews[model.type] = this
                }

            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.settings_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SettingsToolbarBinder.bind(requireActivity(), view, R.string.prefs_smart_sort)
        blocksContainer = view.findViewById(R.id.container)
        // Created only after blocksContainer is assigned, because the presenter subscribes to
        // state in its constructor, and that state is drawn into blocksContainer.
        presenter = getPresenterFactory().createSmartSortPresenter(this)
    }

    override fun showError(messageId: Int) {
        // Does nothing when the fragment has no activity.
        activity?.let {
            with(SnackbarProvider.from(it).newSnackbar().message(messageId)) {
                // Attaches the host as updater only when it implements SnackbarUpdater, as
                // SmartSortActivity does.
                if (it is SnackbarUpdater) {
                    withUpdater(it)
                }
                show()
            }
        }
    }

    companion object {
        fun newInstance(): SmartSortFragment {
            return SmartSortFragment()
        }
    }
}
