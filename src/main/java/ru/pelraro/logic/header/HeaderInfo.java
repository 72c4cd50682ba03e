package ru.pelraro.logic.header;

/**
 * The header of a letter in a list.
 */
public class HeaderInfo {
}
