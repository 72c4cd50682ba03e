/* Stand-in for Google Fit's DataPoint (not served by Maven Central): one field's value. */
package com.google.android.gms.fitness.data;

public final class DataPoint {
    private final Field field;
    private final Value value;

    public DataPoint(Field field, double value) {
        this.field = field;
        this.value = new Value(value);
    }

    public Value getValue(Field f) {
        if (f != field) throw new IllegalArgumentException("No field " + f.getName());
        return value;
    }
}
