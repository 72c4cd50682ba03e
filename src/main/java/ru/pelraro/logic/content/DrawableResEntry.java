package ru.pelraro.logic.content;

/**
 * A drawable resource the configuration replaces.
 */
public class DrawableResEntry {
}
