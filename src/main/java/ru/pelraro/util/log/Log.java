package ru.pelraro.util.log;

import com.vk.log.L;

/**
 * A class's logger: writes through the app's logger (com.vk.log.L), with the thread and the calling method
 * as L's own lines, the tag before the text, from the level that the class's {@link LogConfig} names (its
 * simple name and every level when it has none).
 */
public final class Log {
    private final String tag;
    private final Level level;

    private Log(String tag, Level level) {
        this.tag = tag;
        this.level = level;
    }

    public static Log getLog(Class<?> cls) {
        LogConfig config = cls.getAnnotation(LogConfig.class);
        return config == null ? new Log(cls.getSimpleName(), Level.V)
                : new Log(config.logTag(), config.logLevel());
    }

    public static Log getLog(String tag) {
        return new Log(tag, Level.V);
    }

    private void write(Level at, L.LogType type, String message, Throwable th) {
        if (at.ordinal() < level.ordinal()) return;
        L.logCustomClassName(type, Log.class.getName(), th, tag, String.valueOf(message));
    }

    public void v(String message) {
        write(Level.V, L.LogType.v, message, null);
    }

    public void d(String message) {
        write(Level.D, L.LogType.d, message, null);
    }

    public void i(String message) {
        write(Level.I, L.LogType.i, message, null);
    }

    public void w(String message) {
        write(Level.W, L.LogType.w, message, null);
    }

    public void e(String message) {
        write(Level.E, L.LogType.e, message, null);
    }

    public void d(String message, Throwable th) {
        write(Level.D, L.LogType.d, message, th);
    }

    public void i(String message, Throwable th) {
        write(Level.I, L.LogType.i, message, th);
    }

    public void w(String message, Throwable th) {
        write(Level.W, L.LogType.w, message, th);
    }

    public void e(String message, Throwable th) {
        write(Level.E, L.LogType.e, message, th);
    }

    /** A message under another tag than the class's. */
    public void i(String otherTag, String message) {
        if (Level.I.ordinal() >= level.ordinal()) {
            L.logCustomClassName(L.LogType.i, Log.class.getName(), null, otherTag, String.valueOf(message));
        }
    }
}
