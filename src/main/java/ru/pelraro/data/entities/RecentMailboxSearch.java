package ru.pelraro.data.entities;

/**
 * A recent search.
 */
public class RecentMailboxSearch {
}
