package ru.pelraro.ui.fragments.mailbox.folders.viewmodel

import ru.pelraro.arch.interactor.BaseInteractor
import ru.pelraro.arch.observable.LiveData
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.InteractorAccessor

/**
 * The signed-in account's folders, read under the screen's access (none while the content is
 * locked); each load ends in a folders event, on the main thread.
 */
class FoldersViewModel(private val accessor: InteractorAccessor,
                       private val dataManager: CommonDataManager) : BaseInteractor() {

    val foldersEvent: LiveData<List<MailBoxFolder>> = createEvent()

    fun loadFolders() {
        launch {
            accessor.withAccess { access ->
                dataManager.checkAccessibility()
                foldersEvent.setValue(dataManager.getAllFolders(access))
            }
        }
    }
}
