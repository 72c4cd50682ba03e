/*
 * Holds process-wide shared state: a static repository of apps keyed by id in registration order,
 * a static id for the app shown now, and the singleton's accounts keyed by login.
 */
package ru.pelraro.portal.kit;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.portal.kit.apps.PortalApp;

/**
 * The portal's shared state: its apps, the app shown now and the accounts the apps work with.
 */
public class PortalKit {

    private static final PortalKit INSTANCE = new PortalKit();
    private static final AppRepository APP_REPOSITORY = new AppRepository();
    /**
     * This is null until the first show. AppHost sets it after each show, and the activity saves
     * it across recreation.
     */
    private static String activeAppId;

    private final Map<String, MailboxProfile> accounts = new LinkedHashMap<>();

    public static PortalKit getInstance() {
        return INSTANCE;
    }

    public static String getActiveAppId() {
        return activeAppId;
    }

    public static void setActiveAppId(String appId) {
        activeAppId = appId;
    }

    public static AppRepository getAppRepository() {
        return APP_REPOSITORY;
    }

    /**
     * Accounts by login.
     */
    public Map<String, MailboxProfile> getAccounts() {
        // The live map is returned, so AccountDelegate adds and removes accounts in place.
        return accounts;
    }

    public static class AppRepository {
        private final Map<String, PortalApp> apps = new LinkedHashMap<>();

        public Map<String, PortalApp> getApps() {
            return apps;
        }

        public void register(PortalApp app) {
            // Registering an id again replaces the app but keeps its first position, as
            // LinkedHashMap does. That order drives the tabs and firstEnabledApp.
            apps.put(app.getId(), app);
        }
    }
}
