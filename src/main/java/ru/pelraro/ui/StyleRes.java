/*
 * Holds one theme style resource id as a compile-time constant.
 */
package ru.pelraro.ui;

public final class StyleRes {
    public static final int themeStyle = 2131886874;
}
