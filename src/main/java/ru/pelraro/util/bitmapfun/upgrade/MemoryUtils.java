/*
 * Builds a one-line text of the app's heap use and the device's available memory, all in KB.
 */
package ru.pelraro.util.bitmapfun.upgrade;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The memory state of the app and the device, as text for error reports.
 */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    public static String getMemoryState(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is allocated minus free. For example, totalMemory of 64 MB with 16 MB free
        // gives 49152 KB.
        StringBuilder state = new StringBuilder()
                .append("heap used ").append((runtime.totalMemory() - runtime.freeMemory()) / 1024).append(" KB of ")
                .append(runtime.maxMemory() / 1024).append(" KB");
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the activity service, the device part is left out.
        if (manager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            // Appends " (low)" when the system reports low memory.
            state.append(", device free ").append(info.availMem / 1024).append(" KB").append(info.lowMemory ? " (low)" : "");
        }
        return state.toString();
    }
}
