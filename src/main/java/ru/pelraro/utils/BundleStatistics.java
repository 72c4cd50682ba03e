package ru.pelraro.utils;

import android.os.Bundle;
import android.os.Parcel;

import java.util.Collection;

/**
 * Sizes of a Bundle as it is written to a Parcel: the whole, and its largest entry with its key.
 * Entries under the forbidden keys are not counted, nor inside a Bundle entry.
 */
public class BundleStatistics {

    private final int totalSize;
    private final String maxName;
    private final int maxSize;

    private BundleStatistics(int totalSize, String maxName, int maxSize) {
        this.totalSize = totalSize;
        this.maxName = maxName;
        this.maxSize = maxSize;
    }

    public static BundleStatistics create(Bundle bundle, Collection<String> forbiddenKeys) {
        int total = 0;
        int max = 0;
        String maxName = "none";
        for (String key : bundle.keySet()) {
            if (forbiddenKeys.contains(key)) {
                continue;
            }
            Object value = bundle.get(key);
            int size = value instanceof Bundle
                    ? create((Bundle) value, forbiddenKeys).getTotalSize()
                    : sizeOf(value);
            size += key.length() * 2;
            total += size;
            if (size > max) {
                max = size;
                maxName = key;
            }
        }
        return new BundleStatistics(total, maxName, max);
    }

    private static int sizeOf(Object value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeValue(value);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }

    public int getTotalSize() {
        return totalSize;
    }

    public String getMaxName() {
        return maxName;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
