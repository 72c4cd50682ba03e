/* Stand-in for Google Fit's DataReadRequest (not served by Maven Central): aggregated types, bucket size, time range. */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    public final List<DataType> types;
    public final long bucketMillis;
    public final long startMillis;
    public final long endMillis;

    private DataReadRequest(Builder b) {
        types = b.types;
        bucketMillis = b.bucketMillis;
        startMillis = b.startMillis;
        endMillis = b.endMillis;
    }

    public static class Builder {
        private final List<DataType> types = new ArrayList<>();
        private long bucketMillis = TimeUnit.DAYS.toMillis(1);
        private long startMillis;
        private long endMillis;

        /**
         * The input type is dropped and only the output type is kept, so nothing is aggregated;
         * Google Fit reads the input type and aggregates it into the output.
         */
        public Builder aggregate(DataType input, DataType output) {
            types.add(output);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
