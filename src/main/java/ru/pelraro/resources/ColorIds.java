/*
 * Three int constants sharing the 0x7f05 high half, listed in ascending value.
 */
package ru.pelraro.resources;

public final class ColorIds {
    public static final int colorFirst = 0x7f050016;
    public static final int colorSecond = 0x7f050034;
    public static final int colorThird = 0x7f050038;
}
