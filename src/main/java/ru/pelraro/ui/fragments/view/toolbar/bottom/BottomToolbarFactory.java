package ru.pelraro.ui.fragments.view.toolbar.bottom;

import android.app.Activity;
import android.view.View;

import ru.pelraro.ui.BottomToolbarActivity;
import ru.pelraro.ui.FadeListener;

/** Makes the bottom toolbar of a host without the portal. */
public class BottomToolbarFactory {

    public BottomToolbarFactory(Activity activity) {
    }

    public BottomToolbar create(BottomToolbarActivity host, FadeListener fadeListener, Object toolbarEventsListener,
            View navigationDrawer, Object fragment) {
        return new BottomToolbar(fadeListener, navigationDrawer);
    }
}
