package ru.pelraro.repository.requests;

import java.util.List;

import ru.pelraro.data.entities.MailMessage;

/**
 * A request for a folder's letters as kept here, newest first.
 */
public interface FolderContentRequest {
    List<MailMessage> load();
}
