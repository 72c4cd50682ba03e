package ru.pelraro.data.entities;

/**
 * An ad banner.
 */
public class AdvertisingBanner {
}
