package ru.pelraro.auth;

/** A screen's name for analytics. */
public interface ScreenNameProvider {
    String getScreenName();
}
