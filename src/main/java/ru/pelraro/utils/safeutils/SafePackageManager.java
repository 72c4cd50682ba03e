package ru.pelraro.utils.safeutils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Package manager queries that don't throw: an answer that can't be had gives the default.
 */
public final class SafePackageManager {
    private final Context context;

    private SafePackageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SafePackageManager from(Context context) {
        return new SafePackageManager(context);
    }

    /** The activity that would take the intent. */
    public Result<ComponentName> resolveActivity(Intent intent) {
        try {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            return new Result<>(info == null || info.activityInfo == null ? null
                    : new ComponentName(info.activityInfo.packageName, info.activityInfo.name), info != null);
        } catch (RuntimeException e) {
            return new Result<>(null, false);
        }
    }

    /** An answer, or its default when there was none. */
    public static final class Result<T> {
        private final T value;
        private final boolean present;
        private T fallback;

        Result(T value, boolean present) {
            this.value = value;
            this.present = present;
        }

        public Result<T> withDefault(T fallback) {
            this.fallback = fallback;
            return this;
        }

        public T get() {
            return present && value != null ? value : fallback;
        }
    }
}
