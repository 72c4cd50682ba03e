package ru.pelraro.logic.content;

import java.io.Serializable;

/**
 * Payment data of a letter; a fine's carries the coordinates of its place.
 */
public class MailPaymentsMeta implements Serializable {
    private final double latitude;
    private final double longitude;

    public MailPaymentsMeta(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public static class Status {
    }

    public static class Type {
    }
}
