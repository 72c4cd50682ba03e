package ru.pelraro.ui.fragments.mailbox.plates.mailslist.views;

/**
 * The stamps plate's screen (a type the plate factory names; it holds no view).
 */
public class StampsFragment {
    public interface Listener {
    }
}
