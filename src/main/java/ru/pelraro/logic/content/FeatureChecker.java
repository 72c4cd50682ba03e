/*
 * Answers whether a settings feature is on by asking the data manager located from a context,
 * preferring a context passed to the call over the one kept at construction.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import ru.pelraro.logic.content.impl.CommonDataManager;

/** Whether an account feature is on for the signed-in account. */
public class FeatureChecker {
    private final Context context;

    public FeatureChecker(Context context) {
        // The application context is kept so the checker doesn't hold on to the screen it was made
        // from.
        this.context = context.getApplicationContext();
    }

    public boolean isFeatureEnabled(MetaThreadFeature feature, Context... contexts) {
        // Only the first extra context is used; with none, the stored application context locates
        // the data manager.
        return CommonDataManager.from(contexts.length > 0 ? contexts[0] : context).isFeatureAvailable(feature);
    }
}
