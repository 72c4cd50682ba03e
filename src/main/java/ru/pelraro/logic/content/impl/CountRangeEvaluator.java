package ru.pelraro.logic.content.impl;

/**
 * Puts a count into the range the analytics report it by.
 */
public class CountRangeEvaluator {

    public String evaluate(Integer count) {
        int value = count == null ? 0 : count;
        if (value <= 0) {
            return "0";
        } else if (value <= 10) {
            return "1-10";
        } else if (value <= 50) {
            return "11-50";
        } else if (value <= 100) {
            return "51-100";
        }
        return "100+";
    }
}
