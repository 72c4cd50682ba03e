package ru.pelraro.auth;

/** A screen that signs in accounts of one type. */
public interface AccountTypeHost {
    String getCurrentAccountType();
}
