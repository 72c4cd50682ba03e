package ru.pelraro.logic.content;

/**
 * Runs an action on the mail content under the screen's access.
 */
public interface ContentAccessor {
    void withAccess(AccessAction action);

    interface AccessAction {
        void run(ContentDataManager contentDataManager) throws AccessibilityException;
    }
}
