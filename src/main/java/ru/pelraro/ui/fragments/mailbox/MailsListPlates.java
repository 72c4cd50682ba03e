package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import java.util.HashMap;
import java.util.Map;

import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.MailPaymentsMeta;
import ru.pelraro.logic.header.HeaderInfoFactory;
import ru.pelraro.logic.share.NewMailParameters;
import ru.pelraro.presentation.PresenterFactory;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.fragments.adapter.MailsListDelegate;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyViewProxy;
import ru.pelraro.ui.fragments.mailbox.plates.PlateScreenFactoryImpl;
import ru.pelraro.ui.fragments.mailbox.plates.PlatesPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPlatesDelegate;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payment.GeoMapPlate;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.smartReply.SmartReplyListPlate;
import ru.pelraro.ui.writemail.WriteActivity;

/**
 * The plates' part of a mails list: the plates under the letters' rows (a letter's smart replies,
 * kept by letter as they load once; a fine's plate with the map of its place), the fragment the
 * plates open their screens from, and their listener. The list tells this part of its lifecycle
 * (resume, results, account checks, password changes) and it hands them to the listener as a
 * change of the plates.
 */
public class MailsListPlates implements MailsListPlatesDelegate {

    /** The list has no reply editor: a bubble's reply goes to the letter's delegate. */
    private static final FastReplyViewProxy NO_EDITOR = new FastReplyViewProxy() {
        @Override
        public boolean isEditorOpened() {
            return false;
        }

        @Override
        public void insertReply(String reply) {
        }

        @Override
        public void openEditor() {
        }
    };

    private final Map<String, SmartReplyListPlate> smartReplies = new HashMap<>();
    private Fragment fragment;
    private MailsListFragment.PlateListener listener;

    @Override
    public void bindPlates(MailMessage message, ViewGroup container) {
        container.removeAllViews();
        Context context = container.getContext();
        String id = message.getMailMessageId();
        SmartReplyListPlate smartReply = smartReplies.get(message.getAccountName() + " " + id);
        if (smartReply == null) {
            boolean enabled = ConfigurationRepository.from(context).getConfiguration().isSmartRepliesEnabled();
            // A row of the list is one letter, its own thread.
            smartReply = new SmartReplyListPlate(context, new LetterReplies(message), enabled, true, id, id,
                    NO_EDITOR, new PresenterFactory.Default(context));
            smartReplies.put(message.getAccountName() + " " + id, smartReply);
        }
        if (smartReply.isForMessage(message)) {
            smartReply.bindMessage(message, container, listener);
        }
        if (message.getMailPaymentsMeta() != null) {
            View plate = LayoutInflater.from(context).inflate(R.layout.mails_fines_plate, container, false);
            container.addView(plate);
            new GeoMapPlate(context, new PlateScreenFactoryImpl(context, new FinePlateData(context, message)))
                    .bindPlate(plate, listener);
        }
    }

    public void attachFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setPlateListener(MailsListFragment.PlateListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        notifyChanged();
    }

    public void onActivityResult(RequestCode requestCode, int resultCode, Intent data) {
        notifyChanged();
    }

    public void checkAccount() {
        notifyChanged();
    }

    public void onPasswordStateChanged() {
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null && fragment != null && fragment.isAdded()) {
            listener.onPlateChanged();
        }
    }

    /** A bubble's reply to the letter: the letter is answered in the compose screen. */
    private class LetterReplies implements MailsListDelegate<MailMessage> {
        private final MailMessage message;

        LetterReplies(MailMessage message) {
            this.message = message;
        }

        @Override
        public void editReply(String reply, boolean openKeyboard) {
            fragment.startActivity(WriteActivity.createIntent(fragment.requireContext(), fragment.getString(R.string.action_reply))
                    .putExtra("extra_new_mail_params", new NewMailParameters.Builder()
                            .setHeaderInfo(HeaderInfoFactory.fromMessage(message)).build())
                    .putExtra(Intent.EXTRA_TEXT, reply));
        }

        /** No letter is sent from the list: the reply is written in the compose screen too. */
        @Override
        public void sendReply(String reply) {
            editReply(reply, false);
        }
    }

    /** A fine's plate data: the letter's subject and the fine's place; a refresh redraws the list. */
    private class FinePlateData implements PlatesPresenter.PlateData {
        private final String title;
        private final MailMessage message;

        FinePlateData(Context context, MailMessage message) {
            this.title = context.getString(R.string.mails_fine_title);
            this.message = message;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubject() {
            return message.getSubject();
        }

        @Override
        public String getPlateNumber() {
            return message.getMailMessageId();
        }

        @Override
        public MailPaymentsMeta getMailPaymentsMeta() {
            return message.getMailPaymentsMeta();
        }

        /** The letter names no currency. */
        @Override
        public String getCurrency() {
            return null;
        }

        @Override
        public long getFolderId() {
            return message.getFolderId();
        }

        @Override
        public void onRefresh() {
            notifyChanged();
        }
    }
}
