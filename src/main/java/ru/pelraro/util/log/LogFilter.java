package ru.pelraro.util.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Cleans text before it reaches the log: each token constraint masks its value.
 */
public class LogFilter {
    private final List<FilteringStrategy.Constraint> constraints = new ArrayList<>();

    public LogFilter addTokenConstraints(Formats.Format... formats) {
        for (Formats.Format format : formats) constraints.add(Constraints.newParamNamedConstraint(format));
        return this;
    }

    public String filter(String text) {
        String out = text;
        for (FilteringStrategy.Constraint c : constraints) out = c.apply(out);
        return out;
    }
}
