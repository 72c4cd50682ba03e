package ru.pelraro.ui.fragments.view.quickactions.adapter;

import androidx.recyclerview.widget.RecyclerView;

import ru.pelraro.ui.fragments.view.quickactions.QuickActionView;

/** A mails list row held in a quick action view. */
public class QuickActionViewHolder extends RecyclerView.ViewHolder {

    public QuickActionViewHolder(QuickActionView itemView) {
        super(itemView);
    }
}
