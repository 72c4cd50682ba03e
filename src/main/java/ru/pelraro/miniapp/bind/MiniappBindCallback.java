/*
 * Callbacks that report when the mini app is shown and whether checking or setting a bind
 * succeeded or failed.
 */
package ru.pelraro.miniapp.bind;

public interface MiniappBindCallback {

    void miniappShown();

    void miniappCheckBindSuccess();

    void miniappCheckBindError();

    void miniappSetBindSuccess();

    void miniappSetBindError();

}
