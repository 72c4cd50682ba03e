package ru.pelraro.presentation.factory;

/**
 * A factory of presenters (the plate factory's base; it adds no member).
 */
public interface PresenterFactory {
}
