package ru.pelraro.snackbar;

/**
 * What a snackbar shows: its message and how the message is aligned.
 */
public class SnackbarParams {
    private String message;
    private TextAlignment alignment = TextAlignment.START;

    public void setMessage(String message, TextAlignment alignment) {
        this.message = message;
        this.alignment = alignment;
    }

    public String getMessage() {
        return message;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    public enum TextAlignment {
        START,
        CENTER
    }
}
