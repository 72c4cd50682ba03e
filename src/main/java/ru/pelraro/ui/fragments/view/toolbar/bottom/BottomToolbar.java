package ru.pelraro.ui.fragments.view.toolbar.bottom;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.my.mail.R;

import ru.pelraro.portal.kit.activity.AppHost;
import ru.pelraro.portal.kit.bottombar.ViewManager;
import ru.pelraro.presenters.BottomBarPresenter;
import ru.pelraro.ui.drawer.DrawerDelegate;

import ru.pelraro.ui.FadeListener;
import ru.pelraro.ui.MassOperationsPanel;
import ru.pelraro.ui.NavDrawerResolver;
import ru.pelraro.ui.ToolbarContainerHost;

/**
 * The bottom toolbar of a host without the portal: it carries the mass operations panel (found in
 * the host's toolbar container), fades the screen with the drawer and closes the drawer on back.
 * In the portal it is the mail app's view in the portal's bottom bar, with the buttons that open the
 * mail app's drawers; back closes an open drawer.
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

    // ---- in the portal: the mail app's view in the portal's bottom bar ----

    private BottomBarPresenter presenter;
    private DrawerDelegate drawers;
    private ViewManager container;
    private View barView;
    private String appId;

    BottomToolbar(FadeListener fadeListener, BottomBarPresenter presenter, DrawerDelegate drawers) {
        this(fadeListener, (View) null);
        this.presenter = presenter;
        this.drawers = drawers;
    }

    public void setContainer(ViewManager container) {
        this.container = container;
    }

    /** Makes the bar view (its buttons open the drawers while the screen has access) and puts it up. */
    public void initialize(Activity activity, NavDrawerResolver drawerResolver, View.OnLayoutChangeListener layoutListener,
            Bundle savedState, AppHost appHost) {
        if (savedState != null) {
            folderId = savedState.getLong(KEY_FOLDER);
        }
        appId = activity.getString(R.string.mail_app_adapter_id);
        barView = LayoutInflater.from(activity).inflate(R.layout.portal_mail_bottom_bar, null);
        barView.addOnLayoutChangeListener(layoutListener);
        barView.findViewById(R.id.portal_mail_folders).setOnClickListener(v -> presenter.runWithAccess(drawers::openFoldersDrawer));
        barView.findViewById(R.id.portal_mail_accounts).setOnClickListener(v -> presenter.runWithAccess(drawers::openAccountsDrawer));
        attach(activity, drawerResolver, appHost);
    }

    /** Puts the mail app's bar view into the portal's bar (shown while the mail app is). */
    public void attach(Activity activity, NavDrawerResolver drawerResolver, AppHost appHost) {
        this.drawerResolver = drawerResolver;
        if (container != null && barView != null) {
            container.putView(appId, barView);
        }
    }

    public void onFolderChanged(long id) {
        folderId = id;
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
        if (drawers != null && drawers.isDrawerOpened()) {
            drawers.closeDrawers();
            return true;
        }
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
