/*
 * Holds 41 fixed integer arrays of attribute identifiers, each followed by int constants that give
 * the position of one identifier within that array. There are no methods and no fields other than
 * these constants, and every value is set when the class initializes. A constant is meaningful
 * only with the array whose prefix it shares, because the same identifier can sit at different
 * positions in different arrays. Every array lists its identifiers in ascending order. The named
 * positions in each set run upward from zero, but some sets leave positions without a name.
 */
package app.ui.styleable;

/**
 * Хранилище наборов идентификаторов атрибутов стилизуемых представлений.
 * За каждым набором следуют константы с позициями атрибутов в этом наборе.
 */
public final class StyleableAttributes {

    /**
     * The final modifier fixes only the reference. The elements can still be written by any code
     * that reads this field, and such a write is seen by every other user of the set. This set has
     * eight entries, so valid positions are 0 to 7.
     */
    public static final int[] STYLEABLE_01 = new int[]{
            16842964, 16843919, 16844096, 2130968978, 2130969020, 2130969300, 2130969301, 2130969655
    };
    /**
     * These are compile-time constants, so their values are copied into the classes that use them
     * when those classes are compiled. After renumbering, those classes must be recompiled to pick
     * up the new value. Example: STYLEABLE_01[STYLEABLE_01_INDEX_3] yields 2130968978.
     */
    public static final int STYLEABLE_01_INDEX_0 = 0;
    public static final int STYLEABLE_01_INDEX_1 = 1;
    public static final int STYLEABLE_01_INDEX_2 = 2;
    public static final int STYLEABLE_01_INDEX_3 = 3;
    public static final int STYLEABLE_01_INDEX_4 = 4;
    public static final int STYLEABLE_01_INDEX_5 = 5;
    public static final int STYLEABLE_01_INDEX_6 = 6;
    public static final int STYLEABLE_01_INDEX_7 = 7;

    /**
     * Two entries, and both positions have a constant below.
     */
    public static final int[] STYLEABLE_02 = new int[]{
            2130969296, 2130969297
    };
    public static final int STYLEABLE_02_INDEX_0 = 0;
    public static final int STYLEABLE_02_INDEX_1 = 1;

    /**
     * Eleven entries at positions 0 to 10. Positions 8 to 10 hold the same three identifiers, in
     * the same order, as positions 0 to 2 of STYLEABLE_16.
     */
    public static final int[] STYLEABLE_03 = new int[]{
            2130968668, 2130968978, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969130,
            2130969465, 2130969467, 2130969468
    };
    public static final int STYLEABLE_03_INDEX_0 = 0;
    /**
     * Position 1 holds 2130968978, the same id that sits at position 3 of STYLEABLE_01. Constants
     * therefore cannot be swapped between sets even when they point at a shared id.
     */
    public static final int STYLEABLE_03_INDEX_1 = 1;
    public static final int STYLEABLE_03_INDEX_2 = 2;
    public static final int STYLEABLE_03_INDEX_3 = 3;
    public static final int STYLEABLE_03_INDEX_4 = 4;
    public static final int STYLEABLE_03_INDEX_5 = 5;
    public static final int STYLEABLE_03_INDEX_6 = 6;
    public static final int STYLEABLE_03_INDEX_7 = 7;
    public static final int STYLEABLE_03_INDEX_8 = 8;
    public static final int STYLEABLE_03_INDEX_9 = 9;
    public static final int STYLEABLE_03_INDEX_10 = 10;

    /**
     * Thirteen entries at positions 0 to 12. The constants below stop at 11, so the last entry,
     * 2130969597, has no name in this set.
     */
    public static final int[] STYLEABLE_04 = new int[]{
            16843840, 2130968668, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968687,
            2130968688, 2130968689, 2130969112, 2130969594, 2130969597
    };
    public static final int STYLEABLE_04_INDEX_0 = 0;
    public static final int STYLEABLE_04_INDEX_1 = 1;
    public static final int STYLEABLE_04_INDEX_2 = 2;
    public static final int STYLEABLE_04_INDEX_3 = 3;
    public static final int STYLEABLE_04_INDEX_4 = 4;
    public static final int STYLEABLE_04_INDEX_5 = 5;
    public static final int STYLEABLE_04_INDEX_6 = 6;
    public static final int STYLEABLE_04_INDEX_7 = 7;
    public static final int STYLEABLE_04_INDEX_8 = 8;
    public static final int STYLEABLE_04_INDEX_9 = 9;
    public static final int STYLEABLE_04_INDEX_10 = 10;
    public static final int STYLEABLE_04_INDEX_11 = 11;

    /**
     * Thirteen entries, of which only position 3 is named. It selects 2130968748, the fourth
     * value, since counting starts at 0.
     */
    public static final int[] STYLEABLE_05 = new int[]{
            16843071, 16843072, 2130968747, 2130968748, 2130968749, 2130968751, 2130968752, 2130968753,
            2130968869, 2130968870, 2130968872, 2130968873, 2130968875
    };
    public static final int STYLEABLE_05_INDEX_3 = 3;

    /**
     * Forty-two entries at positions 0 to 41. Inserting an id anywhere shifts every later entry by
     * one. Each constant past the insertion point would then select a different identifier unless
     * it is raised by one as well.
     */
    public static final int[] STYLEABLE_06 = new int[]{
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968762, 2130968763,
            2130968766, 2130968767, 2130968769, 2130968770, 2130968771, 2130968773, 2130968774, 2130968775,
            2130968776, 2130968777, 2130968778, 2130968779, 2130968784, 2130968785, 2130968786, 2130968788,
            2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130969006,
            2130969128, 2130969149, 2130969154, 2130969559, 2130969594, 2130969597, 2130969604, 2130969746,
            2130969752
    };
    public static final int STYLEABLE_06_INDEX_0 = 0;
    public static final int STYLEABLE_06_INDEX_1 = 1;
    public static final int STYLEABLE_06_INDEX_2 = 2;
    public static final int STYLEABLE_06_INDEX_3 = 3;
    public static final int STYLEABLE_06_INDEX_4 = 4;
    public static final int STYLEABLE_06_INDEX_5 = 5;
    public static final int STYLEABLE_06_INDEX_6 = 6;
    public static final int STYLEABLE_06_INDEX_7 = 7;
    public static final int STYLEABLE_06_INDEX_8 = 8;
    public static final int STYLEABLE_06_INDEX_9 = 9;
    public static final int STYLEABLE_06_INDEX_10 = 10;
    public static final int STYLEABLE_06_INDEX_11 = 11;
    public static final int STYLEABLE_06_INDEX_12 = 12;
    public static final int STYLEABLE_06_INDEX_13 = 13;
    public static final int STYLEABLE_06_INDEX_14 = 14;
    public static final int STYLEABLE_06_INDEX_15 = 15;
    public static final int STYLEABLE_06_INDEX_16 = 16;
    public static final int STYLEABLE_06_INDEX_17 = 17;
    public static final int STYLEABLE_06_INDEX_18 = 18;
    public static final int STYLEABLE_06_INDEX_19 = 19;
    public static final int STYLEABLE_06_INDEX_20 = 20;
    public static final int STYLEABLE_06_INDEX_21 = 21;
    public static final int STYLEABLE_06_INDEX_22 = 22;
    public static final int STYLEABLE_06_INDEX_23 = 23;
    public static final int STYLEABLE_06_INDEX_24 = 24;
    public static final int STYLEABLE_06_INDEX_25 = 25;
    public static final int STYLEABLE_06_INDEX_26 = 26;
    public static final int STYLEABLE_06_INDEX_27 = 27;
    public static final int STYLEABLE_06_INDEX_28 = 28;
    public static final int STYLEABLE_06_INDEX_29 = 29;
    public static final int STYLEABLE_06_INDEX_30 = 30;
    public static final int STYLEABLE_06_INDEX_31 = 31;
    public static final int STYLEABLE_06_INDEX_32 = 32;
    public static final int STYLEABLE_06_INDEX_33 = 33;
    public static final int STYLEABLE_06_INDEX_34 = 34;
    public static final int STYLEABLE_06_INDEX_35 = 35;
    public static final int STYLEABLE_06_INDEX_36 = 36;
    public static final int STYLEABLE_06_INDEX_37 = 37;
    /**
     * Constants jump from 37 to 39. Position 38, which holds 2130969597, has no name in this set.
     */
    public static final int STYLEABLE_06_INDEX_39 = 39;
    public static final int STYLEABLE_06_INDEX_40 = 40;
    public static final int STYLEABLE_06_INDEX_41 = 41;

    /**
     * Seven entries. The ids at positions 4 and 6 are the same as those at positions 1 and 2 of
     * STYLEABLE_19.
     */
    public static final int[] STYLEABLE_07 = new int[]{
            2130968760, 2130968780, 2130968781, 2130968782, 2130969589, 2130969615, 2130969617
    };
    public static final int STYLEABLE_07_INDEX_0 = 0;
    public static final int STYLEABLE_07_INDEX_1 = 1;
    public static final int STYLEABLE_07_INDEX_2 = 2;
    public static final int STYLEABLE_07_INDEX_3 = 3;
    public static final int STYLEABLE_07_INDEX_4 = 4;
    public static final int STYLEABLE_07_INDEX_5 = 5;
    public static final int STYLEABLE_07_INDEX_6 = 6;

    /**
     * Two entries, both named below.
     */
    public static final int[] STYLEABLE_08 = new int[]{
            2130968793, 2130968796
    };
    public static final int STYLEABLE_08_INDEX_0 = 0;
    public static final int STYLEABLE_08_INDEX_1 = 1;

    /**
     * Three entries. The id at position 1 is also the only entry of STYLEABLE_29, where it sits at
     * position 0.
     */
    public static final int[] STYLEABLE_09 = new int[]{
            2130968794, 2130969386, 2130969590
    };
    public static final int STYLEABLE_09_INDEX_0 = 0;
    public static final int STYLEABLE_09_INDEX_1 = 1;
    public static final int STYLEABLE_09_INDEX_2 = 2;

    /**
     * Six entries at positions 0 to 5. Position 1, which holds 2130968978, has no constant, so
     * only positions 0 and 2 to 5 are named.
     */
    public static final int[] STYLEABLE_10 = new int[]{
            2130968808, 2130968978, 2130969029, 2130969128, 2130969604, 2130969612
    };
    public static final int STYLEABLE_10_INDEX_0 = 0;
    /**
     * Example of the skip: STYLEABLE_10[STYLEABLE_10_INDEX_2] yields 2130969029, the third entry.
     */
    public static final int STYLEABLE_10_INDEX_2 = 2;
    public static final int STYLEABLE_10_INDEX_3 = 3;
    public static final int STYLEABLE_10_INDEX_4 = 4;
    public static final int STYLEABLE_10_INDEX_5 = 5;

    /**
     * Two entries. The id at position 0 is also the single entry of STYLEABLE_13.
     */
    public static final int[] STYLEABLE_11 = new int[]{
            2130968679, 2130968680
    };
    public static final int STYLEABLE_11_INDEX_0 = 0;
    public static final int STYLEABLE_11_INDEX_1 = 1;

    /**
     * Twenty-five entries at positions 0 to 24. Constants name positions 0 to 7, 16 to 20, 23 and
     * 24, leaving positions 8 to 15, 21 and 22 unnamed.
     */
    public static final int[] STYLEABLE_12 = new int[]{
            16842766, 2130968668, 2130968669, 2130968690, 2130968978, 2130969006, 2130969036, 2130969037,
            2130969043, 2130969044, 2130969045, 2130969046, 2130969048, 2130969052, 2130969053, 2130969054,
            2130969128, 2130969147, 2130969397, 2130969520, 2130969559, 2130969594, 2130969597, 2130969604,
            2130969831
    };
    public static final int STYLEABLE_12_INDEX_0 = 0;
    public static final int STYLEABLE_12_INDEX_1 = 1;
    public static final int STYLEABLE_12_INDEX_2 = 2;
    public static final int STYLEABLE_12_INDEX_3 = 3;
    public static final int STYLEABLE_12_INDEX_4 = 4;
    public static final int STYLEABLE_12_INDEX_5 = 5;
    public static final int STYLEABLE_12_INDEX_6 = 6;
    public static final int STYLEABLE_12_INDEX_7 = 7;
    /**
     * Named positions resume at 16 after 7. STYLEABLE_12[16] is 2130969128, the first entry on the
     * third row of values.
     */
    public static final int STYLEABLE_12_INDEX_16 = 16;
    public static final int STYLEABLE_12_INDEX_17 = 17;
    public static final int STYLEABLE_12_INDEX_18 = 18;
    public static final int STYLEABLE_12_INDEX_19 = 19;
    public static final int STYLEABLE_12_INDEX_20 = 20;
    /**
     * After the unnamed positions 21 and 22, position 23 selects 2130969604 and position 24
     * selects the final entry, 2130969831.
     */
    public static final int STYLEABLE_12_INDEX_23 = 23;
    public static final int STYLEABLE_12_INDEX_24 = 24;

    /**
     * A single entry, so position 0 is the only valid index.
     */
    public static final int[] STYLEABLE_13 = new int[]{
            2130968679
    };
    public static final int STYLEABLE_13_INDEX_0 = 0;

    /**
     * Two entries, both named.
     */
    public static final int[] STYLEABLE_14 = new int[]{
            2130969203, 2130969304
    };
    public static final int STYLEABLE_14_INDEX_0 = 0;
    public static final int STYLEABLE_14_INDEX_1 = 1;

    /**
     * Three entries. Two lower ids come first, then one higher id at position 2.
     */
    public static final int[] STYLEABLE_15 = new int[]{
            16843017, 16843264, 2130969105
    };
    public static final int STYLEABLE_15_INDEX_0 = 0;
    public static final int STYLEABLE_15_INDEX_1 = 1;
    public static final int STYLEABLE_15_INDEX_2 = 2;

    /**
     * Holds the same ids as STYLEABLE_03 positions 8 to 10. Position 0 here therefore names the id
     * that STYLEABLE_03_INDEX_8 names there.
     */
    public static final int[] STYLEABLE_16 = new int[]{
            2130969465, 2130969467, 2130969468
    };
    public static final int STYLEABLE_16_INDEX_0 = 0;
    public static final int STYLEABLE_16_INDEX_1 = 1;
    public static final int STYLEABLE_16_INDEX_2 = 2;

    /**
     * A single entry at position 0.
     */
    public static final int[] STYLEABLE_17 = new int[]{
            16843296
    };
    public static final int STYLEABLE_17_INDEX_0 = 0;

    /**
     * Twenty-one entries at positions 0 to 20, with constants skipping 17 and 18. Positions 1 to 4
     * hold the same four ids as positions 0 to 3 of STYLEABLE_21.
     */
    public static final int[] STYLEABLE_18 = new int[]{
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968668, 2130968669, 2130968886,
            2130968978, 2130969148, 2130969150, 2130969151, 2130969152, 2130969155, 2130969156, 2130969559,
            2130969594, 2130969597, 2130969657, 2130969658
    };
    public static final int STYLEABLE_18_INDEX_0 = 0;
    public static final int STYLEABLE_18_INDEX_1 = 1;
    public static final int STYLEABLE_18_INDEX_2 = 2;
    public static final int STYLEABLE_18_INDEX_3 = 3;
    public static final int STYLEABLE_18_INDEX_4 = 4;
    public static final int STYLEABLE_18_INDEX_5 = 5;
    public static final int STYLEABLE_18_INDEX_6 = 6;
    public static final int STYLEABLE_18_INDEX_7 = 7;
    public static final int STYLEABLE_18_INDEX_8 = 8;
    public static final int STYLEABLE_18_INDEX_9 = 9;
    public static final int STYLEABLE_18_INDEX_10 = 10;
    public static final int STYLEABLE_18_INDEX_11 = 11;
    public static final int STYLEABLE_18_INDEX_12 = 12;
    public static final int STYLEABLE_18_INDEX_13 = 13;
    public static final int STYLEABLE_18_INDEX_14 = 14;
    public static final int STYLEABLE_18_INDEX_15 = 15;
    public static final int STYLEABLE_18_INDEX_16 = 16;
    /**
     * Past the unnamed positions 17 and 18, index 19 selects 2130969657 and index 20 selects
     * 2130969658.
     */
    public static final int STYLEABLE_18_INDEX_19 = 19;
    public static final int STYLEABLE_18_INDEX_20 = 20;

    /**
     * Three entries. The last two match positions 4 and 6 of STYLEABLE_07.
     */
    public static final int[] STYLEABLE_19 = new int[]{
            2130968759, 2130969589, 2130969617
    };
    public static final int STYLEABLE_19_INDEX_0 = 0;
    public static final int STYLEABLE_19_INDEX_1 = 1;
    public static final int STYLEABLE_19_INDEX_2 = 2;

    /**
     * Ten entries at positions 0 to 9. Constants cover 1 to 4 and 6 to 9, leaving position 0
     * (16843277) and position 5 (2130969445) unnamed.
     */
    public static final int[] STYLEABLE_20 = new int[]{
            16843277, 2130968915, 2130968916, 2130968917, 2130968918, 2130969445, 2130969538, 2130970214,
            2130970215, 2130970216
    };
    /**
     * Example: STYLEABLE_20[STYLEABLE_20_INDEX_1] yields 2130968915, the first id after the lone
     * lower value at position 0.
     */
    public static final int STYLEABLE_20_INDEX_1 = 1;
    public static final int STYLEABLE_20_INDEX_2 = 2;
    public static final int STYLEABLE_20_INDEX_3 = 3;
    public static final int STYLEABLE_20_INDEX_4 = 4;
    public static final int STYLEABLE_20_INDEX_6 = 6;
    public static final int STYLEABLE_20_INDEX_7 = 7;
    public static final int STYLEABLE_20_INDEX_8 = 8;
    public static final int STYLEABLE_20_INDEX_9 = 9;

    /**
     * Ten entries, all named from 0 to 9.
     */
    public static final int[] STYLEABLE_21 = new int[]{
            16843191, 16843192, 16843193, 16843194, 2130969187, 2130969196, 2130969197, 2130969204,
            2130969205, 2130969209
    };
    public static final int STYLEABLE_21_INDEX_0 = 0;
    public static final int STYLEABLE_21_INDEX_1 = 1;
    public static final int STYLEABLE_21_INDEX_2 = 2;
    public static final int STYLEABLE_21_INDEX_3 = 3;
    public static final int STYLEABLE_21_INDEX_4 = 4;
    public static final int STYLEABLE_21_INDEX_5 = 5;
    public static final int STYLEABLE_21_INDEX_6 = 6;
    public static final int STYLEABLE_21_INDEX_7 = 7;
    public static final int STYLEABLE_21_INDEX_8 = 8;
    public static final int STYLEABLE_21_INDEX_9 = 9;

    /**
     * Twelve entries at positions 0 to 11. Constants name 0 to 6, 10 and 11, leaving positions 7
     * to 9 without a name.
     */
    public static final int[] STYLEABLE_22 = new int[]{
            16843237, 2130968750, 2130968762, 2130968764, 2130968765, 2130968766, 2130969559, 2130969594,
            2130969597, 2130969650, 2130969657, 2130969658
    };
    public static final int STYLEABLE_22_INDEX_0 = 0;
    public static final int STYLEABLE_22_INDEX_1 = 1;
    public static final int STYLEABLE_22_INDEX_2 = 2;
    public static final int STYLEABLE_22_INDEX_3 = 3;
    public static final int STYLEABLE_22_INDEX_4 = 4;
    public static final int STYLEABLE_22_INDEX_5 = 5;
    public static final int STYLEABLE_22_INDEX_6 = 6;
    /**
     * Index 10 selects 2130969657 and index 11 selects 2130969658, the last two entries.
     */
    public static final int STYLEABLE_22_INDEX_10 = 10;
    public static final int STYLEABLE_22_INDEX_11 = 11;

    /**
     * STYLEABLE_23 and STYLEABLE_24 hold identical values in the same order, so their constants
     * are equal. They are still two distinct array objects, because each comes from its own array
     * creation, and a write to one is not seen through the other.
     */
    public static final int[] STYLEABLE_23 = new int[]{
            2130968731, 2130969833
    };
    public static final int STYLEABLE_23_INDEX_0 = 0;
    public static final int STYLEABLE_23_INDEX_1 = 1;

    public static final int[] STYLEABLE_24 = new int[]{
            2130968731, 2130969833
    };
    public static final int STYLEABLE_24_INDEX_0 = 0;
    public static final int STYLEABLE_24_INDEX_1 = 1;

    /**
     * Two entries. The same pair appears at adjacent positions in several larger sets: 11 and 12
     * of STYLEABLE_04, 37 and 38 of STYLEABLE_06, 21 and 22 of STYLEABLE_12, 17 and 18 of
     * STYLEABLE_18, 7 and 8 of STYLEABLE_22, and 53 and 54 of STYLEABLE_39.
     */
    public static final int[] STYLEABLE_25 = new int[]{
            2130969594, 2130969597
    };
    public static final int STYLEABLE_25_INDEX_0 = 0;
    public static final int STYLEABLE_25_INDEX_1 = 1;

    /**
     * Three entries. This set differs from STYLEABLE_27 only at position 0, so the constants at
     * positions 1 and 2 select the same ids in both sets.
     */
    public static final int[] STYLEABLE_26 = new int[]{
            16843958, 16844159, 2130969303
    };
    public static final int STYLEABLE_26_INDEX_0 = 0;
    public static final int STYLEABLE_26_INDEX_1 = 1;
    public static final int STYLEABLE_26_INDEX_2 = 2;

    public static final int[] STYLEABLE_27 = new int[]{
            16842804, 16844159, 2130969303
    };
    public static final int STYLEABLE_27_INDEX_0 = 0;
    public static final int STYLEABLE_27_INDEX_1 = 1;
    public static final int STYLEABLE_27_INDEX_2 = 2;

    /**
     * A single entry at position 0.
     */
    public static final int[] STYLEABLE_28 = new int[]{
            2130969440
    };
    public static final int STYLEABLE_28_INDEX_0 = 0;

    /**
     * A single entry, which also sits at position 1 of STYLEABLE_09.
     */
    public static final int[] STYLEABLE_29 = new int[]{
            2130969386
    };
    public static final int STYLEABLE_29_INDEX_0 = 0;

    /**
     * A single entry at position 0.
     */
    public static final int[] STYLEABLE_30 = new int[]{
            2130968686
    };
    public static final int STYLEABLE_30_INDEX_0 = 0;

    /**
     * Ten entries, all named from 0 to 9.
     */
    public static final int[] STYLEABLE_31 = new int[]{
            2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968887, 2130968888, 2130968889,
            2130968890, 2130968891
    };
    public static final int STYLEABLE_31_INDEX_0 = 0;
    public static final int STYLEABLE_31_INDEX_1 = 1;
    public static final int STYLEABLE_31_INDEX_2 = 2;
    public static final int STYLEABLE_31_INDEX_3 = 3;
    public static final int STYLEABLE_31_INDEX_4 = 4;
    public static final int STYLEABLE_31_INDEX_5 = 5;
    public static final int STYLEABLE_31_INDEX_6 = 6;
    public static final int STYLEABLE_31_INDEX_7 = 7;
    public static final int STYLEABLE_31_INDEX_8 = 8;
    public static final int STYLEABLE_31_INDEX_9 = 9;

    /**
     * Twenty-two entries at positions 0 to 21. Position 1, holding 16842788, has no constant,
     * while 0 and 2 to 21 are named.
     */
    public static final int[] STYLEABLE_32 = new int[]{
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969116, 2130969117, 2130969216, 2130969217,
            2130969756, 2130969757, 2130969758, 2130969759, 2130969760, 2130969764, 2130969765, 2130969766,
            2130969770, 2130969803, 2130969804, 2130969805, 2130969807
    };
    public static final int STYLEABLE_32_INDEX_0 = 0;
    /**
     * Example: STYLEABLE_32[STYLEABLE_32_INDEX_2] yields 16843078.
     */
    public static final int STYLEABLE_32_INDEX_2 = 2;
    public static final int STYLEABLE_32_INDEX_3 = 3;
    public static final int STYLEABLE_32_INDEX_4 = 4;
    public static final int STYLEABLE_32_INDEX_5 = 5;
    public static final int STYLEABLE_32_INDEX_6 = 6;
    public static final int STYLEABLE_32_INDEX_7 = 7;
    public static final int STYLEABLE_32_INDEX_8 = 8;
    public static final int STYLEABLE_32_INDEX_9 = 9;
    public static final int STYLEABLE_32_INDEX_10 = 10;
    public static final int STYLEABLE_32_INDEX_11 = 11;
    public static final int STYLEABLE_32_INDEX_12 = 12;
    public static final int STYLEABLE_32_INDEX_13 = 13;
    public static final int STYLEABLE_32_INDEX_14 = 14;
    public static final int STYLEABLE_32_INDEX_15 = 15;
    public static final int STYLEABLE_32_INDEX_16 = 16;
    public static final int STYLEABLE_32_INDEX_17 = 17;
    public static final int STYLEABLE_32_INDEX_18 = 18;
    public static final int STYLEABLE_32_INDEX_19 = 19;
    public static final int STYLEABLE_32_INDEX_20 = 20;
    public static final int STYLEABLE_32_INDEX_21 = 21;

    /**
     * Eight entries, all named. The id at position 4 also sits at position 0 of STYLEABLE_03.
     */
    public static final int[] STYLEABLE_33 = new int[]{
            16843039, 2130968609, 2130968638, 2130968664, 2130968668, 2130968669, 2130968978, 2130969392
    };
    public static final int STYLEABLE_33_INDEX_0 = 0;
    public static final int STYLEABLE_33_INDEX_1 = 1;
    public static final int STYLEABLE_33_INDEX_2 = 2;
    public static final int STYLEABLE_33_INDEX_3 = 3;
    public static final int STYLEABLE_33_INDEX_4 = 4;
    public static final int STYLEABLE_33_INDEX_5 = 5;
    public static final int STYLEABLE_33_INDEX_6 = 6;
    public static final int STYLEABLE_33_INDEX_7 = 7;

    /**
     * A single entry. The same id sits at position 1 of both STYLEABLE_23 and STYLEABLE_24.
     */
    public static final int[] STYLEABLE_34 = new int[]{
            2130969833
    };
    public static final int STYLEABLE_34_INDEX_0 = 0;

    /**
     * Three entries, all named.
     */
    public static final int[] STYLEABLE_35 = new int[]{
            16842754, 16842994, 16843087
    };
    public static final int STYLEABLE_35_INDEX_0 = 0;
    public static final int STYLEABLE_35_INDEX_1 = 1;
    public static final int STYLEABLE_35_INDEX_2 = 2;

    /**
     * Twenty-six entries, all named from 0 to 25. A position cannot be worked out from an id
     * alone: the ids rise by one from 2130969689 at position 0 to 2130969711 at position 22, then
     * skip to 2130969713 at position 23.
     */
    public static final int[] STYLEABLE_36 = new int[]{
            2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696,
            2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969704,
            2130969705, 2130969706, 2130969707, 2130969708, 2130969709, 2130969710, 2130969711, 2130969713,
            2130969714, 2130969715
    };
    public static final int STYLEABLE_36_INDEX_0 = 0;
    public static final int STYLEABLE_36_INDEX_1 = 1;
    public static final int STYLEABLE_36_INDEX_2 = 2;
    public static final int STYLEABLE_36_INDEX_3 = 3;
    public static final int STYLEABLE_36_INDEX_4 = 4;
    public static final int STYLEABLE_36_INDEX_5 = 5;
    public static final int STYLEABLE_36_INDEX_6 = 6;
    public static final int STYLEABLE_36_INDEX_7 = 7;
    public static final int STYLEABLE_36_INDEX_8 = 8;
    public static final int STYLEABLE_36_INDEX_9 = 9;
    public static final int STYLEABLE_36_INDEX_10 = 10;
    public static final int STYLEABLE_36_INDEX_11 = 11;
    public static final int STYLEABLE_36_INDEX_12 = 12;
    public static final int STYLEABLE_36_INDEX_13 = 13;
    public static final int STYLEABLE_36_INDEX_14 = 14;
    public static final int STYLEABLE_36_INDEX_15 = 15;
    public static final int STYLEABLE_36_INDEX_16 = 16;
    public static final int STYLEABLE_36_INDEX_17 = 17;
    public static final int STYLEABLE_36_INDEX_18 = 18;
    public static final int STYLEABLE_36_INDEX_19 = 19;
    public static final int STYLEABLE_36_INDEX_20 = 20;
    public static final int STYLEABLE_36_INDEX_21 = 21;
    public static final int STYLEABLE_36_INDEX_22 = 22;
    public static final int STYLEABLE_36_INDEX_23 = 23;
    public static final int STYLEABLE_36_INDEX_24 = 24;
    public static final int STYLEABLE_36_INDEX_25 = 25;

    /**
     * Sixteen entries at positions 0 to 15. Constants name 0 to 10, 12 and 14, leaving positions
     * 11, 13 and 15 unnamed.
     */
    public static final int[] STYLEABLE_37 = new int[]{
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969094, 2130969102, 2130969721, 2130969750
    };
    public static final int STYLEABLE_37_INDEX_0 = 0;
    public static final int STYLEABLE_37_INDEX_1 = 1;
    public static final int STYLEABLE_37_INDEX_2 = 2;
    public static final int STYLEABLE_37_INDEX_3 = 3;
    public static final int STYLEABLE_37_INDEX_4 = 4;
    public static final int STYLEABLE_37_INDEX_5 = 5;
    public static final int STYLEABLE_37_INDEX_6 = 6;
    public static final int STYLEABLE_37_INDEX_7 = 7;
    public static final int STYLEABLE_37_INDEX_8 = 8;
    public static final int STYLEABLE_37_INDEX_9 = 9;
    public static final int STYLEABLE_37_INDEX_10 = 10;
    /**
     * Index 12 selects 2130969094 and index 14 selects 2130969721.
     */
    public static final int STYLEABLE_37_INDEX_12 = 12;
    public static final int STYLEABLE_37_INDEX_14 = 14;

    /**
     * A single entry at position 0.
     */
    public static final int[] STYLEABLE_38 = new int[]{
            2130969748
    };
    public static final int STYLEABLE_38_INDEX_0 = 0;

    /**
     * Sixty-three entries at positions 0 to 62, the largest set here. Constants name every
     * position except 53 and 54.
     */
    public static final int[] STYLEABLE_39 = new int[]{
            16842766, 16842906, 16843088, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703,
            2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968892, 2130968893,
            2130968894, 2130968895, 2130968896, 2130968897, 2130968998, 2130968999, 2130969000, 2130969001,
            2130969002, 2130969003, 2130969011, 2130969012, 2130969014, 2130969015, 2130969016, 2130969017,
            2130969018, 2130969021, 2130969121, 2130969122, 2130969123, 2130969124, 2130969137, 2130969138,
            2130969140, 2130969141, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969494,
            2130969495, 2130969496, 2130969516, 2130969517, 2130969518, 2130969594, 2130969597, 2130969635,
            2130969636, 2130969637, 2130969638, 2130969639, 2130969673, 2130969674, 2130969675
    };
    public static final int STYLEABLE_39_INDEX_0 = 0;
    public static final int STYLEABLE_39_INDEX_1 = 1;
    public static final int STYLEABLE_39_INDEX_2 = 2;
    public static final int STYLEABLE_39_INDEX_3 = 3;
    public static final int STYLEABLE_39_INDEX_4 = 4;
    public static final int STYLEABLE_39_INDEX_5 = 5;
    public static final int STYLEABLE_39_INDEX_6 = 6;
    public static final int STYLEABLE_39_INDEX_7 = 7;
    public static final int STYLEABLE_39_INDEX_8 = 8;
    public static final int STYLEABLE_39_INDEX_9 = 9;
    public static final int STYLEABLE_39_INDEX_10 = 10;
    public static final int STYLEABLE_39_INDEX_11 = 11;
    public static final int STYLEABLE_39_INDEX_12 = 12;
    public static final int STYLEABLE_39_INDEX_13 = 13;
    public static final int STYLEABLE_39_INDEX_14 = 14;
    public static final int STYLEABLE_39_INDEX_15 = 15;
    public static final int STYLEABLE_39_INDEX_16 = 16;
    public static final int STYLEABLE_39_INDEX_17 = 17;
    public static final int STYLEABLE_39_INDEX_18 = 18;
    public static final int STYLEABLE_39_INDEX_19 = 19;
    public static final int STYLEABLE_39_INDEX_20 = 20;
    public static final int STYLEABLE_39_INDEX_21 = 21;
    public static final int STYLEABLE_39_INDEX_22 = 22;
    public static final int STYLEABLE_39_INDEX_23 = 23;
    public static final int STYLEABLE_39_INDEX_24 = 24;
    public static final int STYLEABLE_39_INDEX_25 = 25;
    public static final int STYLEABLE_39_INDEX_26 = 26;
    public static final int STYLEABLE_39_INDEX_27 = 27;
    public static final int STYLEABLE_39_INDEX_28 = 28;
    public static final int STYLEABLE_39_INDEX_29 = 29;
    public static final int STYLEABLE_39_INDEX_30 = 30;
    public static final int STYLEABLE_39_INDEX_31 = 31;
    public static final int STYLEABLE_39_INDEX_32 = 32;
    public static final int STYLEABLE_39_INDEX_33 = 33;
    public static final int STYLEABLE_39_INDEX_34 = 34;
    public static final int STYLEABLE_39_INDEX_35 = 35;
    public static final int STYLEABLE_39_INDEX_36 = 36;
    public static final int STYLEABLE_39_INDEX_37 = 37;
    public static final int STYLEABLE_39_INDEX_38 = 38;
    public static final int STYLEABLE_39_INDEX_39 = 39;
    public static final int STYLEABLE_39_INDEX_40 = 40;
    public static final int STYLEABLE_39_INDEX_41 = 41;
    public static final int STYLEABLE_39_INDEX_42 = 42;
    public static final int STYLEABLE_39_INDEX_43 = 43;
    public static final int STYLEABLE_39_INDEX_44 = 44;
    public static final int STYLEABLE_39_INDEX_45 = 45;
    public static final int STYLEABLE_39_INDEX_46 = 46;
    public static final int STYLEABLE_39_INDEX_47 = 47;
    public static final int STYLEABLE_39_INDEX_48 = 48;
    public static final int STYLEABLE_39_INDEX_49 = 49;
    public static final int STYLEABLE_39_INDEX_50 = 50;
    public static final int STYLEABLE_39_INDEX_51 = 51;
    public static final int STYLEABLE_39_INDEX_52 = 52;
    /**
     * Named positions resume at 55, which selects 2130969635.
     */
    public static final int STYLEABLE_39_INDEX_55 = 55;
    public static final int STYLEABLE_39_INDEX_56 = 56;
    public static final int STYLEABLE_39_INDEX_57 = 57;
    public static final int STYLEABLE_39_INDEX_58 = 58;
    public static final int STYLEABLE_39_INDEX_59 = 59;
    public static final int STYLEABLE_39_INDEX_60 = 60;
    public static final int STYLEABLE_39_INDEX_61 = 61;
    public static final int STYLEABLE_39_INDEX_62 = 62;

    /**
     * Three entries. The id at position 0 also starts STYLEABLE_06, STYLEABLE_27 and STYLEABLE_41.
     */
    public static final int[] STYLEABLE_40 = new int[]{
            16842804, 2130969004, 2130969005
    };
    public static final int STYLEABLE_40_INDEX_0 = 0;
    public static final int STYLEABLE_40_INDEX_1 = 1;
    public static final int STYLEABLE_40_INDEX_2 = 2;

    /**
     * Seven entries, all named. The six lower ids come first and the single higher id comes last.
     */
    public static final int[] STYLEABLE_41 = new int[]{
            16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968668
    };
    public static final int STYLEABLE_41_INDEX_0 = 0;
    public static final int STYLEABLE_41_INDEX_1 = 1;
    public static final int STYLEABLE_41_INDEX_2 = 2;
    public static final int STYLEABLE_41_INDEX_3 = 3;
    public static final int STYLEABLE_41_INDEX_4 = 4;
    public static final int STYLEABLE_41_INDEX_5 = 5;
    /**
     * The last constant in the class. Index 6 selects 2130968668, the same id found at position 0
     * of STYLEABLE_03 and at position 4 of STYLEABLE_33.
     */
    public static final int STYLEABLE_41_INDEX_6 = 6;
}
