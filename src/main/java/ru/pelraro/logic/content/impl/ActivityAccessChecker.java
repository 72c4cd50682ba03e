/*
 * Runs one access check for a screen and reports its outcome to a callback set beforehand.
 * withAccessCallBack must come before performChecks, which calls the callback on every run; both
 * callback calls happen synchronously on the calling thread.
 */
package ru.pelraro.logic.content.impl;

import android.app.Activity;

import ru.pelraro.logic.content.AccessCallBack;
import ru.pelraro.logic.content.AccessProcessor;
import ru.pelraro.logic.content.AccessibilityException;

/**
 * Checks a screen's access to the mailbox by AccessProcessor's rule (an account is signed in) and
 * tells the callback.
 */
public class ActivityAccessChecker {

    private final Activity activity;
    private final CommonDataManager dataManager;
    private AccessCallBack callBack;

    public ActivityAccessChecker(Activity activity, CommonDataManager dataManager) {
        this.activity = activity;
        this.dataManager = dataManager;
    }

    public ActivityAccessChecker withAccessCallBack(AccessCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void performChecks() {
        try {
            AccessProcessor.checkAccess(dataManager);
            // Reached only when checkAccess returns without throwing.
            callBack.onAccessed();
        } catch (AccessibilityException e) {
            // An AccessibilityException becomes a denial; other exceptions are not caught and
            // reach the caller.
            callBack.onAccessDenied();
        }
    }
}
