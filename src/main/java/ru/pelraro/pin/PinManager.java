package ru.pelraro.pin;

/**
 * Keeps the app's PIN: while one is set the app's content is locked until the PIN is given, and
 * locked again each time the app goes to the background.
 */
public interface PinManager {

    boolean isPinSet();

    void setPin(PinCode pinCode);

    boolean isLocked();

    /** Unlocks when the code is the PIN; answers whether it was. */
    boolean unlock(PinCode pinCode);

    void lock();

    /** Forgets the PIN. */
    void clear();
}
