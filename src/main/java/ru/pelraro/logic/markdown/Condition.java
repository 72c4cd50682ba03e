package ru.pelraro.logic.markdown;

/**
 * A condition of a promo feature.
 */
public class Condition {
}
