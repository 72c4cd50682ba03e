package ru.pelraro.pin;

/**
 * A PIN code, as the user typed it.
 */
public class PinCode {
    private final String code;

    public PinCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
