/*
 * Describes the targets of an edit by id and counts them. CommonEditorFactory turns the selected
 * letters into their message ids when it is built and copies the thread, meta-thread and folder
 * lists, so later changes to the caller's lists don't reach it. getCount adds letters, threads and
 * meta-threads; the folders and the context are stored but take no part in the count or the id
 * lists. isHeaderEdited decides membership through whatever getMailsIds returns.
 */
package ru.pelraro.logic.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MetaThread;

/**
 * The mails and threads an edit works on, by id.
 */
public interface EditorFactory extends Serializable {
    List<String> getMailsIds();

    List<String> getThreadsIds();

    /** The edit worked on this letter. */
    default boolean isHeaderEdited(ru.pelraro.logic.header.HeaderInfo header) {
        // A null id list means nothing was edited, so the check is false instead of throwing; the
        // header's message id must equal one of the ids.
        return getMailsIds() != null && getMailsIds().contains(header.getMailMessageId());
    }

    /** How many items the edit takes. */
    int getCount();

    /** The selected letters, threads and meta-threads of a list, with where they come from. */
    class CommonEditorFactory implements EditorFactory {
        private static final long serialVersionUID = 1L;

        private final EditOperationContextImpl context;
        private final List<String> mailsIds = new ArrayList<>();
        private final List<String> threadsIds;
        private final List<MetaThread> metaThreads;
        private final List<MailBoxFolder> folders;

        public CommonEditorFactory(EditOperationContextImpl context, List<MailMessage> mails, List<String> threadsIds,
                List<MetaThread> metaThreads, List<MailBoxFolder> folders) {
            this.context = context;
            // Only the message ids are kept, in the order of the given list; a letter given twice
            // gives its id twice and is counted twice.
            for (MailMessage mail : mails) {
                mailsIds.add(mail.getMailMessageId());
            }
            // Copies, so clearing or changing the caller's lists after construction leaves this
            // edit's targets as they were.
            this.threadsIds = new ArrayList<>(threadsIds);
            this.metaThreads = new ArrayList<>(metaThreads);
            this.folders = new ArrayList<>(folders);
        }

        @Override
        public List<String> getMailsIds() {
            return mailsIds;
        }

        @Override
        public List<String> getThreadsIds() {
            return threadsIds;
        }

        @Override
        public int getCount() {
            // Example: 2 letters, 1 thread and 3 meta-threads give 6; the folders list is not
            // counted.
            return mailsIds.size() + threadsIds.size() + metaThreads.size();
        }
    }
}
