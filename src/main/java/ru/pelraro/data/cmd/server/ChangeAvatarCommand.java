package ru.pelraro.data.cmd.server;

/**
 * Changes an account's avatar.
 */
public class ChangeAvatarCommand {
    public static class Progress {
    }
}
