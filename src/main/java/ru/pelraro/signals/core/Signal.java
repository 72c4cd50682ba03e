package ru.pelraro.signals.core;

/**
 * A result that a listener hands back (no member of it is called yet).
 */
public class Signal<T> {
}
