package ru.pelraro.logic.content;

/**
 * Manages ads.
 */
public interface AdsManager {
}
