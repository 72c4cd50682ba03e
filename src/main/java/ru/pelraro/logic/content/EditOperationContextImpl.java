package ru.pelraro.logic.content;

import java.io.Serializable;

/**
 * Where the items of an edit come from: the folder of each item, and whether a newsletter is among
 * them.
 */
public class EditOperationContextImpl implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long[] folderIds;
    private final boolean hasNewsletter;

    public EditOperationContextImpl(long[] folderIds, boolean hasNewsletter) {
        this.folderIds = folderIds;
        this.hasNewsletter = hasNewsletter;
    }
}
