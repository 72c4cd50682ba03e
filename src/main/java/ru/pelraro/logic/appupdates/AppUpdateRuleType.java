package ru.pelraro.logic.appupdates;

/**
 * The kind of an app update rule.
 */
public class AppUpdateRuleType {
}
