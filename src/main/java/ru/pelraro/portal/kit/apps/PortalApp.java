/*
 * Describes one portal app: its id, its tab title and icon resources, and a factory for its
 * fragment. It also holds two mutable values: the enabled flag and the hidden lifecycle state.
 * AppHost and the activity check enabled before showing the app or building its tab. Each app
 * starts enabled and in the CREATED hidden state.
 */
package ru.pelraro.portal.kit.apps;

import androidx.fragment.app.Fragment;

import java.util.concurrent.Callable;

import ru.pelraro.portal.app.adapter.HiddenAppLifecycleState;

/**
 * An app of the portal: its id, its tab's title and icon, the fragment that shows it, and how far it
 * has come while hidden.
 */
public class PortalApp {

    private final String id;
    private final int titleRes;
    private final int iconRes;
    private final Callable<Fragment> fragmentFactory;
    private boolean enabled = true;
    private HiddenAppLifecycleState hiddenLifecycleState = HiddenAppLifecycleState.CREATED;

    public PortalApp(String id, int titleRes, int iconRes, Callable<Fragment> fragmentFactory) {
        this.id = id;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.fragmentFactory = fragmentFactory;
    }

    public String getId() {
        return id;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Each call runs the factory anew. AppHost calls it only when no fragment with the app's tag
     * exists. An exception from the factory comes out as IllegalStateException with the app id,
     * and the cause is kept.
     */
    public Fragment createFragment() {
        try {
            return fragmentFactory.call();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create the fragment of " + id, e);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only the flag changes here. AppHost.setAppEnabled also removes the fragment and bar views
     * when disabling.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public HiddenAppLifecycleState getHiddenLifecycleState() {
        return hiddenLifecycleState;
    }

    public void setHiddenLifecycleState(HiddenAppLifecycleState hiddenLifecycleState) {
        this.hiddenLifecycleState = hiddenLifecycleState;
    }
}
