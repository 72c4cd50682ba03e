package ru.pelraro.portal.kit.ui;

/**
 * The screen that shows the portal's apps.
 */
public interface KitView {

    boolean hasApp(String appId);

    void onAppNotFound();
}
