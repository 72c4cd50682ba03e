package ru.pelraro.ui.webview;

/**
 * The payment screen.
 */
public class PaymentActivity extends android.app.Activity {
}
