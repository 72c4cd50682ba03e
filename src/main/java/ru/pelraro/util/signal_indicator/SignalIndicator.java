/*
 * Picks a Callable by the connection quality that ConnectionClassMonitor reports when evaluate()
 * runs, and returns its result. A quality class without its own action falls back to the default.
 * Builder collects the actions per quality and the default, and build() takes the monitor from the
 * Locator for the context.
 */
package ru.pelraro.util.signal_indicator;

import android.content.Context;

import com.facebook.network.connectionclass.ConnectionQuality;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Callable;

import ru.pelraro.util.connection_class.ConnectionClassMonitor;
import ru.pelraro.utils.Locator;

/**
 * Runs the action set for the connection's current quality class, or the default one.
 */
public class SignalIndicator<T> {
    private final ConnectionClassMonitor monitor;
    private final Map<ConnectionQuality, Callable<T>> actions;
    private final Callable<T> defaultAction;

    private SignalIndicator(Builder<T> builder) {
        // The monitor is looked up once, at build time.
        monitor = Locator.from(builder.context).locate(ConnectionClassMonitor.class);
        // Holds the builder's own map rather than a copy, so actions set on the builder after
        // build() also apply.
        actions = builder.actions;
        defaultAction = builder.defaultAction;
    }

    public T evaluate() {
        Callable<T> action = actions.get(monitor.getCurrentQuality());
        try {
            // Runs the action on the calling thread at each evaluation, and no result is cached.
            return (action != null ? action : defaultAction).call();
        } catch (Exception e) {
            // Exceptions from the action come out wrapped. With no matching action and no default,
            // the call on null fails and is wrapped the same way.
            throw new IllegalStateException(e);
        }
    }

    public static class Builder<T> {
        private final Context context;
        /**
         * Keyed by quality, and setting the same quality twice keeps the last action.
         */
        private final Map<ConnectionQuality, Callable<T>> actions = new EnumMap<>(ConnectionQuality.class);
        private Callable<T> defaultAction;

        public Builder(Context context) {
            this.context = context;
        }

        public void setQualityAction(ConnectionQuality quality, Callable<T> action) {
            actions.put(quality, action);
        }

        public void setDefaultAction(Callable<T> action) {
            defaultAction = action;
        }

        public SignalIndicator<T> build() {
            return new SignalIndicator<>(this);
        }
    }
}
