package ru.pelraro.logic.content;

/**
 * What is known of an attachment.
 */
public class AttachInformation {
}
