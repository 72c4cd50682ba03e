package ru.pelraro.pin.check;

/**
 * Told the outcome of a PIN verification.
 */
public interface PinVerifyListener {
}
