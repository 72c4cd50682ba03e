package ru.pelraro.analytics;

import android.content.Context;

import ru.pelraro.utils.Locator;

/**
 * The app-wide objects the screens ask for by name, from the app's locator.
 */
public final class MailAppDependencies {
    private MailAppDependencies() {
    }

    public static MailAppAnalytics analytics(Context context) {
        return Locator.from(context).locate(MailAppAnalytics.class);
    }
}
