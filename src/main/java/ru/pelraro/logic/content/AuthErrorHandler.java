package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailboxProfile;

/**
 * Runs the mail sign-in again for an account whose sign-in failed, telling the callback how it
 * ended.
 */
public interface AuthErrorHandler {

    void onAuthAccessDenied(AccessCallBack callBack, MailboxProfile profile);
}
