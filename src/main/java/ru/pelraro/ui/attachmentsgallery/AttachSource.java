package ru.pelraro.ui.attachmentsgallery;

import java.io.Serializable;

import ru.pelraro.logic.content.AttachInformation;

/**
 * What the screen that opens the gallery knows of a letter's attachments: how many there are and
 * the one that was tapped, at its position. The others are known once the letter is loaded.
 */
public class AttachSource implements Serializable {
    private static final long serialVersionUID = 1L;

    private final AttachInformation attach;
    private final int position;
    private final int count;

    public AttachSource(AttachInformation attach, int position, int count) {
        this.attach = attach;
        this.position = position;
        this.count = count;
    }

    /** The attachment at the position, or null when it is not known yet. */
    public AttachInformation getAttach(int position) {
        return position == this.position ? attach : null;
    }

    public int getCount() {
        return count;
    }
}
