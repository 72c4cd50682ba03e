package ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments;

/**
 * The payments plate's screen (a type the plate factory names; its screen is not written yet).
 */
public class PaymentsFragment {
    public interface Listener {
    }
}
