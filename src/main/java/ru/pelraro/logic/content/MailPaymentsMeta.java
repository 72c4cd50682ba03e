package ru.pelraro.logic.content;

/**
 * Payment data of a letter.
 */
public class MailPaymentsMeta {
    public static class Status {
    }

    public static class Type {
    }
}
