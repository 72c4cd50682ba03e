package ru.pelraro.logic.content;

/**
 * Ad content.
 */
public class AdvertisingContent<T> {
}
