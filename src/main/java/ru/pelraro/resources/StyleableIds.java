/*
 * Pairs two int arrays with index constants: offsetZero and offsetOne index the two entries of
 * styleableGroup, and styleItemZero to styleItemFive index the first six of the seven ascending
 * entries of styleableOptions, whose last entry equals AttrIds.attrSecond.
 */
package ru.pelraro.resources;

public final class StyleableIds {
    public static final int offsetZero = 0;
    public static final int offsetOne = 1;

    public static final int styleItemZero = 0;
    public static final int styleItemOne = 1;
    public static final int styleItemTwo = 2;
    public static final int styleItemThree = 3;
    public static final int styleItemFour = 4;
    public static final int styleItemFive = 5;

    public static final int[] styleableGroup = new int[] {
            0x7f040337,
            0x7f0403f7
    };
    public static final int[] styleableOptions = new int[] {
            0x010100af,
            0x010100d4,
            0x01010140,
            0x7f040282,
            0x7f0403c7,
            0x7f0403c8,
            0x7f0403c9
    };
}
