package ru.pelraro.logic.content;

/**
 * Whether a meta-thread is on.
 */
public class MetaThreadEnableState {
}
