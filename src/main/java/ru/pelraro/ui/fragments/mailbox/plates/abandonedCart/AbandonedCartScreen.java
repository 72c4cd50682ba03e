package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart;

/**
 * The abandoned cart plate's screen (a type the plate factory names; its screen is not written yet).
 */
public class AbandonedCartScreen {
    public interface Listener {
    }
}
