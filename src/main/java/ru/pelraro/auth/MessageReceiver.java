/*
 * A base class with one empty handler per Message kind. Subclasses override only the kinds they
 * react to, and Message.accept calls the matching method, so a kind without an override is ignored
 * rather than failing.
 */
package ru.pelraro.auth;

/**
 * Handles the kinds of {@link Message}: each method does nothing unless overridden.
 */
public class MessageReceiver {
    public void showWebConfirm(Message message) {
    }

    public void onVkConnect(Message message) {
    }

    public void onWebAuthResult(Message message) {
    }

    public void onServerParameters(Message message) {
    }

    public void showWebLogin(Message message) {
    }

    public void showBindEmail(Message message) {
    }

    public void showServiceLogin(Message message) {
    }

    public void showDoregistration(Message message) {
    }

    public void showNativeOrAppAuth(Message message) {
    }

    public void showWebVerify(Message message) {
    }

    public void onVkConnectResult(Message message) {
    }

    public void showWebAuth(Message message) {
    }

    public void showWebRegistration(Message message) {
    }

    public void showMailRuLogin(Message message) {
    }

}
