package ru.pelraro.data.cache;

/**
 * The settings of the app's caches.
 */
public class CacheConfig {
}
