/*
 * A Message pairs a kind with either a Bundle or an arbitrary data object. accept does a double
 * dispatch: it switches on the kind and calls the one MessageReceiver method of that name, passing
 * itself so the handler reads the payload through the getters.
 */
package ru.pelraro.auth;

import android.os.Bundle;

/**
 * A request from a login screen part to its host: its kind, with a Bundle of arguments or a data
 * object. {@link #accept} calls the receiver's method of that kind.
 */
public class Message {
    /**
     * Each constant has exactly one case in accept. A new constant also needs a MessageReceiver
     * method and a case there, because the switch has no default and an unmatched kind is dropped
     * without error.
     */
    public enum Type {
        SHOW_WEB_CONFIRM, VK_CONNECT, WEB_AUTH_RESULT, SERVER_PARAMETERS, SHOW_WEB_LOGIN, SHOW_BIND_EMAIL,
        SHOW_SERVICE_LOGIN, SHOW_DOREGISTRATION, SHOW_NATIVE_OR_APP_AUTH, SHOW_WEB_VERIFY, VK_CONNECT_RESULT,
        SHOW_WEB_AUTH, SHOW_WEB_REGISTRATION, SHOW_MAILRU_LOGIN
    }

    private final Type type;
    private final Bundle bundle;
    private final Object data;

    public Message(Type type, Bundle bundle, Object data) {
        this.type = type;
        this.bundle = bundle;
        this.data = data;
    }

    public Message(Type type, Bundle bundle) {
        this(type, bundle, null);
    }

    /**
     * Leaves the bundle null, so the handler must read getData.
     */
    public Message(Type type, Object data) {
        this(type, null, data);
    }

    public Type getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Object getData() {
        return data;
    }

    /**
     * A null type makes the switch throw NullPointerException before any receiver method runs.
     */
    public void accept(MessageReceiver receiver) {
        switch (type) {
            case SHOW_WEB_CONFIRM: receiver.showWebConfirm(this); break;
            case VK_CONNECT: receiver.onVkConnect(this); break;
            case WEB_AUTH_RESULT: receiver.onWebAuthResult(this); break;
            case SERVER_PARAMETERS: receiver.onServerParameters(this); break;
            case SHOW_WEB_LOGIN: receiver.showWebLogin(this); break;
            case SHOW_BIND_EMAIL: receiver.showBindEmail(this); break;
            case SHOW_SERVICE_LOGIN: receiver.showServiceLogin(this); break;
            case SHOW_DOREGISTRATION: receiver.showDoregistration(this); break;
            case SHOW_NATIVE_OR_APP_AUTH: receiver.showNativeOrAppAuth(this); break;
            case SHOW_WEB_VERIFY: receiver.showWebVerify(this); break;
            case VK_CONNECT_RESULT: receiver.onVkConnectResult(this); break;
            case SHOW_WEB_AUTH: receiver.showWebAuth(this); break;
            case SHOW_WEB_REGISTRATION: receiver.showWebRegistration(this); break;
            case SHOW_MAILRU_LOGIN: receiver.showMailRuLogin(this); break;
        }
    }
}
