/*
 * Maps one string value to another string.
 */
package ru.pelraro.ui.fragments.settings.transform;

public interface Transformer {
    String transform(String value);
}
