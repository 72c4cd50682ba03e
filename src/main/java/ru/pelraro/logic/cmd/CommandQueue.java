package ru.pelraro.logic.cmd;

/**
 * The queue of mail commands.
 */
public interface CommandQueue {
}
