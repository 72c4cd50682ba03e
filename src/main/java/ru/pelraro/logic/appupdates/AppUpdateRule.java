package ru.pelraro.logic.appupdates;

/**
 * A rule for offering an app update: when, to which versions, how.
 */
public interface AppUpdateRule {
    String getName();

    AppUpdateRuleType getRuleType();

    AppUpdateFlowType getFlowType();

    long getStartTime();

    long getEndTime();

    int getMin();

    int getMax();
}
