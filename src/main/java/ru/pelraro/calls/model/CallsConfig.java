package ru.pelraro.calls.model;

/**
 * The settings of calls from the mail app.
 */
public class CallsConfig {
}
