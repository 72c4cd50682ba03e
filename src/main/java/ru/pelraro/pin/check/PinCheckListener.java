package ru.pelraro.pin.check;

/**
 * Told the outcome of a PIN check.
 */
public interface PinCheckListener {
}
