package ru.pelraro.data.cmd.database;

/**
 * What an ad request asks for.
 */
public class AdvertisingContentInfo {
}
