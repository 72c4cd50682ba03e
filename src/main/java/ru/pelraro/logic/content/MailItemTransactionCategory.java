package ru.pelraro.logic.content;

/**
 * A transaction category of a mail item.
 */
public class MailItemTransactionCategory {
}
