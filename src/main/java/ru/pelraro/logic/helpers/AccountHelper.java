package ru.pelraro.logic.helpers;

/**
 * Account settings on the server.
 */
public class AccountHelper {
    public interface ResultListener {
        void onError();

        void onSuccess();
    }
}
