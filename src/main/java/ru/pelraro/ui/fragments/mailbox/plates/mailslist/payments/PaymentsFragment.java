package ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments;

/**
 * The payments plate's screen (a type the plate factory names; it holds no view).
 */
public class PaymentsFragment {
    public interface Listener {
    }
}
