/*
 * Composes a letter in four views: recipients, subject, body and a text list of attachment names.
 * On first creation onCreateView fills it from the launching intent: EXTRA_TEXT into the body,
 * EXTRA_EMAIL into the recipients, shared files through the attach handler, and, when the
 * NewMailParameters carry a header, a LoadAnsweredEvent whose callback later calls fillFrom with
 * the loaded letter. Files from the menu, camera or picker arrive in onFilesPicked as URIs but are
 * kept only as names, and that name list is saved and restored across recreation.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentManager;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.share.NewMailParameters;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.fragments.mailbox.MailboxBaseFragment;
import ru.pelraro.ui.fragments.mailbox.TutorialAndDialogFactory;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.FilePicker;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.attach.AttachActions;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.attach.AttachHandler;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.attach.AttachParams;
import ru.pelraro.ui.fragments.settings.GetPhotoFromCamera;
import ru.pelraro.ui.fragments.settings.PhotoResultListener;
import ru.pelraro.utils.Locator;

/**
 * The letter being written: recipients, subject, body and attachments. A reply, reply to all or
 * forward is filled from the answered letter (its sender and recipients, subject and quoted body,
 * a reply's text given (EXTRA_TEXT) above the quote);
 * the menu attaches files from the camera, another app, the cloud, the file browser or the media
 * browser, and files shared into the app come attached (to the addresses shared, EXTRA_EMAIL).
 */
public class NewMailFragment extends MailboxBaseFragment implements FilePicker.Callbacks, PhotoResultListener {

    private static final String KEY_ATTACHMENTS = "attachments";

    private EditText to;
    private EditText subject;
    private EditText body;
    private TextView attachmentsView;
    /**
     * Holds display names, not URIs or files: onFilesPicked keeps each URI's last path segment,
     * and fillFrom keeps a forwarded letter's attachment names.
     */
    private final ArrayList<String> attachments = new ArrayList<>();
    private AttachHandler attachHandler;
    private FilePicker filePicker;

    /** The attachments' names (files: their last path part). */
    public List<String> getAttachments() {
        return attachments;
    }

    public AttachHandler getAttachHandler() {
        return attachHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the attach items appear.
        setHasOptionsMenu(true);
        // The picker is created first because AttachActions takes it; both exist before
        // onCreateView, which may call attachIntent.
        filePicker = Locator.from(requireContext()).locate(TutorialAndDialogFactory.class).createFilePickerFragment(
                new AttachParams(), this, new FilePicker.Configuration(), new FilePicker.Settings());
        attachHandler = new AttachActions(this, filePicker) {
        };
        // Restored before onCreateView, so its showAttachments call already lists the saved names.
        if (savedInstanceState != null) {
            attachments.addAll(savedInstanceState.getStringArrayList(KEY_ATTACHMENTS));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_mail_fragment, container, false);
        to = view.findViewById(R.id.new_mail_to);
        subject = view.findViewById(R.id.new_mail_subject);
        body = view.findViewById(R.id.new_mail_body);
        attachmentsView = view.findViewById(R.id.new_mail_attachments);
        // Called here because attachments may hold restored names while attachmentsView was still
        // null in onCreate.
        showAttachments();
        // The intent is read only on first creation, so a recreated screen doesn't post another
        // LoadAnsweredEvent or fill the fields again.
        if (savedInstanceState == null) {
            Intent intent = requireActivity().getIntent();
            // A missing extra leaves the body empty; for a reply, fillFrom later appends the quote
            // after this text, so it stays above the quote.
            body.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
            NewMailParameters params = (NewMailParameters) intent.getSerializableExtra("extra_new_mail_params");
            HeaderInfo header = params == null ? null : params.getHeaderInfo();
            if (header != null) {
                // Filling happens later, when the event's callback fires; it is skipped if the
                // view is gone by then.
                getAccessProcessor().process(new LoadAnsweredEvent(this, header.getMailMessageId()));
            }
            String[] addressed = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
            if (addressed != null) {
                // Addresses are joined with a comma and space, e.g. two addresses a and b become
                // "a, b".
                to.setText(TextUtils.join(", ", addressed));
            }
            // Only send and send-multiple intents carry shared files for the handler to attach.
            if (Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                attachHandler.attachIntent(intent);
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the names are saved here; recipients, subject and body are not written to the
        // bundle.
        outState.putStringArrayList(KEY_ATTACHMENTS, attachments);
    }

    private boolean isForward() {
        // A forward is recognised by the intent's action being equal to the localized
        // action_forward string, not by an extra.
        return getString(R.string.action_forward).equals(requireActivity().getIntent().getAction());
    }

    private boolean isReplyAll() {
        // Without the extra, the letter is a plain reply to the sender only.
        return requireActivity().getIntent().getBooleanExtra("reply_all", false);
    }

    /** Fills the letter from the one it answers or forwards. */
    void fillFrom(MailMessageContent answered) {
        // The answered letter's own account, compared case-insensitively so that a reply to all
        // doesn't address the account itself.
        String own = answered.getAccount();
        if (isForward()) {
            // The subject gets the prefix once, and the body is replaced by a header plus the
            // original body, so any EXTRA_TEXT is overwritten.
            subject.setText(prefixed(getString(R.string.reading_forward_prefix), answered.getSubject()));
            body.setText(getString(R.string.reading_forward_header, answered.getFrom(), answered.getSubject())
                    + "\n\n" + answered.getBody());
            // The forwarded attachments' names are added after any shared or restored ones.
            for (Attach attach : answered.getAttachList()) {
                attachments.add(attach.getName());
            }
            showAttachments();
        } else {
            // LinkedHashSet keeps the sender first and drops exact duplicates, e.g. sender s and
            // To "s, t" give "s, t".
            Set<String> recipients = new LinkedHashSet<>();
            recipients.add(answered.getFrom());
            if (isReplyAll()) {
                // The To header is split on commas and each part is trimmed; empty parts and the
                // own account in any case are skipped, e.g. " a , ,me" with account me gives just
                // a.
                for (String address : answered.getTo().split(",")) {
                    String trimmed = address.trim();
                    if (!trimmed.isEmpty() && !trimmed.equalsIgnoreCase(own)) recipients.add(trimmed);
                }
            }
            to.setText(TextUtils.join(", ", recipients));
            subject.setText(prefixed(getString(R.string.reading_reply_prefix), answered.getSubject()));
            StringBuilder quote = new StringBuilder();
            // A limit of -1 keeps trailing empty lines, and each line gets "> " on a new line,
            // e.g. "hi\nbye" becomes "\n> hi\n> bye".
            for (String line : answered.getBody().split("\n", -1)) {
                quote.append("\n> ").append(line);
            }
            // Formatted with the device's short date format.
            String date = DateFormat.getDateFormat(requireContext()).format(answered.getDate());
            // Text already in the body, from EXTRA_TEXT, comes first, then a blank line, the quote
            // header and the quoted lines.
            body.setText(body.getText() + "\n\n" + getString(R.string.reading_quote_header, date, answered.getFrom()) + quote);
        }
    }

    /** The subject with the prefix, once. */
    private static String prefixed(String prefix, String subject) {
        // Checks the start of the subject without regard to case, e.g. with prefix "Re: " the
        // subject "RE: hi" stays as it is and "hi" becomes "Re: hi".
        return subject.regionMatches(true, 0, prefix, 0, prefix.length()) ? subject : prefix + subject;
    }

    private void showAttachments() {
        // Null before onCreateView, so the text view is updated only once it exists; the list is
        // hidden when empty.
        if (attachmentsView != null) {
            attachmentsView.setText(TextUtils.join("\n", attachments));
            attachmentsView.setVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onFilesPicked(List<Uri> files) {
        for (Uri file : files) {
            // Only the URI's last path segment is kept, e.g. a URI ending in /docs/a.pdf gives
            // a.pdf.
            attachments.add(file.getLastPathSegment());
        }
        showAttachments();
    }

    @Override
    public void onPhotoTaken(Uri photo) {
        // A photo is handled as a pick of a single file.
        onFilesPicked(java.util.Collections.singletonList(photo));
    }

    @Override
    public void onActivityResultHandled(RequestCode requestCode, int resultCode, Intent data) {
        // Camera results go to GetPhotoFromCamera with this fragment as its PhotoResultListener;
        // every other request code goes to the file picker.
        if (requestCode == RequestCode.TAKE_PHOTO) {
            GetPhotoFromCamera.onResult(this, resultCode, this);
        } else {
            filePicker.onAttachResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.new_mail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each attach item goes to its own handler method and returns true; other ids fall through
        // to the superclass.
        int id = item.getItemId();
        if (id == R.id.new_mail_attach_camera) {
            attachHandler.attachFromCamera();
        } else if (id == R.id.new_mail_attach_app) {
            attachHandler.attachFromGallery();
        } else if (id == R.id.new_mail_attach_cloud) {
            attachHandler.attachFromCloud();
        } else if (id == R.id.new_mail_attach_files) {
            attachHandler.attachFromFileBrowser();
        } else if (id == R.id.new_mail_attach_media) {
            attachHandler.attachFromGalleryItems(new ArrayList<String>());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** Loads the letter answered or forwarded, and fills this one from it. */
    private static class LoadAnsweredEvent extends FragmentAccessEvent<NewMailFragment, MailContentManager.MessageCallback> {
        private static final long serialVersionUID = 1L;
        private final String messageId;

        LoadAnsweredEvent(NewMailFragment owner, String messageId) {
            super(owner);
            this.messageId = messageId;
        }

        @Override
        public void access(ContentDataManager dataManager) throws AccessibilityException {
            getDataManagerOrThrow().loadMessageBody(dataManager, messageId, this, RequestInitiator.STANDARD,
                    SelectMailContent.ContentType.EMPTY);
        }

        @Override
        protected MailContentManager.MessageCallback getCallHandler(NewMailFragment owner) {
            return new MailContentManager.MessageCallback() {
                @Override
                public void onContentLoaded(MailMessageContent content) {
                    // The view check guards fillFrom, which writes to the views; if the screen was
                    // torn down by then, the content is dropped.
                    if (owner.getView() != null) owner.fillFrom(content);
                }

                // Nothing is done on failure, so the letter keeps what the intent filled in.
                @Override
                public void onError() {
                }
            };
        }
    }
}
