/*
 * An empty holder class with a nested action type that is also empty.
 */
package ru.pelraro.data.entities;

/**
 * Ad statistics.
 */
public class AdsStatistic {
    public static class ActionType {
    }
}
