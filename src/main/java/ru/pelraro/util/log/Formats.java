package ru.pelraro.util.log;

import java.util.regex.Pattern;

/**
 * Where a named value stands in log text.
 */
public final class Formats {
    private Formats() {
    }

    /** A JSON field NAME: the quoted string value after "NAME":. */
    public static Format newJsonFormat(String name) {
        return new Format(Pattern.compile("(\"" + Pattern.quote(name) + "\"\\s*:\\s*\")([^\"]*)(\")"));
    }

    /** A pattern whose second group is the value, between the first and the third. */
    public static final class Format {
        final Pattern pattern;

        Format(Pattern pattern) {
            this.pattern = pattern;
        }
    }
}
