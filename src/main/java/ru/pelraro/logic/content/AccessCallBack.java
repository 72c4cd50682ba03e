package ru.pelraro.logic.content;

/**
 * Told how an access check ended. onCancelled returns whether the cancel was handled.
 */
public interface AccessCallBack {

    void onAccessed();

    void onAccessDenied();

    boolean onCancelled();
}
