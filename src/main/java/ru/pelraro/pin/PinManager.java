package ru.pelraro.pin;

/**
 * Keeps the app's PIN.
 */
public interface PinManager {
}
