package ru.pelraro.logic.content;

/**
 * A place of an action bar on the mail screens.
 */
public class BarPlace {
}
