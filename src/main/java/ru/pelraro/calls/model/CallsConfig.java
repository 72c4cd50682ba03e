package ru.pelraro.calls.model;

import java.util.Collections;
import java.util.List;

/**
 * The settings of calls from the mail app: the mail domains whose users can be called.
 */
public class CallsConfig {
    private final List<String> domains;

    public CallsConfig() {
        this(Collections.emptyList());
    }

    public CallsConfig(List<String> domains) {
        this.domains = domains;
    }

    public List<String> getDomains() {
        return domains;
    }
}
