package ru.pelraro.config;

/**
 * Settings of fast replies.
 */
public class FastReplyConfiguration {
}
