package ru.pelraro.data.entities;

import java.io.Serializable;

import ru.pelraro.logic.content.MailListItem;

/**
 * A smart sort meta-thread as a row of a mails list (the letters it groups open in its folder).
 */
public class MetaThread implements MailListItem<MetaThread>, Serializable {
    private static final long serialVersionUID = 1L;
}
