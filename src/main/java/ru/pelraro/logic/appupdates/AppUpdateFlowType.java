package ru.pelraro.logic.appupdates;

/**
 * How an app update is offered.
 */
public class AppUpdateFlowType {
}
