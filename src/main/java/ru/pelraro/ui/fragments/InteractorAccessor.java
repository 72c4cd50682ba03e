package ru.pelraro.ui.fragments;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentAccessor;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.MailContentManager;
import ru.pelraro.util.log.Log;

/**
 * Runs the interactors' work on the mail content under the screen's access; work the content
 * refuses is dropped.
 */
public class InteractorAccessor implements ContentAccessor {
    private static final Log LOG = Log.getLog(InteractorAccessor.class);

    private final MailContentManager dataManager;

    public InteractorAccessor(MailContentManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void withAccess(AccessAction action) {
        try {
            action.run(new ContentDataManager());
        } catch (AccessibilityException e) {
            LOG.e("no access to the content of " + dataManager.getActiveLogin(), e);
        }
    }
}
