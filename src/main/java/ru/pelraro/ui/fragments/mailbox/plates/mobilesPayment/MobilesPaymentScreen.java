package ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment;

/**
 * The mobile payment plate's screen (a type the plate factory names; its screen is not written yet).
 */
public class MobilesPaymentScreen {
    public interface Listener {
    }
}
