package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart;

/**
 * The abandoned cart plate's screen (a type the plate factory names; it holds no view).
 */
public class AbandonedCartScreen {
    public interface Listener {
    }
}
