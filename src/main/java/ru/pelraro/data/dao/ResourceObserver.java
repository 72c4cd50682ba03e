/*
 * Holds a fixed set of content types that a listener cares about. Both callbacks are empty hooks
 * for subclasses to override.
 */
package ru.pelraro.data.dao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Told when the data of the given content types changes.
 */
public class ResourceObserver {
    private final Set<String> contentTypes;

    public ResourceObserver(String... contentTypes) {
        // Duplicate types collapse into one. The set is a copy, so later edits to the passed array
        // do not reach it.
        this.contentTypes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(contentTypes)));
    }

    public Set<String> getContentTypes() {
        return contentTypes;
    }

    public void onChanged() {
    }

    public void onInvalidated() {
    }
}
