/*
 * Holds a mail search's sender addresses, made only through the nested Builder, whose list starts
 * empty.
 */
package ru.pelraro.ui.fragments.mailbox;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of a mail search: the senders' addresses.
 */
public class FilterParameters {
    private final List<String> emails;

    private FilterParameters(List<String> emails) {
        this.emails = emails;
    }

    public List<String> getEmails() {
        return emails;
    }

    public static class Builder {
        /**
         * Starts empty, so a build without setEmails gives an empty list rather than null.
         */
        private ArrayList<String> emails = new ArrayList<>();

        public Builder setEmails(ArrayList<String> emails) {
            // The caller's list is stored as given, not copied, so later changes the caller makes
            // to it show in the built parameters.
            this.emails = emails;
            return this;
        }

        public FilterParameters build() {
            return new FilterParameters(emails);
        }
    }
}
