package ru.pelraro.mailbox.cmd;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Runs a command's code on its own threads.
 */
public interface CodeExecutor {

    <T> Future<T> submit(Callable<T> code);
}
