package ru.pelraro.logic.content.impl;

import android.content.Context;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.MetaThreadFeature;

/**
 * Whether an account supports a meta-thread feature: every signed-in account of the mail service
 * does.
 */
public class MetaThreadAvailabilityChecker {
    private final MailboxProfile profile;

    public MetaThreadAvailabilityChecker(MailboxProfile profile) {
        this.profile = profile;
    }

    public boolean isFeatureSupported(MetaThreadFeature feature) {
        return profile != null && profile.getLogin() != null;
    }

    public boolean isFeatureSupported(MetaThreadFeature feature, Context context) {
        return isFeatureSupported(feature);
    }
}
