package ru.pelraro.logic.event;

/** The unread counters of the account's folders, worked out again. */
public final class CalculateCounterEvent {

    private CalculateCounterEvent() {
    }

    /** Told the unread count of the account's folders once they are worked out. */
    public interface Listener {
        void onCountersCalculated(int unreadCount);
    }
}
