/*
 * Base of the edits that act on the letters and threads an EditorFactory names. A subclass
 * implements execute with the data manager that does the work, reads its targets through
 * getEditorFactory, and reports completion through the listener the handler wraps.
 */
package ru.pelraro.logic.content.impl;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.MailContentManager;
import ru.pelraro.logic.content.MailContentManager.CompletionListener;
import ru.pelraro.logic.content.MailContentManager.ValueHandler;

/**
 * An operation on the mails and threads an editor factory holds; reports its completion to the
 * handler.
 */
public abstract class EditOperation {
    private final EditorFactory editorFactory;

    protected EditOperation(EditorFactory editorFactory) {
        this.editorFactory = editorFactory;
    }

    public EditorFactory getEditorFactory() {
        return editorFactory;
    }

    /**
     * An implementation that calls access-checked methods such as MailDataManager.refreshFolder or
     * moveMessages gets their AccessibilityException on the calling thread and can pass it on
     * through this clause.
     */
    public abstract void execute(MailContentManager dataManager, ValueHandler<CompletionListener> handler,
            ContentDataManager contentDataManager) throws AccessibilityException;
}
