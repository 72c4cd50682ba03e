/*
 * Gives each screen started for a result a fixed int code from 101 to 121, with UNKNOWN at -1.
 * id() is the code to pass when starting a screen, and from() maps a returned code back to its
 * constant.
 */
package ru.pelraro.ui;

/**
 * Request codes of the screens started for a result. Codes that none of these carry map to UNKNOWN.
 */
public enum RequestCode {
    UNKNOWN(-1),
    SIGN_IN_DIALOG(101),
    FACEBOOK_LIKE(102),
    PLUS_ONE(103),
    GOOGLE_PAY(104),
    GET_BASE_PERMISSIONS(105),
    VALIDATE_PIN(106),
    GET_PERMISSIONS_FOR_ACTIVITY(107),
    READ_MAIL(108),
    APP_UPDATE_TRIGGERED(109),
    ADVANCED_SEARCH_FOLDER(110),
    ADVANCED_SEARCH_TRANSACTION_CATEGORY(111),
    ATTACH_MONEY(112),
    GET_ATTACH_FROM_ANOTHER_APP(113),
    GET_ATTACH_FROM_CLOUD(114),
    GET_ATTACH_FROM_FILE_BROWSER(115),
    GET_ATTACH_FROM_GALLERY_BROWSER(116),
    GET_ATTACH_FROM_MINI_CLOUD(117),
    VALIDATE_PIN_BEFORE_ENTER_SETTINGS(118),
    TAKE_PHOTO(119),
    MOVE_MAIL(120),
    ATTACHMENTS_GALLERY(121);

    private final int id;

    RequestCode(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }

    /**
     * Scans values() in declaration order. For example, from(105) gives GET_BASE_PERMISSIONS,
     * while from(42) matches nothing and gives UNKNOWN.
     */
    public static RequestCode from(int id) {
        for (RequestCode code : values()) {
            if (code.id == id) {
                return code;
            }
        }
        return UNKNOWN;
    }
}
