/*
 * Three int constants in ascending value; attrSecond's value also ends
 * StyleableIds.styleableOptions.
 */
package ru.pelraro.resources;

public final class AttrIds {
    public static final int attrFirst = 0x7f04015e;
    public static final int attrSecond = 0x7f0403c9;
    public static final int attrThird = 0x7f040433;
}
