package ru.pelraro.data.cmd.server;

/**
 * Who started a request.
 */
public enum RequestInitiator {
    STANDARD
}
