package ru.pelraro.ui.fragments.mailbox.plates.moneta;

/**
 * The Moneta plate's screen (a type the plate factory names; it holds no view).
 */
public class MonetaScreen {
    public interface Listener {
    }
    public interface CardsSource {
    }
}
