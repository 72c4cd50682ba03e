package ru.pelraro.data.entities;

/**
 * Money attached to a letter.
 */
public class AttachMoney {
}
