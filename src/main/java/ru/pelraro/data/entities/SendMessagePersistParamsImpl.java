package ru.pelraro.data.entities;

/**
 * A letter to send, as kept until it is sent.
 */
public class SendMessagePersistParamsImpl {
}
