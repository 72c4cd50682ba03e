package ru.pelraro.auth;

/** A screen that may have been opened to go on to the registration. */
public interface RegistrationHost {
    boolean isMoveToRegistration();
}
