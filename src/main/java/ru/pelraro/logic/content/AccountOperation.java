package ru.pelraro.logic.content;

/**
 * An operation on an account.
 */
public class AccountOperation {
}
