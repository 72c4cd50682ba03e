/*
 * Binds a list of reply strings to bubble views inflated from fast_reply_bubble. Each bubble shows
 * its string as text, and a tap hands that string to the ReplyCarouselActionListener. setReplies
 * stores a copy of the given list, and binding and getItemCount read that copy.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart-reply bubbles: one a reply; a tap hands the reply to the action listener.
 */
public class FastReplyAdapter extends RecyclerView.Adapter<FastReplyAdapter.BubbleHolder> {
    private final Context context;
    private final ReplyCarouselActionListener actionListener;
    private List<String> replies = new ArrayList<>();

    public FastReplyAdapter(Context context, boolean withEdit, boolean withSend, ReplyCarouselActionListener actionListener) {
        this.context = context;
        this.actionListener = actionListener;
    }

    public ReplyCarouselActionListener getActionListener() {
        return actionListener;
    }

    public List<String> getReplies() {
        return replies;
    }

    public void setReplies(List<String> replies) {
        // The copy keeps later changes to the caller's list out of the adapter.
        this.replies = new ArrayList<>(replies);
    }

    @NonNull
    @Override
    public BubbleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BubbleHolder(LayoutInflater.from(context).inflate(R.layout.fast_reply_bubble, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BubbleHolder holder, int position) {
        // The reply is captured on each bind, so a recycled holder's click listener is replaced
        // with the string for its new position.
        String reply = replies.get(position);
        holder.text.setText(reply);
        holder.itemView.setOnClickListener(v -> actionListener.onReplySelected(reply));
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    static class BubbleHolder extends RecyclerView.ViewHolder {
        final TextView text;

        BubbleHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding doesn't search the view tree again.
            text = itemView.findViewById(R.id.fast_reply_text);
        }
    }

    public interface ReplyCarouselActionListener {
        void onReplySelected(String reply);

        void onReplyEdit();
    }
}
