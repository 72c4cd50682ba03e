package ru.pelraro.ui.fragments.mailbox.plates.fines;

/**
 * The fines plate's events screen (a type the plate factory names; its screen is not written yet).
 */
public class EventsScreen {
    public interface Listener {
    }
}
