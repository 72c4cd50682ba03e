/*
 * Runs the save flow into attachments/<mailId> under the app's cache directory and replaces its
 * final step. On any failure it shows the not-saved toast and shares nothing. Otherwise it builds
 * a content URI for each attachment and opens a chooser for one multiple-send intent.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.my.mail.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import ru.pelraro.logic.content.AttachInformation;

/**
 * Shares every attachment of a letter: they are fetched into the cache, then handed to the app
 * the user picks (one send of them all).
 */
public class ShareAllAttachesEvent<F extends MailboxBaseFragment> extends SaveAllAttachesEvent<F> {
    private static final long serialVersionUID = 1L;

    public ShareAllAttachesEvent(F owner, Collection<AttachInformation> attaches, String mailId, String from) {
        super(owner, attaches, mailId, from, Uri.fromFile(new File(owner.requireContext().getCacheDir(), "attachments/" + mailId)));
    }

    @Override
    protected void onAllDone(F owner) {
        Context context = owner.requireContext();
        if (hasFailed()) {
            Toast.makeText(context, R.string.reading_attaches_not_saved, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (AttachInformation attach : getAttaches()) {
            // Only the last path segment of the attachment's name is kept, inside the cache
            // directory the save step used.
            File file = new File(getDirectory().getPath(), new File(attach.getName()).getName());
            // The authority is the package name plus ".attachments"; getUriForFile throws unless a
            // FileProvider with that authority covers this cache path.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".attachments", file));
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        owner.startActivity(Intent.createChooser(send, owner.getString(R.string.reading_share_attaches)));
    }
}
