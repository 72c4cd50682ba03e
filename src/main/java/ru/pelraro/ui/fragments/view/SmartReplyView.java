package ru.pelraro.ui.fragments.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of smart-reply bubbles under a letter.
 */
public class SmartReplyView extends RecyclerView {
    public SmartReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
