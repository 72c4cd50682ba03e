package ru.pelraro.data.cmd.server;

/**
 * The ad server's answer.
 */
public class AdsResponse {
}
