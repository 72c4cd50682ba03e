/*
 * Holds one meta-thread type's two switch states for the settings screen; toEnableState turns it
 * into a MetaThreadEnableState keyed by the type's folderId.
 */
package ru.pelraro.ui.fragments.settings.smartsort

import ru.pelraro.logic.content.MetaThreadEnableState

data class MetaThreadViewModel(val type: MetaThreadType, var isEnabled: Boolean, var showInFoldersListOnly: Boolean) {
    companion object {
        fun toEnableState(model: MetaThreadViewModel) = MetaThreadEnableState(model.type.folderId, MetaThreadEnableState.State.from(model.isEnabled, model.showInFoldersListOnly))
    }
}
