/*
 * Builds a folder content request whose load picks the account, loads the folder's letters through
 * the data manager and keeps only those the filter passes. Nothing is read until the request's
 * load runs, so each load sees the account and the data as they stand at that moment.
 */
package ru.pelraro.logic.folders;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.repository.requests.FolderContentRequest;
import ru.pelraro.ui.fragments.mailbox.filter.FilterType;

/**
 * Makes the request for a folder's letters as the list's filter wants them: all, only the unread,
 * or only those with files (newest first, as the data keeps them).
 */
public class FolderRequestFactory {

    private final MailBoxFolder folder;
    private final FilterType filterType;
    private final CommonDataManager dataManager;

    public FolderRequestFactory(Activity activity, MailBoxFolder folder, FilterType filterType, CommonDataManager dataManager) {
        this.folder = folder;
        // A missing filter counts as ALL, so the loop below never compares against null.
        this.filterType = filterType == null ? FilterType.ALL : filterType;
        this.dataManager = dataManager;
    }

    public FolderContentRequest create() {
        return () -> {
            // The folder's own account wins and the active login is only the fallback; with
            // neither, an empty list comes back and no request is made.
            String login = folder.getAccountName() != null ? folder.getAccountName() : dataManager.getActiveLogin();
            if (login == null) {
                return new ArrayList<>();
            }
            List<MailMessage> mails = dataManager.createFolderRequest(new ContentDataManager(), folder.getId(), login).load();
            List<MailMessage> shown = new ArrayList<>();
            for (MailMessage mail : mails) {
                // Example: UNREAD over one unread and one read letter keeps one, and
                // WITH_ATTACHMENTS keeps only letters whose hasAttachments is true.
                if (filterType == FilterType.ALL
                        || (filterType == FilterType.UNREAD && mail.isUnread())
                        || (filterType == FilterType.WITH_ATTACHMENTS && mail.hasAttachments())) {
                    shown.add(mail);
                }
            }
            return shown;
        };
    }
}
