package ru.pelraro.filemanager.thumbnails;

/**
 * Provides file thumbnails.
 */
public interface ThumbnailsProvider {
}
