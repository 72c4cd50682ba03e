/*
 * Names the mail services a sign-in can target. Each constant carries its own service string, plus
 * checks for the Microsoft, Yahoo and Yandex constants.
 */
package ru.pelraro.auth;

import android.content.Context;

/**
 * The mail services a user can sign in with.
 */
public final class EmailServiceResources {
    private EmailServiceResources() {
    }

    public enum MailServiceResources {
        MAILRU("LOGIN_TO_MAILRU_DOMAIN"),
        MYCOM("LOGIN_TO_MYCOM_DOMAIN"),
        GOOGLE("LOGIN_TO_GOOGLE_DOMAIN"),
        OUTLOOK("LOGIN_TO_OUTLOOK_DOMAIN"),
        YAHOO("LOGIN_TO_YAHOO_DOMAIN"),
        YANDEX("LOGIN_TO_YANDEX_DOMAIN"),
        OTHER("LOGIN_TO_OTHER_DOMAIN");

        private final String service;

        MailServiceResources(String service) {
            this.service = service;
        }

        public String getService() {
            return service;
        }

        /**
         * The result depends only on the constant: true just for OUTLOOK, whatever the context.
         */
        public boolean isMicrosoftDomain(Context context) {
            return this == OUTLOOK;
        }

        public boolean isYahooDomain() {
            return this == YAHOO;
        }

        public boolean isYandexDomain() {
            return this == YANDEX;
        }
    }
}
