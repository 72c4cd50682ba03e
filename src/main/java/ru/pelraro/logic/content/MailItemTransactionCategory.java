package ru.pelraro.logic.content;

import com.my.mail.R;

/**
 * A transaction category of a mail item (what the letter is about: an order, a payment, a trip, a
 * booking), with the title it is shown under.
 */
public enum MailItemTransactionCategory {
    ORDERS(new TransactionInfo(R.string.transaction_category_orders)),
    FINANCE(new TransactionInfo(R.string.transaction_category_finance)),
    TRAVEL(new TransactionInfo(R.string.transaction_category_travel)),
    EVENTS(new TransactionInfo(R.string.transaction_category_events));

    private final TransactionInfo transactionInfo;

    MailItemTransactionCategory(TransactionInfo transactionInfo) {
        this.transactionInfo = transactionInfo;
    }

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }

    /** How a category is shown. */
    public static final class TransactionInfo {
        private final int titleRes;

        TransactionInfo(int titleRes) {
            this.titleRes = titleRes;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }
}
