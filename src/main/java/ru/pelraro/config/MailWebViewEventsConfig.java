package ru.pelraro.config;

/**
 * Which events the mail web views report.
 */
public class MailWebViewEventsConfig {
}
