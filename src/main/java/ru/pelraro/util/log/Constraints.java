package ru.pelraro.util.log;

/**
 * The log-cleaning rules.
 */
public final class Constraints {
    private Constraints() {
    }

    /** Masks the value that FORMAT finds, keeping the name. */
    public static FilteringStrategy.Constraint newParamNamedConstraint(Formats.Format format) {
        return text -> text == null ? null : format.pattern.matcher(text).replaceAll("$1***$3");
    }
}
