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
}
