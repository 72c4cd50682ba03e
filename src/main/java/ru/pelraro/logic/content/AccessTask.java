package ru.pelraro.logic.content;

/**
 * Work that runs once access is requested; it reports through the callback it is given.
 */
public interface AccessTask {

    void access(AccessCallBack callBack);
}
