package ru.pelraro.attach.upload;

/**
 * An attachment uploaded to the mail server.
 */
public class UploadedAttach {
}
