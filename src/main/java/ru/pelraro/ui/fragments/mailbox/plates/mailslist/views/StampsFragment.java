package ru.pelraro.ui.fragments.mailbox.plates.mailslist.views;

/**
 * The stamps plate's screen (a type the plate factory names; its screen is not written yet).
 */
public class StampsFragment {
    public interface Listener {
    }
}
