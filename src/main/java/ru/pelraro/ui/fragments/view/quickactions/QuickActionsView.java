/*
 * A non-instantiable namespace that only groups a plain RecyclerView view holder wrapping a given
 * item view.
 */
package ru.pelraro.ui.fragments.view.quickactions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The quick actions of a list row. */
public final class QuickActionsView {
    private QuickActionsView() {
    }

    public static class QuickActionViewHolder extends RecyclerView.ViewHolder {
        public QuickActionViewHolder(View itemView) {
            super(itemView);
        }
    }
}
