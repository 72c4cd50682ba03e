package ru.pelraro.ui.fragments.adapter.mails;

import ru.pelraro.ui.fragments.view.quickactions.QuickActionsView;

/** Told of the mails list's content and its rows' quick actions. */
public interface MailsAdapterListener {
    void onMailsLoaded();

    void onMailsChanged();

    /** The list's folder started or ended loading. */
    void onFolderLoadState(boolean isLoadingInProgress);

    void onQuickActionSelected(QuickActionsView.QuickActionViewHolder viewHolder);

    void onQuickActionsChanged(QuickActionsView.QuickActionViewHolder viewHolder);

    boolean isEditorEnabled();
}
