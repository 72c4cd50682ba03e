/*
 * Binds each MailListItem, cast to MailMessage, into a MailViewHolder inflated from
 * mail_list_item. Each bind passes whether the row counts as selected, which means edit mode is on
 * and the item is selected. When the host is a MailsAbstractFragment, its plate delegate fills the
 * row's plates container after the text is bound. Click listeners are set again on every bind and
 * read the holder's adapter position at tap time. In edit mode a tap toggles selection instead of
 * reaching the item listener. The holder reports its mail id and position to the quick-action
 * code.
 */
package ru.pelraro.ui.fragments.adapter;

import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.ui.fragments.mailbox.MailsAbstractFragment;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionView;
import ru.pelraro.ui.fragments.view.quickactions.adapter.QuickActionViewHolder;
import ru.pelraro.ui.fragments.view.quickactions.holders.QuickActionHolder;

/**
 * A folder's letters: each row shows the sender, subject, snippet and date, with the unread mark
 * (and a bold sender) on unread letters, and the letter's plates under it (the list's plate delegate
 * binds them); in edit mode the selected rows are checked.
 */
public class MessagesAdapter extends BaseMailMessagesAdapter<MessagesAdapter.MailViewHolder> {

    /**
     * Untyped host. Only a MailsAbstractFragment host gets plates bound; with any other host the
     * plates container is not touched.
     */
    private Object host;

    public void setHost(Object host) {
        this.host = host;
    }

    public Object getHost() {
        return host;
    }

    @Override
    public MailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MailViewHolder holder, int position) {
        MailListItem<?> item = getItem(position);
        // Selection is shown only in edit mode; outside it, a selected item is bound unchecked.
        holder.bind(item, isEditMode() && isSelected(item));
        // The item is cast to MailMessage for the plate delegate, and plates are bound again on
        // every bind.
        if (host instanceof MailsAbstractFragment) {
            ((MailsAbstractFragment) host).getPlateDelegate().bindPlates((MailMessage) item, holder.plates);
        }
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at click time rather than at bind time, because rows can move
            // after binding. NO_POSITION means the holder has no current position, so the tap is
            // dropped.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (isEditMode()) {
                // In edit mode a tap only toggles selection; the item listener is not called.
                toggleSelection(pos);
            } else if (getItemListener() != null) {
                getItemListener().onItemClick(getItem(pos), pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            // The long click is consumed (returns true) only when a listener received it.
            // Otherwise it returns false, so the view's default long-click handling goes on.
            if (pos != RecyclerView.NO_POSITION && getItemListener() != null) {
                getItemListener().onItemLongClick(getItem(pos), pos);
                return true;
            }
            return false;
        });
    }

    public static class MailViewHolder extends QuickActionViewHolder implements QuickActionHolder {
        private String mailId;

        final TextView sender;
        final TextView subject;
        final TextView snippet;
        final TextView date;
        final View unreadMark;
        final View selectedMark;
        final ViewGroup plates;

        MailViewHolder(View itemView) {
            // The layout's root view must be a QuickActionView, or this cast throws
            // ClassCastException.
            super((QuickActionView) itemView);
            itemView.setTag(R.id.tutorial_tag_key, Boolean.TRUE);
            sender = itemView.findViewById(R.id.mail_sender);
            subject = itemView.findViewById(R.id.mail_subject);
            snippet = itemView.findViewById(R.id.mail_snippet);
            date = itemView.findViewById(R.id.mail_date);
            unreadMark = itemView.findViewById(R.id.mail_unread_mark);
            selectedMark = itemView.findViewById(R.id.mail_selected_mark);
            plates = itemView.findViewById(R.id.mail_plates);
        }

        void bind(MailListItem<?> item, boolean selected) {
            // Assumes every item in this adapter is a MailMessage; any other item type throws
            // ClassCastException here.
            MailMessage mail = (MailMessage) item;
            // Updated on every bind, so a recycled holder reports the mail it currently shows.
            mailId = mail.getMailMessageId();
            sender.setText(mail.getFrom());
            sender.setTypeface(null, mail.isUnread() ? Typeface.BOLD : Typeface.NORMAL);
            subject.setText(mail.getSubject());
            snippet.setText(mail.getSnippet());
            // A null date shows empty; otherwise the date is formatted as day.month hour:minute,
            // for example "05.03 14:07".
            date.setText(mail.getDate() == null ? "" : DateFormat.format("dd.MM HH:mm", mail.getDate()));
            // INVISIBLE keeps the mark's space, so the text does not shift between read and unread
            // rows. The selected mark uses GONE and collapses.
            unreadMark.setVisibility(mail.isUnread() ? View.VISIBLE : View.INVISIBLE);
            selectedMark.setVisibility(selected ? View.VISIBLE : View.GONE);
            // The activated state lets any state-list drawable on the row reflect selection.
            itemView.setActivated(selected);
        }

        @Override
        public String getMailId() {
            return mailId;
        }

        @Override
        public int getHolderPosition() {
            // Can be NO_POSITION when the holder is not bound to a current position.
            return getBindingAdapterPosition();
        }
    }
}
