package ru.pelraro.ui.fragments.mailbox.plates.fines;

/**
 * The fines plate's events screen (a type the plate factory names; it holds no view).
 */
public class EventsScreen {
    public interface Listener {
    }
}
