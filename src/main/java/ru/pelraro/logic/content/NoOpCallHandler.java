package ru.pelraro.logic.content;

/** The call handler of an access event that reports nothing back. */
public class NoOpCallHandler {
}
