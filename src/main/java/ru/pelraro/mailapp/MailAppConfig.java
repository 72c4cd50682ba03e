package ru.pelraro.mailapp;

/**
 * Settings of the mail app itself.
 */
public class MailAppConfig {
}
