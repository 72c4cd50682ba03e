package ru.pelraro.ui.fragments.mailbox.plates.receipt;

/**
 * The receipt plate's screen (a type the plate factory names; it holds no view).
 */
public class ReceiptScreen {
    public interface Listener {
    }
    public interface ButtonListener {
    }
}
