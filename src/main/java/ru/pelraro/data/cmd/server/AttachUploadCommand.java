/*
 * Holds only the nested Progress type, which has no members.
 */
package ru.pelraro.data.cmd.server;

/**
 * Uploads attachments.
 */
public class AttachUploadCommand {
    public static class Progress {
    }
}
