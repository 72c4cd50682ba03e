package ru.pelraro.portal.app.adapter;

import android.view.View;

/** An app's scrolling view, as the portal's pull-to-refresh looks at it. */
public class ScrollableViewWrapper {
    private final View view;

    public ScrollableViewWrapper(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /** Whether the view can scroll further up (then a pull scrolls it rather than refreshing). */
    public boolean canScrollUp() {
        return view != null && view.canScrollVertically(-1);
    }
}
