/*
 * Starts one save per attachment through the data manager and counts each success and failure in
 * the callback handler this event returns. When the two counts together reach the number of
 * attachments and the owner still has a context, onAllDone shows a toast: the saved count if
 * nothing failed, otherwise one not-saved message. The attachments are copied into a list and the
 * directory is kept as a string, so the serializable event holds no Uri.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.net.Uri;
import android.widget.Toast;

import com.my.mail.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentManager;

/**
 * Saves every attachment of a letter into a directory, then tells how many were saved (or that
 * some could not be).
 */
public class SaveAllAttachesEvent<F extends MailboxBaseFragment>
        extends FragmentAccessEvent<F, MailContentManager.CompletionCallback> {
    private static final long serialVersionUID = 1L;

    private final ArrayList<AttachInformation> attaches;
    private final String mailId;
    private final String from;
    private final String directory;
    /**
     * Transient, so an event restored from serialized form counts again from zero.
     */
    private transient int done;
    private transient int failed;

    public SaveAllAttachesEvent(F owner, Collection<AttachInformation> attaches, String mailId, String from, Uri directory) {
        super(owner);
        this.attaches = new ArrayList<>(attaches);
        this.mailId = mailId;
        this.from = from;
        this.directory = directory.toString();
    }

    protected List<AttachInformation> getAttaches() {
        return attaches;
    }

    protected Uri getDirectory() {
        return Uri.parse(directory);
    }

    @Override
    public void access(ContentDataManager dataManager) throws AccessibilityException {
        Uri dir = getDirectory();
        for (AttachInformation attach : attaches) {
            // The file is built from the attachment's name alone; this event is passed so that
            // each outcome reaches the counters.
            getDataManagerOrThrow().saveAttachment(dir, new File(attach.getName()), attach, this);
        }
    }

    protected void onAllDone(F owner) {
        // A single failure replaces the count with the general message, even when other files were
        // saved.
        String text = failed == 0
                ? owner.getResources().getQuantityString(R.plurals.reading_attaches_saved, done, done)
                : owner.getString(R.string.reading_attaches_not_saved);
        Toast.makeText(owner.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    protected boolean hasFailed() {
        return failed > 0;
    }

    /** Counts the attachments saved and failed; once all are through, the owner is told. */
    @Override
    protected MailContentManager.CompletionCallback getCallHandler(F owner) {
        return new MailContentManager.CompletionCallback() {
            @Override
            public void onError() {
                failed++;
                checkAllDone(owner);
            }

            @Override
            public void onSuccess() {
                done++;
                checkAllDone(owner);
            }
        };
    }

    private void checkAllDone(F owner) {
        // With three attachments, two successes and one error give 2 + 1 == 3, so the last
        // callback, whichever kind it is, ends the batch. With no attachments no callback comes,
        // and nothing is shown. A null context means the fragment is no longer attached, and the
        // toast is skipped.
        if (done + failed == attaches.size() && owner.getContext() != null) {
            onAllDone(owner);
        }
    }
}
