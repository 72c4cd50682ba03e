package ru.pelraro.logic.content.impl;

import android.content.Context;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.AccessActions;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;

/**
 * An access chain: the checks an action needs (an account signed in, the folder its own), then the
 * action. A failed check throws, and the action doesn't run.
 */
public class AccessProcessor<D extends CommonDataManager> {
    private final Context context;
    private final D dataManager;
    private ContentDataManager accessContext;
    private Long folderId;

    public AccessProcessor(Context context, D dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    public AccessProcessor<D> withAccessCallBack(ContentDataManager accessContext) {
        this.accessContext = accessContext;
        return this;
    }

    public AccessProcessor<D> withFolderAccessCheck(long folderId) {
        this.folderId = folderId;
        return this;
    }

    public void doAction(AccessActions.Action action) throws AccessibilityException {
        ru.pelraro.logic.content.AccessProcessor.checkAccess(dataManager);
        if (folderId != null) {
            MailBoxFolder folder = dataManager.getFolderById(accessContext, folderId);
            // a folder kept here must be the signed-in account's; one not kept yet is let through
            if (folder != null && folder.getAccountName() != null
                    && !folder.getAccountName().equals(dataManager.getActiveLogin())) {
                throw new AccessibilityException("folder " + folderId + " is another account's");
            }
        }
        action.run();
    }
}
