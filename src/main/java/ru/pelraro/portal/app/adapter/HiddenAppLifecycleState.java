package ru.pelraro.portal.app.adapter;

/**
 * How far a portal app that is not shown has come: only created, or started with its views.
 */
public enum HiddenAppLifecycleState {
    CREATED,
    STARTED
}
