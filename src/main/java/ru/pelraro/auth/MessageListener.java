package ru.pelraro.auth;

/** Takes the {@link Message}s of a login screen. */
public interface MessageListener {
    void onMessageHandle(Message message);
}
