package ru.pelraro.logic.content;

/**
 * A plate that lets a letter's bill be paid, with the skin it is drawn in.
 */
public enum PayFromLetterPlate {
    FINES_VIEW("fines");

    private final String skin;

    PayFromLetterPlate(String skin) {
        this.skin = skin;
    }

    public String getSkin() {
        return skin;
    }
}
