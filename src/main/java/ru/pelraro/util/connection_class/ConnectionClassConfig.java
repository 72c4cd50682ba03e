package ru.pelraro.util.connection_class;

/**
 * Settings of the connection quality classes.
 */
public class ConnectionClassConfig {
}
