package ru.pelraro.logic.appupdates;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The in-app update: the user's answer to the update offer is kept; an accepted update starts its
 * flow (the app store's page).
 */
public class BaseAppUpdateManager {
    private final SharedPreferences prefs;
    private final Context context;

    public BaseAppUpdateManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("app_update", Context.MODE_PRIVATE);
    }

    public void onUpdateAccepted() {
        prefs.edit().putBoolean("accepted", true).apply();
    }

    public void onUpdateDeclined() {
        prefs.edit().putBoolean("accepted", false).putLong("declined_at", System.currentTimeMillis()).apply();
    }

    public void startUpdateFlow() {
        ru.pelraro.logic.content.impl.CommonDataManager.from(context).getStoreOpener().open(context.getPackageName());
    }
}
