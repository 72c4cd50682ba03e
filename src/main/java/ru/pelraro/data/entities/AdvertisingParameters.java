package ru.pelraro.data.entities;

/**
 * Ad parameters.
 */
public class AdvertisingParameters {
}
