package ru.pelraro.logic.content;

/**
 * Runs access tasks of a screen, keeping those not yet granted to run again.
 */
public interface ContentInteractor {

    void requestAccess(AccessTask task);
}
