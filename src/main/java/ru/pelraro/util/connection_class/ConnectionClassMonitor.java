/*
 * Registers itself with the shared ConnectionClassManager when constructed and forwards each
 * bandwidth quality change to its own listeners. getCurrentQuality reads the manager's present
 * class directly rather than a stored value.
 */
package ru.pelraro.util.connection_class;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connection's quality class as the bandwidth samples of the downloads measure it; its
 * listeners hear each change.
 */
public class ConnectionClassMonitor implements ConnectionClassManager.ConnectionClassStateChangeListener {
    /**
     * Copy-on-write, so listeners may register or unregister from another thread, or from inside a
     * callback, while a change is being delivered. Each delivery walks a snapshot of the list.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public ConnectionClassMonitor() {
        ConnectionClassManager.getInstance().register(this);
    }

    public ConnectionQuality getCurrentQuality() {
        return ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        // Removes one occurrence only, so a listener added twice hears each change twice until it
        // is removed twice.
        listeners.remove(listener);
    }

    @Override
    public void onBandwidthStateChange(ConnectionQuality quality) {
        for (Listener listener : listeners) listener.onBandwidthChanged(quality);
    }

    public interface Listener {
        void onBandwidthChanged(ConnectionQuality quality);
    }
}
