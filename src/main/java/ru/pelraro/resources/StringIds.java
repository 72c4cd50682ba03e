/*
 * Three int constants sharing the 0x7f12 high half, listed in ascending value.
 */
package ru.pelraro.resources;

public final class StringIds {
    public static final int stringFirst = 0x7f120011;
    public static final int stringSecond = 0x7f12013d;
    public static final int stringThird = 0x7f12017b;
}
