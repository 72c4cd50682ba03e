package ru.pelraro.data.entities;

/**
 * Smart replies to a letter.
 */
public class SmartReplyInfo {
}
