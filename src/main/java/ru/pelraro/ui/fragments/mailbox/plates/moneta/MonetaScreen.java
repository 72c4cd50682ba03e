package ru.pelraro.ui.fragments.mailbox.plates.moneta;

/**
 * The Moneta plate's screen (a type the plate factory names; its screen is not written yet).
 */
public class MonetaScreen {
    public interface Listener {
    }
    public interface CardsSource {
    }
}
