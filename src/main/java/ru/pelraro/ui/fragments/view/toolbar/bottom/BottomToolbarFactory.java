package ru.pelraro.ui.fragments.view.toolbar.bottom;

import android.app.Activity;
import android.view.View;

import ru.pelraro.ui.BottomToolbarActivity;
import ru.pelraro.presenters.BottomBarPresenter;
import ru.pelraro.ui.FadeListener;
import ru.pelraro.ui.drawer.DrawerDelegate;
import ru.pelraro.ui.portal.AccountsSelectionListener;

/** Makes the bottom toolbar of a host without the portal. */
public class BottomToolbarFactory {

    public BottomToolbarFactory(Activity activity) {
    }

    public BottomToolbar create(BottomToolbarActivity host, FadeListener fadeListener, Object toolbarEventsListener,
            View navigationDrawer, Object fragment) {
        return new BottomToolbar(fadeListener, navigationDrawer);
    }

    /** Makes the mail app's bottom toolbar in the portal: its bar view opens the mail app's drawers. */
    public BottomToolbar create(AccountsSelectionListener accounts, FadeListener fadeListener, BottomBarPresenter presenter,
            DrawerDelegate drawers, Activity activity) {
        return new BottomToolbar(fadeListener, presenter, drawers);
    }
}
