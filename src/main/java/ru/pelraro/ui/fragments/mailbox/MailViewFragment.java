/*
 * Shows one letter, putting the header's subject and sender on screen at once and the full content
 * when it arrives. onCreateView starts a LoadMessageEvent on the access processor, and the event's
 * handler calls onContentLoaded or onLoadError. Both update state and touch the view only if one
 * exists. State goes from LOADING to LOADED_CONTENT_OK, and on to RENDERED once drawn, or to ERROR
 * on failure. Attachment rows open the gallery for a result, and that result can switch the screen
 * to the letter-gone text.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import java.util.List;

import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentManager;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.attachmentsgallery.AttachmentGalleryActivity;
import ru.pelraro.ui.readmail.ReadMailListener;

/**
 * The screen of one letter: sender, recipients, subject, date, body and attachments (a tap opens
 * the attachments gallery on the one tapped; a gallery ended by the letter's loss shows it gone).
 * The letter is loaded from the server; once it is there the host (a ReadMailListener) is told its
 * id. Opened from a list, the list hands its host a {@link GetMessageEvent} for the letter tapped.
 */
public class MailViewFragment extends MailboxBaseFragment {

    /** Where the letter is: being loaded, loaded, shown, or gone. */
    public enum State {
        /**
         * ERROR is also entered when the gallery reports the letter deleted, even after RENDERED.
         */
        LOADING, LOADED_CONTENT_OK, RENDERED, ERROR
    }

    /**
     * Only onContentLoaded and onLoadError assign it.
     */
    private State state = State.LOADING;
    /**
     * Null until the load answers, and both render and updateMessageState read it.
     */
    private MailMessageContent content;
    /**
     * Set and cleared only by onPanelShown and onPanelHidden. Nothing else in this class reads it.
     */
    private boolean panelShown;

    /**
     * The header and panel flag go into arguments, so they survive the fragment being recreated.
     */
    public static MailViewFragment newInstance(HeaderInfo headerInfo, boolean inPanel) {
        MailViewFragment fragment = new MailViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_mail_header_info", headerInfo);
        args.putBoolean("extra_in_panel", inPanel);
        fragment.setArguments(args);
        return fragment;
    }

    public HeaderInfo getHeaderInfo() {
        // Null when no arguments were set, that is, when the fragment was not built through
        // newInstance.
        return getArguments() == null ? null : getArguments().getParcelable("extra_mail_header_info");
    }

    public MailMessageContent getMessageContent() {
        return content;
    }

    public State getState() {
        return state;
    }

    public boolean isPanelShown() {
        return panelShown;
    }

    public void onPanelShown() {
        panelShown = true;
    }

    public void onPanelHidden() {
        panelShown = false;
    }

    public void focusView(View view) {
        view.requestFocus();
    }

    /** The fragment is about to be taken away: what it loads no longer reaches the screen. */
    public void prepareForRemoval() {
        getAccessProcessor().removeAll();
    }

    /** Shows the letter's state again (after its reading was reported). */
    public void updateMessageState() {
        // Needs both content and a view: before the load answers, or after the view is gone,
        // nothing happens.
        if (content != null && getView() != null) {
            render(getView());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mail_view_fragment, container, false);
        // The header's subject and sender show while the body loads, and render later overwrites
        // them with the content's values.
        HeaderInfo header = getHeaderInfo();
        ((TextView) view.findViewById(R.id.mail_view_subject)).setText(header.getSubject());
        ((TextView) view.findViewById(R.id.mail_view_from)).setText(header.getFrom());
        // The load starts on every view creation, so a recreated view fetches the letter again.
        getAccessProcessor().process(new LoadMessageEvent(this, header.getMailMessageId()));
        return view;
    }

    void onContentLoaded(MailMessageContent loaded) {
        content = loaded;
        // LOADED_CONTENT_OK holds when the content arrives without a view. Nothing here draws it
        // until updateMessageState runs with a view present.
        state = State.LOADED_CONTENT_OK;
        if (getView() != null) {
            render(getView());
            state = State.RENDERED;
        }
        // The host hears the id whether or not anything was drawn.
        if (getActivity() instanceof ReadMailListener) {
            ((ReadMailListener) getActivity()).onMessageIdSet(loaded.getMessageId());
        }
    }

    void onLoadError() {
        // Only the body text changes, so a subject and sender already shown stay on screen.
        state = State.ERROR;
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.mail_view_body)).setText(R.string.reading_letter_gone);
        }
    }

    /**
     * Every field comes from content. The date line is the locale's date format, a space, then its
     * time format applied to the same date.
     */
    private void render(View view) {
        ((TextView) view.findViewById(R.id.mail_view_subject)).setText(content.getSubject());
        ((TextView) view.findViewById(R.id.mail_view_from)).setText(content.getFrom());
        ((TextView) view.findViewById(R.id.mail_view_to)).setText(getString(R.string.reading_to_line, content.getTo()));
        ((TextView) view.findViewById(R.id.mail_view_date)).setText(
                DateFormat.getDateFormat(requireContext()).format(content.getDate()) + " "
                        + DateFormat.getTimeFormat(requireContext()).format(content.getDate()));
        ((TextView) view.findViewById(R.id.mail_view_body)).setText(content.getBody());
        LinearLayout attachments = view.findViewById(R.id.mail_view_attachments);
        // Old rows are removed first, because render can run again through updateMessageState and
        // would otherwise add them twice.
        attachments.removeAllViews();
        List<Attach> list = content.getAttachList();
        for (int i = 0; i < list.size(); i++) {
            Attach attach = list.get(i);
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.mail_view_attach_row, attachments, false);
            row.setText(attach.getName());
            // A per-iteration copy of i for the listener, so the gallery opens at the tapped index
            // together with the total, for example index 2 of 5.
            int position = i;
            // Started under ATTACHMENTS_GALLERY so that onActivityResultHandled can recognise the
            // answer and check it for a deletion.
            row.setOnClickListener(v -> startActivityForResult(AttachmentGalleryActivity.createIntent(requireContext(),
                    content.getAccount(), content.getMessageId(), content.getFrom(), attach, position, list.size()),
                    RequestCode.ATTACHMENTS_GALLERY));
            attachments.addView(row);
        }
    }

    /** The gallery ended because the letter is gone: the letter says so. */
    @Override
    public void onActivityResultHandled(RequestCode requestCode, int resultCode, Intent data) {
        // Any other request code, a missing intent, or a missing or false mail_deleted flag leaves
        // the letter as it is.
        if (requestCode == RequestCode.ATTACHMENTS_GALLERY && data != null && data.getBooleanExtra("mail_deleted", false)) {
            onLoadError();
        }
    }

    /** Loads the letter's content; the fragment gets it, or its loss. */
    private static class LoadMessageEvent extends FragmentAccessEvent<MailViewFragment, MailContentManager.MessageCallback> {
        private static final long serialVersionUID = 1L;
        private final String messageId;

        LoadMessageEvent(MailViewFragment owner, String messageId) {
            super(owner);
            this.messageId = messageId;
        }

        @Override
        public void access(ContentDataManager dataManager) throws AccessibilityException {
            // The event itself is handed to the load together with the letter's id, the standard
            // initiator and content type EMPTY.
            getDataManagerOrThrow().loadMessageBody(dataManager, messageId, this, RequestInitiator.STANDARD,
                    SelectMailContent.ContentType.EMPTY);
        }

        @Override
        protected MailContentManager.MessageCallback getCallHandler(MailViewFragment owner) {
            // Each answer becomes a call on the owner: content goes to onContentLoaded and a
            // failure to onLoadError.
            return new MailContentManager.MessageCallback() {
                @Override
                public void onContentLoaded(MailMessageContent content) {
                    owner.onContentLoaded(content);
                }

                @Override
                public void onError() {
                    owner.onLoadError();
                }
            };
        }
    }

    /** A letter asked for by a screen: its header, and whether it is opened anew. */
    public static class GetMessageEvent {
        /**
         * The asking screen itself, for example the mails list from its tap handler, so the host
         * can tell who asked.
         */
        private final Fragment fragment;
        private final HeaderInfo headerInfo;
        /**
         * Stored as given. The mails list's tap handler passes false.
         */
        private final boolean reopened;

        public GetMessageEvent(Fragment fragment, HeaderInfo headerInfo, boolean reopened) {
            this.fragment = fragment;
            this.headerInfo = headerInfo;
            this.reopened = reopened;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public HeaderInfo getHeaderInfo() {
            return headerInfo;
        }

        public boolean isReopened() {
            return reopened;
        }
    }
}
