package ru.pelraro.util.push;

/**
 * A push that updates a payment's state.
 */
public class UpdatePaymentMetaPushMessage {
}
