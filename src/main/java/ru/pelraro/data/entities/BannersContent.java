package ru.pelraro.data.entities;

/**
 * Banners around a letter.
 */
public class BannersContent {
}
