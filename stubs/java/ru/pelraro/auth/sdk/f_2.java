package ru.pelraro.auth.sdk;

/** Stand-in for the MailRu auth SDK's result callback (the SDK is not served). */
public interface f_2<R, E> {
    void onResult(R result);

    void onError(E error);
}
