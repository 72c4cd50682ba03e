package ru.pelraro.logic.content;

/**
 * A search query.
 */
public class SearchQuery {
}
