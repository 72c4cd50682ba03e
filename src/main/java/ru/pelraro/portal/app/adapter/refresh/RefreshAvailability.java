package ru.pelraro.portal.app.adapter.refresh;

/** Whether an app's screen may be refreshed by a pull now. */
public interface RefreshAvailability {
    boolean isAvailable();
}
