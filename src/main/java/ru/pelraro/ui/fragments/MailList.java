package ru.pelraro.ui.fragments;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CustomSwipeRefreshLayout;

/**
 * The mails list: a RecyclerView that tells its listener each time it has laid out its rows, and
 * that hands its touches to the added listeners (the tutorials').
 */
public class MailList extends RecyclerView {

    /** Told after each layout of the list, with or without rows. */
    public interface DisplayListener {
        void onListDisplayed();
    }

    private DisplayListener displayListener;
    private CustomSwipeRefreshLayout swipeRefreshLayout;

    public MailList(Context context) {
        super(context);
    }

    public MailList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayListener(DisplayListener listener) {
        displayListener = listener;
    }

    public void setSwipeRefreshLayout(CustomSwipeRefreshLayout layout) {
        swipeRefreshLayout = layout;
    }

    public CustomSwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void addTouchListener(OnItemTouchListener listener) {
        addOnItemTouchListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (displayListener != null) {
            displayListener.onListDisplayed();
        }
    }
}
