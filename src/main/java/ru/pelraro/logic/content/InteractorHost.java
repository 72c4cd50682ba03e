package ru.pelraro.logic.content;

/**
 * A screen that hands its parts the interactor their access tasks run through.
 */
public interface InteractorHost {

    ContentInteractor getContentInteractor();
}
