/*
 * Keeps, for each app adapter id, the scrolling view and the availability check that the
 * pull-to-refresh looks at. Screens add themselves with register, and the portal reads them back
 * with find.
 */
package ru.pelraro.portal.app.adapter.refresh;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.portal.app.adapter.ScrollableViewWrapper;

/** The app screens the portal's pull-to-refresh serves, by the app's adapter id. */
public class RefreshRegistry {

    public static class Entry {
        public final ScrollableViewWrapper view;
        public final RefreshAvailability availability;

        Entry(ScrollableViewWrapper view, RefreshAvailability availability) {
            this.view = view;
            this.availability = availability;
        }
    }

    private final Map<String, Entry> entries = new LinkedHashMap<>();

    /**
     * Registering an id again replaces its entry, and the map keeps the order of first
     * registration.
     */
    public void register(String adapterId, ScrollableViewWrapper view, RefreshAvailability availability) {
        entries.put(adapterId, new Entry(view, availability));
    }

    /**
     * An id that was never registered gives null.
     */
    public Entry find(String adapterId) {
        return entries.get(adapterId);
    }
}
