package ru.pelraro.data.entities;

/**
 * An ad statistics address.
 */
public class AdvertisingUrl {
}
