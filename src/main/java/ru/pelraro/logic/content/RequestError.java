package ru.pelraro.logic.content;

/**
 * Why a request failed.
 */
public class RequestError {
}
