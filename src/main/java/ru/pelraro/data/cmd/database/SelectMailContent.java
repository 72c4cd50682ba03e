package ru.pelraro.data.cmd.database;

/**
 * Reads a letter's content from the database.
 */
public class SelectMailContent {
    public enum ContentType {
        EMPTY
    }
}
