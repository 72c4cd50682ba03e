package ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment;

/**
 * The mobile payment plate's screen (a type the plate factory names; it holds no view).
 */
public class MobilesPaymentScreen {
    public interface Listener {
    }
}
