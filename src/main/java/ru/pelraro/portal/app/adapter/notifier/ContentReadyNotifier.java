package ru.pelraro.portal.app.adapter.notifier;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the portal which apps' content is ready to show (by the app's adapter id). */
public class ContentReadyNotifier {

    public interface Listener {
        void onContentReady(String adapterId);
    }

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public void onContentReady(String adapterId) {
        for (Listener listener : listeners) {
            listener.onContentReady(adapterId);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
