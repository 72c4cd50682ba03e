package ru.pelraro.util.log;

/**
 * Log levels, from the most verbose. A class's {@link LogConfig} names the lowest level it writes.
 */
public enum Level {
    V, D, I, W, E
}
