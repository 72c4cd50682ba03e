package ru.pelraro.logic.content;

/**
 * Why an avatar change failed.
 */
public class ChangeAvatarError {
}
