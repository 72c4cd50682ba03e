package ru.pelraro.ui.fragments.view.toolbar.bottom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import ru.pelraro.ui.FadeListener;
import ru.pelraro.ui.MassOperationsPanel;
import ru.pelraro.ui.NavDrawerResolver;
import ru.pelraro.ui.ToolbarContainerHost;

/**
 * The bottom toolbar of a host without the portal: it carries the mass operations panel (found in
 * the host's toolbar container), fades the screen with the drawer and closes the drawer on back.
 */
public class BottomToolbar {

    private static final String KEY_FOLDER = "bottom_toolbar_folder";

    private final FadeListener fadeListener;
    private final View navigationDrawer;
    private NavDrawerResolver drawerResolver;
    private MassOperationsPanel panel;
    private long folderId;

    BottomToolbar(FadeListener fadeListener, View navigationDrawer) {
        this.fadeListener = fadeListener;
        this.navigationDrawer = navigationDrawer;
    }

    public void init(Activity activity, NavDrawerResolver drawerResolver, ToolbarContainerHost host, Bundle savedState, Object unused) {
        this.drawerResolver = drawerResolver;
        if (savedState != null) {
            folderId = savedState.getLong(KEY_FOLDER);
        }
        View container = host.getToolbarContainer();
        View view = container == null ? null : container.findViewById(com.my.mail.R.id.mailslist_mass_operations);
        panel = view instanceof MassOperationsPanel ? (MassOperationsPanel) view : null;
    }

    public MassOperationsPanel getMassOperationsPanel() {
        return panel;
    }

    /** Closes an open drawer first. */
    public boolean onBackPressed() {
        if (navigationDrawer != null && navigationDrawer.getVisibility() == View.VISIBLE && drawerResolver != null) {
            drawerResolver.closeDrawer();
            fadeListener.fadeOut();
            return true;
        }
        return false;
    }

    public void onResume() {
    }

    public void onDestroy() {
        drawerResolver = null;
    }

    public void saveState(Bundle outState) {
        outState.putLong(KEY_FOLDER, folderId);
    }

    public void onFolderSelected(long id) {
        folderId = id;
    }

    public long getFolderId() {
        return folderId;
    }
}
