package ru.pelraro.logic.cmd;

/**
 * Finds which addresses are in the address book.
 */
public class GetEmailsInAddressbookCmd {
    public static class ProgressData {
    }
}
