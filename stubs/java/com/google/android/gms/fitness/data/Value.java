/* Stand-in for Google Fit's Value (not served by Maven Central): one number of a data point. */
package com.google.android.gms.fitness.data;

public final class Value {
    private final double value;

    public Value(double value) {
        this.value = value;
    }

    public int asInt() {
        return (int) value;
    }

    public float asFloat() {
        return (float) value;
    }
}
