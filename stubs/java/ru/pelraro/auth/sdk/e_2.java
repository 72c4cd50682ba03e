package ru.pelraro.auth.sdk;

/** Stand-in for the MailRu auth SDK's singleton under its short name (the SDK is not served): c() is getInstance(). */
public class e_2 extends MailRuAuthSdk {
    e_2() {
    }

    public static e_2 c() {
        return (e_2) MailRuAuthSdk.getInstance();
    }
}
